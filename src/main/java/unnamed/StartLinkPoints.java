/*
 * Point indexes of the four-point start-route path; TOTAL equals their count.
 */
package unnamed;

public enum StartLinkPoints {

    PREDECESSOR_ATTACH, LINE_START, LINE_FINISH, SUCCESSOR_ATTACH, TOTAL
}
