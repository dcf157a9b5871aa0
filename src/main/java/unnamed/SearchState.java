/*
 * Holds the inputs and outcome of one time search: start time, work time, direction and leaf flag,
 * plus the result time and whether it completed. reset prepares the object for a new search and
 * derives a searchEpochDays window from the work time. setResult records the outcome, and toString
 * formats everything for logging.
 */
package unnamed;

public final class SearchState {
    public long startSearchTime;
    public long resultSearchTime;
    public int searchEpochDays = 60;
    public long workTime;
    public boolean searchForward;
    public boolean isLeaf;
    private boolean searchSuccessful;

    public SearchState(){
        SearchState baseParam = this;
        baseParam.startSearchTime = 0;
        baseParam.resultSearchTime = baseParam.startSearchTime;
        baseParam.searchEpochDays = 60;
        baseParam.workTime = 0;
        baseParam.searchForward = true;
        baseParam.searchSuccessful = false;
        baseParam.isLeaf = false;
    }

    /**
     * A negative workTime is logged and stored as 0. searchEpochDays is the passed workTime
     * divided by TimeUnit.HOUR.getMillis(), clamped to 60..1825: a quotient of 30 gives 60, 100
     * stays 100, and 4000 gives 1825. A negative workTime therefore also gives 60.
     */
    public final void reset(long startTime, long workTime, boolean searchForward, boolean isLeaf){
        if(workTime < 0){
           System.out.println("ERROR: negative work time? workTime: " + workTime);
           this.workTime = 0;
        }
        else this.workTime = workTime;
        searchEpochDays = (int)(workTime / TimeUnit.HOUR.getMillis());
        searchEpochDays = Math.max(searchEpochDays, 60);
        searchEpochDays = Math.min(searchEpochDays, 1825);
        this.startSearchTime = startTime;
        resultSearchTime = startSearchTime;
        this.searchForward = searchForward;
        this.isLeaf = isLeaf;
        searchSuccessful = false;
    }

    /**
     * Once a successful result is stored, further calls are logged and ignored until reset; an
     * incomplete result can be overwritten by later calls.
     */
    public final void setResult(long searchResult, boolean searchResultComplete){
        if(this.searchSuccessful){
            System.out.println("ERROR: looks like setting results search work results without initialization");
            return;
        }
        this.resultSearchTime = searchResult;
        this.searchSuccessful = searchResultComplete;
    }

    @Override
    public final String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append(" Start Search Date: ");
        buf.append(DateFormatter.getInstance().
            formatWithPattern(startSearchTime, "dd-MMM-yyyy HH:mm"));
        buf.append(" Result Date: ");
        buf.append(DateFormatter.getInstance().
            formatWithPattern(resultSearchTime, "dd-MMM-yyyy HH:mm"));
        buf.append(" workTime: " + Long.toString(workTime));
        buf.append(" searchForward: " + searchForward);
        buf.append(" searchSuccessful: " + searchSuccessful);
        buf.append(" isLeaf: " + isLeaf);
        buf.append(" searchEpochDays: " + Long.toString(searchEpochDays));
        buf.append(" startSearchTime: " + Long.toString(startSearchTime));
        buf.append(" resultSearchTime: " + Long.toString(resultSearchTime));
        return buf.toString();
    }
}
