/*
 * Names the corners of a shape; TOTAL comes last, so its ordinal, 6, is the number of corners
 * before it.
 */
package unnamed;

public enum CornerPosition {
    TOPLEFT,
    TOPRIGHT,
    BOTRIGHT,
    BOTRIGHTINNER,
    BOTLEFTINNER,
    BOTLEFT,
    TOTAL;
}
