package unnamed;

// single progress entry: text, percent, timestamp and state
public final class ProgressStatus
{
    public String text;
    public int percent;

    public long timestamp;

    // zero means not busy
    public int state = 0;


    /**
     * The tracker argument is not stored.
     */
    public ProgressStatus(ProgressTracker tracker)
    {
    }


    // debug output of the entry
    public final String toString()
    {
        // timestamp holds milliseconds as from System.currentTimeMillis.
        return DateFormatter.getInstance().formatWithPattern(timestamp, "yyyy.MMM.dd HH:mm:ss") +
        " : " + state + " : " + percent + "% " + text;
    }
}
