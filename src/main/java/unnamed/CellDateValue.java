package unnamed;

/**
 * The value of a date cell in the task and constraint tables: the time, the pattern to show it
 * with, and the zone to show it in.
 */
public final class CellDateValue
{
	public long timestamp = 0;
	/** The date pattern; null means the default one. */
	public String text = null;
	public HourTimeZone cellType = null;
}
