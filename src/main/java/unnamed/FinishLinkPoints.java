/*
 * Point indexes of the five-point finish-route path; TOTAL equals their count.
 */
package unnamed;

public enum FinishLinkPoints {

    PREDECESSOR_ATTACH, LINE_START, LINE_FINISH, LAG_LINE, SUCCESSOR_ATTACH, TOTAL
}
