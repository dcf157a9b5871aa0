/*
 * Holds the settings of the two timeline rows: the unit and tick count per row, label formats,
 * alignment, grid flags, the tick anchors, and the clamped milliseconds per pixel. recomputeLevels
 * derives each row's Calendar field from its unit, and it has to be called again after a unit
 * changes. getDominantAxis, getOtherAxis and isWeekDominant compare the two rows, and the panel
 * uses them to decide how to set the anchors.
 */
package unnamed;

import java.util.Calendar;

import javax.swing.SwingConstants;

public final class TimelineModel
{
	public long weekUnit =    TimeUnit.WEEK.getMillis();
	public long dayUnit =      TimeUnit.DAY.getMillis();
	/**
	 * Calendar field constants used to step ticks, derived from the units.
	 */
	public int weekScale = 5;
	public int dayScale = 5;

	public boolean showWeekGrid = true;
	public boolean showDayGrid = true;
	public boolean showSeparator = true;

	/**
	 * A tick is drawn every count units. A value of 1 or less ticks every unit.
	 */
	public int weekCount = 1;
	public int dayCount = 1;
	public String weekFormat = "dd-MMM-yyyy";
	public String dayFormat = "EEE";
	public int weekAlign = SwingConstants.CENTER;
	public int dayAlign = SwingConstants.LEFT;

	/**
	 * Upper limit for the scale: one week in milliseconds, which fits in an int.
	 */
	private static int maxUnitMillis = (int) TimeUnit.WEEK.getMillis();
	/**
	 * Defaults to 5,760,000 ms per pixel, which makes a day 15 pixels wide.
	 */
	private long millisPerPixel = TimeUnit.DAY.getMillis()/15L;

	public long weekAnchor = 0;
	public long dayAnchor = 0;

	public TimelineModel()
	{
		recomputeLevels();
	}

	public final int getDayPixels()
	{
		// Adds most of one pixel before dividing, so the result nearly rounds up. At the default
		// scale, (86,400,000 + 5,759,750) / 5,760,000 gives 15. At 250 ms per pixel it gives
		// 345,600.
		return (int)((TimeUnit.DAY.getMillis() + (this.millisPerPixel-250))/this.millisPerPixel);
	}

	public final void setMillisPerPixel(long millisPerPixel)
	{
		this.millisPerPixel = millisPerPixel;
		// Clamped to the range 250 through one week.
		if(this.millisPerPixel < 250)
		{this.millisPerPixel = 250;}
		if(this.millisPerPixel > maxUnitMillis)
		{this.millisPerPixel = maxUnitMillis;}
	}

	public final long getMillisPerPixel()
	{
		return this.millisPerPixel;
	}

	public final void recomputeLevels()
	{
		this.weekScale = levelFor(this.weekUnit);
		this.dayScale = levelFor(this.dayUnit);
	}

	private static int levelFor(long unitInterval)
	{
		// A unit that is not one of the listed TimeUnits falls back to day-of-month stepping.
		TimeUnit unit = TimeUnit.fromMillis(unitInterval);
		int intervalScale;
		switch(unit)
		{
		case SEC:
			intervalScale = Calendar.SECOND;
			break;
		case MIN:
			intervalScale = Calendar.MINUTE;
			break;
		case HOUR:
			intervalScale = Calendar.HOUR;
			break;
		case DAY:
			intervalScale = Calendar.DAY_OF_MONTH;
			break;
		case WEEK:
			intervalScale = Calendar.WEEK_OF_YEAR;
			break;
		case MONTH:
			intervalScale = Calendar.MONTH;
			break;
		case YEAR:
			intervalScale = Calendar.YEAR;
			break;
		default:
			intervalScale = Calendar.DAY_OF_MONTH;
		}
		return intervalScale;
	}

	public final int getOtherAxis()
	{
		// Returns the other row's code: 3 means the day row and 1 the week row.
		return getDominantAxis() == 3 ? 1 : 3;
	}

	public final int getDominantAxis()
	{
		long weekIntervalCount =
				this.weekUnit * this.weekCount;
		long dayIntervalCount =
				this.dayUnit * this.dayCount;
		// Returns 1 only when the week row's span, unit times count, is shorter than the day
		// row's. Equal spans return 3.
		if(weekIntervalCount < dayIntervalCount)
		{return 1;}
		return 3;
	}

	public final boolean isWeekDominant()
	{
		// True when both units are at most a week, or when both are longer than a week.
		if(this.weekUnit <= TimeUnit.WEEK.getMillis())
		{
			return this.dayUnit <= TimeUnit.WEEK.getMillis();
		}
		return this.dayUnit > TimeUnit.WEEK.getMillis();
	}
}
