package unnamed;

import java.text.SimpleDateFormat;

/**
 * SimpleDateFormat whose calendar uses the given HourTimeZone, so format and parse work in that
 * zone instead of the default one.
 */
public final class TimeZoneDateFormat extends SimpleDateFormat
{

	/**
	 * NULL constructor
	 */
	public TimeZoneDateFormat()
	{
		super();
	}// ctor




	/**
	 * Constructs a SimpleDateFormat with the given timeZone and the given
	 * pattern and default date format symbols.
	 * 
	 * @param pattern
	 *          the pattern describing the date and time format
	 * @param timeZone
	 *          the time zone that set as default for this SimpleDateFormat
	 */
	public TimeZoneDateFormat(String pattern, HourTimeZone timeZone)
	{
		super(pattern);
		this.getCalendar().setTimeZone(timeZone);
	}// ctor




}// TimeZoneDateFormat
