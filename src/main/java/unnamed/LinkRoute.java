package unnamed;

//  drawing routes for dependency lines
public enum LinkRoute {

    /**
     * TOTAL is a count, not a route.
     */
    TO_START, TO_START_LAG, TO_FINISH, RESOURCE, TOTAL
}
