/*
 * Parts of a chart item; each ordinal is used as a BitFlags16 bit index.
 */
package unnamed;

public enum ItemPart {
    SHAPE,
    LEFT_TEXT,
    RIGHT_TEXT,
    TOP_TEXT,
    BOTTOM_TEXT,

    //handle types
    MSB,
    MFB,
    MSA,
    MFA,
    PHANTOM,
    TOTAL
}
