package unnamed;

import java.util.Date;

/**
 * The time units, in ascending length. A unit's code is its length in milliseconds; that is what
 * the Gantt.*Units preferences store. Day numbers count whole days since the epoch.
 */
public enum TimeUnit {

	SEC(1000L, "Seconds"),
	MIN(60L * 1000L, "Minutes"),
	HOUR(60L * 60L * 1000L, "Hours"),
	DAY(24L * 60L * 60L * 1000L, "Days"),
	WEEK(7L * 24L * 60L * 60L * 1000L, "Weeks"),
	MONTH(30L * 24L * 60L * 60L * 1000L, "Months"),
	QUARTER(91L * 24L * 60L * 60L * 1000L, "Quarters"),
	YEAR(365L * 24L * 60L * 60L * 1000L, "Years");

	private final long millis;

	private final String name;

	TimeUnit(long millis, String name) {
		this.millis = millis;
		this.name = name;
	}

	public final long getMillis() {
		return this.millis;
	}

	// the display name; unique, so forName reads it back
	public final String getName() {
		return this.name;
	}

	@Override
	public final String toString() {
		return this.name;
	}

	// null when no unit has this length
	public static TimeUnit fromMillis(long code) {
		for (TimeUnit unit : values()) {
			if (unit.millis == code)
				return unit;
		}
		return null;
	}

	// null when no unit has this name
	public static TimeUnit forName(String name) {
		for (TimeUnit unit : values()) {
			if (unit.name.equals(name))
				return unit;
		}
		return null;
	}

	// the day number of a time, rounded down, so times before the epoch give negative days
	public static int toDayIndex(long time) {
		return (int) Math.floorDiv(time, DAY.millis);
	}

	// the time at which a day number starts
	public static long toMillis(int day) {
		return day * DAY.millis;
	}

	public static Date fromDays(long day) {
		return new Date(day * DAY.millis);
	}

	// the start of the day that holds the time
	public static long toDayStart(long time) {
		return Math.floorDiv(time, DAY.millis) * DAY.millis;
	}
}
