/*
 * Point indexes of the six-point lagged start-route path; TOTAL equals their count.
 */
package unnamed;

public enum StartLagLinkPoints {

    PREDECESSOR_ATTACH, LINE_START, LINE_FINISH, LAG_LINE, SUCCESSOR_MID, SUCCESSOR_ATTACH, TOTAL
}
