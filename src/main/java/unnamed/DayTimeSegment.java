package unnamed;

import java.security.InvalidParameterException;

import org.jdom.Element;

/**
 * Stores a single segment of time within a Day for which a particular WorkType applies.
 *
 */
public final class DayTimeSegment {

	/**
	 * Stays null until setType or the XML constructor assigns it; toString prints NULL for this
	 * case.
	 */
	public WorkType type = null;

	/** time of day measured from Day Start */
	public int startTime = 0;

	/** Duration of work */
	public int duration = 0;


	/**
	 * Constructs a new, empty, working time segment
	 */
	public DayTimeSegment() {

	}


	/**
	 * Constructs a new working time segment with values set as parameters
	 * 
	 * @param type
	 * @param stime
	 * @param duration
	 */
	public DayTimeSegment( WorkType type, int stime, int duration ) {
		// Both values go through the setters, so a null type or an out-of-range start or duration
		// throws here.
		setType( type );
		setStartAndDuration( stime, duration );
	}


	/**
	 * This constructor creates a new TimeSegment and loads it with data detailed in the provided Element.
	 * 
	 * @param ele
	 */
	public DayTimeSegment( Element ele ) {
		// A null element leaves the default empty segment instead of throwing.
		if( ele == null ) {
			return;
		}

		if( !ele.getName().equals( "DayTimeSegment" ) ) {
			throw new IllegalArgumentException( "Invalid xml Element for DayTimeSegment" );
		}

		String attVal = null;
		// Missing attributes keep their defaults. Loaded values are not range-checked the way
		// setStartAndDuration checks them, and a non-numeric value throws NumberFormatException.
		if( ( attVal = ele.getAttributeValue( "type" ) ) != null ) {
			type = WorkType.fromCode(Integer.parseInt( attVal ));
		}
		if( ( attVal = ele.getAttributeValue( "startTime" ) ) != null ) {
			startTime = Integer.parseInt( attVal );
		}
		if( ( attVal = ele.getAttributeValue( "duration" ) ) != null ) {
			duration = Integer.parseInt( attVal );
		}

	} // END XML CONSTRUCTOR


	/**
	 * Sets the time segment type
	 * 
	 * @throws IllegalArgumentException
	 *            if passed a null segment type.
	 */
	public final void setType( WorkType t ) {
		if( t == null ) { throw new InvalidParameterException( "TimeSegment type is invalid." ); }
		type = t;
	} // END OF FUNCTION setType()


	/**
	 * Looks at the passed in startTime and returns the duration between the passed in time and the end of this day.
	 * 
	 * @param stime
	 * @return Returns the adjusted length with the startTime factored in.
	 */
	public final int adjustedLength( int stime ) {
		if( stime < 0 || stime >= TimeUnit.DAY.getMillis() ) { throw new InvalidParameterException(
				"DayTimeSegment passed invalid start time." ); }

		// Clamping the end first cuts off any part running past the last unit of the day. Example
		// with a day length of 100: stime 90 and duration 20 give clamp(110) = 99, and 99 - 90 =
		// 9.
		int adjDur = clampTime( stime + duration );

		adjDur = adjDur - stime;
		// The second clamp keeps the result within 0 to day length - 1.
		return clampTime( adjDur );
	} // END OF FUNCTION adjustedLength()


	/**
	 * @throws IllegalArgumentException
	 *            if passed a negative value or values that do not fit within the day.
	 */
	public final void setStartAndDuration( int start, int length ) {
		// Start, length and their sum must all be below the day length, so the end time of a
		// validated segment stays inside the day.
		if( start >= 0 && start < TimeUnit.DAY.getMillis() && length >= 0 && length < TimeUnit.DAY.getMillis()
				&& start + length < TimeUnit.DAY.getMillis() ) {
			startTime = start;
			duration = length;
		} else {
			throw new InvalidParameterException( "DayTimeSegment passed invalid start and duration times." );
		}

	} // END OF FUNCTION setStartAndDuration()


	/**
	 * Returns the passed in time adjusted to fall in a valid time range.<br>
	 * Negative numbers are adjusted up to 0, and numbers greater than the TimeUnit day length are adjusted down to the
	 * last unit of the day i.e day length - 1
	 * 
	 * @param ttime
	 * @return an int between 0 and max day length
	 */
	public static int clampTime( int ttime ) {
		if( ttime < 0 ) {
			ttime = 0;
		} else {
			// The upper bound is day length - 1, the last unit of the day.
			ttime = Math.min( (int) ( TimeUnit.DAY.getMillis() - 1L ), ttime );
		}
		return ttime;
	} // END OF FUNCTION clampTime()


	/**
	 * Returns the endTime of this time segment, which is the end point in time for which this work segment is
	 * applicable.
	 * 
	 * @return an int value representing the endTime starting from the beginning of the work Day.
	 */
	public final int getEndTime() {
		// Not clamped. It is below the day length for validated segments but can be larger for
		// values loaded from XML.
		return startTime + duration;
	} // END OF FUNCTION getEndTime()


	/**
	 * This function generates a string representation of this object useful for displaying this object to a human.
	 * 
	 * @return A string representation of this object.
	 */
	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( "DayTimeSegment: " );
		if( type == null ) {
			buf.append( "TypeType: NULL; " );
		} else {
			buf.append( "TypeType: " + type.toString() + "; " );
		}
		buf.append( "StartTime: " + startTime + "; " );
		buf.append( "Duration: " + duration + " " );
		return buf.toString();
	} // END OF FUNCTION toString()

} // END CLASS DayTimeSegment
