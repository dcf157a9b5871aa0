/*
 * Seven named priority levels, each pairing a display name, which toString returns, with a numeric
 * value.
 */
package unnamed;

public enum PriorityLevel
{
    HIGHEST("Highest", 10),
    VERYHIGH("Very High", 9),
    HIGH("High", 8),
    MEDIUM("Medium", 5),
    LOW("Low", 2),
    VERYLOW("Very Low", 1),
    LOWEST("Lowest", 0);

    private String priorityName;
    private int priority;

    PriorityLevel(String priorityName, int priority)
    {
        this.priorityName = priorityName;
        this.priority = priority;
    }
    /**
     * Linear scan of the levels; a value with no level, such as 3 or 7, gives null.
     */
    public static PriorityLevel fromPriority(int pri)
    {
        for (PriorityLevel p: PriorityLevel.values())
        {
            if (p.priority == pri)
                return p;
        }
        return null;
    }

    public int getPriority()
    {
        return priority;
    }

    public String toString()
    {
        return priorityName;
    }
}
