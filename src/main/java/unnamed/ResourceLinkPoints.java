/*
 * Point indexes of the eight-point resource-link path; TOTAL equals their count.
 */
package unnamed;

public enum ResourceLinkPoints {

    PREDECESSOR_ATTACH, LINE_START, P_HITCH, P_HITCH_RETURN, LINE_FINISH, SUCCESSOR_ATTACH, S_HITCH_RETURN, S_HITCH, TOTAL
}
