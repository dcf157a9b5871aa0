/*
 * Names the four edges of a shape; TOTAL comes last, so its ordinal, 4, is the number of edges
 * before it.
 */
package unnamed;

public enum EdgePosition {
    TOP,
    RIGHT,
    BOT,
    LEFT,
    TOTAL;
}
