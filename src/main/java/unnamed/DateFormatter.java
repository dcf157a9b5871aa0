/*
 * Formats and parses dates through one shared SimpleDateFormat that is bound to one shared
 * GregorianCalendar. It also exposes that calendar so callers can set a time, add to a field,
 * truncate it and read it back. formatDate, formatInZone and parseDate each apply their own
 * pattern and put "dd-MMM-yyyy" back in a finally block, so the next call starts from that
 * default. formatInZone and setZone change the calendar's zone, and the formatter then uses that
 * zone. formatUnit, formatMillis and formatDDMMYYYY go through the instance that getInstance
 * creates on its first call.
 */
package unnamed;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateFormatter extends Format {

	public static final long twelveHours =
		12L * TimeUnit.HOUR.getMillis();

	public static final long thirteenHours =
			13L * TimeUnit.HOUR.getMillis();
	/**
	 * The first step of the in-day searches that start at noon. The step halves on each of their
	 * 11 passes, so the whole search reaches about twice this, 12 hours either way.
	 */
	public static final long searchInterval =
			6L * TimeUnit.HOUR.getMillis();
	/**
	 * Shared by every method. Its leniency and its link to calendar are only set in the private
	 * constructor, so they apply only once getInstance has run.
	 */
	private static final SimpleDateFormat dayFormat =
			new SimpleDateFormat("dd-MMM-yyyy");
	/**
	 * The zone the calendar starts in, and the one setZone(null) goes back to.
	 */
	private static final HourTimeZone defaultZone = HourTimeZone.setRowHeight(0);
	private static final GregorianCalendar calendar = new GregorianCalendar(defaultZone);
	/**
	 * Reused by formatWithPattern and formatInZone instead of allocating a Date per call; each
	 * call overwrites its time.
	 */
	private static final Date scratchDate = new Date();
	private static DateFormatter instance = null;
	
	private DateFormatter() {
		super();
		new FieldPosition(0);
		// Lenient parsing rolls out-of-range fields over instead of failing, so "32-Jan-2020"
		// parses as 1 Feb 2020.
		dayFormat.setLenient(true);
		/* the formatter works on the shared calendar */
		dayFormat.setCalendar(calendar);
	}
	
	public static DateFormatter getInstance() {		
		// Created on the first call; every later call returns the same object.
		if(instance==null) {
			instance = new DateFormatter();
		}
		return instance;
	}
	
	public static String formatUnit(int unit) {
		// TimeUnit.toMillis turns the unit value into milliseconds, and the result is then
		// formatted to minute precision.
		return getInstance().formatWithPattern(TimeUnit.toMillis(unit),"dd-MMM-yyyy HH:mm");
	}
	
	public static String formatMillis(long t) {
		return getInstance().formatWithPattern(t,"dd-MMM-yyyy HH:mm:ss.SSS z");
	}
	
	public static String formatDDMMYYYY(long t) {
		return getInstance().formatWithPattern(t,"dd-MM-yyyy");
	}
	
	public final String formatWithPattern(long t, String pattern){
		scratchDate.setTime(t);
		return formatDate(scratchDate,pattern);
	}
	
	public static String formatDate(Date value, String pattern) {
		String result = null;
		try {
			dayFormat.applyPattern(pattern);
			result = dayFormat.format(value);
			dayFormat.applyPattern("dd-MMM-yyyy");
			//Condition to get only Day names
			if(pattern.length() < 3) {
				// Shortens the day name for the one- and two-letter patterns: in an English locale
				// "Mon" becomes "M" for "E" and "Mo" for "EE".
				if(pattern.equals("E")) {
					result = result.substring(0, 1);
				}else if(pattern.equals("EE")) {
					result = result.substring(0, 2);
				}
			}
		} catch (Exception e) {
			// Any failure, such as applyPattern rejecting an invalid pattern, returns this text
			// instead of throwing.
			result = "Date Parse Error";
		} finally {
			dayFormat.applyPattern("dd-MMM-yyyy");
		}
		return result;
	}
	
	public final String formatInZone(long millis, TimeZone zone,
				String pattern){
		String result = null;
		
		try {
			scratchDate.setTime(millis);
			// Switches the shared calendar to the requested zone, and with it the formatter; the
			// finally block restores the default zone.
			setZone(zone);
			dayFormat.applyPattern(pattern);
			result = dayFormat.format(scratchDate);
			//Condition to get only Day names
			if(pattern.length() < 3) {
				if(pattern.equals("E")) {
					result = result.substring(0, 1);
				}else if(pattern.equals("EE")) {
					result = result.substring(0, 2);
				}
			}
		} catch (Exception e) {
			result = "Date Parse Error";
		} finally {
			dayFormat.applyPattern("dd-MMM-yyyy");
			setZone(null);
		}
		return result;
	}
	
	public static void setZone(TimeZone value){
		TimeZone zone = value;
		
		// A null argument selects the default zone.
		if(zone == null)
			zone = defaultZone;
		
		// The zones are compared by reference, so an equal but distinct TimeZone object is still
		// set.
		if(calendar.getTimeZone() != zone){
			calendar.setTimeZone(zone);
		}
	}
	
	@Override
	public final StringBuffer format(Object date, StringBuffer append, FieldPosition position){
		// Delegates to dayFormat with whatever pattern it currently holds, which outside the
		// methods above is "dd-MMM-yyyy".
		return dayFormat.format(date, append, position);
	}
	
	@Override
	public final Object parseObject(String string, ParsePosition position){
			try{
				// Any failure, including the ParseException that parseDate rethrows, is reported
				// as null.
				return parseDate(string, position,"dd-MMM-yyyy");
			}catch(Exception exception){
				return null;
			}
	}
	
	@Override
	public final Object parseObject(String string){
		// A null position makes parseDate use the throwing parse(String); the overload above then
		// turns that exception into null.
		return parseObject(string, null);
	}	
	
	private static Date parseDate(String aDate,
			ParsePosition aPosition, String aPattern) throws ParseException{
		java.util.Date result = null;
		ParseException e = null;
		
		dayFormat.applyPattern(aPattern);
		
		try{
			// parse(String) throws ParseException on bad input, while parse(String, ParsePosition)
			// returns null and records the error in the position.
			if(aPosition == null) result = dayFormat.parse(aDate);
			else result = (Date)dayFormat.parse(aDate, aPosition);
		}
		catch(ParseException e2){
			result = null;
			e = e2;
			System.out.println("ERROR: Date Parse exeption: " + e2);
		}
		finally{
			dayFormat.applyPattern("dd-MMM-yyyy");
		}
		
		// The exception is held until the finally block has restored the default pattern, and is
		// then rethrown to the caller.
		if(e != null) throw e;
		return result;
	}

	/**
	 * Each truncateTo method clears one field and calls the next finer one. So truncateToDay
	 * clears the hour, minute, second and millisecond of the calendar's current time.
	 */
	private static long truncateToSecond() {
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private long truncateToMinute() {
		calendar.set(Calendar.SECOND, 0);
		return truncateToSecond();
	}

	private long truncateToHour() {
		calendar.set(Calendar.MINUTE, 0);
		return truncateToMinute();
	}

	private long truncateToDay() {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		return truncateToHour();
	}
	
	/**
	 * The argument only picks the unit, through TimeUnit.fromMillis. The instant that gets cut
	 * down is the one the shared calendar already holds, for example from setTime. For YEAR, the
	 * day of the year is set to 1 and the time of day is then cleared.
	 */
	public final long truncate(long millis){
		long result = 0;
		
		TimeUnit unit = TimeUnit.fromMillis(millis);
		
		
		switch(unit) {
		case SEC:
			result = truncateToSecond();
			break;
		case MIN:
			result = truncateToMinute();
			break;
		case HOUR:
			result = truncateToHour();
			break;
		case DAY:
			result = truncateToDay();
			break;
		case WEEK:
			calendar.getFirstDayOfWeek();
			calendar.get(Calendar.DAY_OF_WEEK);
			// Moves to the first day of the calendar's current week; which weekday that is depends
			// on the calendar's locale.
			calendar.set(Calendar.DAY_OF_WEEK,
					calendar.getFirstDayOfWeek());
			result = truncateToDay();
			break;
		case MONTH:			
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			result = truncateToDay();
			break;
		case YEAR:
			calendar.set(Calendar.DAY_OF_YEAR, 1);
			result = truncateToDay();
		}
		return result;
	}
	
	public static void addToCalendar(final int calendarField, final int amount){
		calendar.add(calendarField, amount);
	}
	
	/**
	 * Reads the shared calendar; the argument is not used.
	 */
	public static int getDayOfWeek(int dummy){
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
	
	public static void setTime(long milliseconds){
		calendar.setTimeInMillis(milliseconds);
	}
	
	public static long currentTime(){
		return calendar.getTimeInMillis();
	}
	public static void setTimeTruncatedToDay(long millis){
		// Stores the day start computed by TimeUnit.toDayStart, not the raw value.
		long truncatedTime = TimeUnit.toDayStart(millis);
		calendar.setTimeInMillis(truncatedTime);
	}
}
