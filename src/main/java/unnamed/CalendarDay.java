package unnamed;

import java.util.Calendar;

public final class CalendarDay
{

	public CalendarDay()
	{
		// Room for ten slots. A null entry ends the list, and the array is never grown here.
		slots = new DayTimeSegment[ 10 ] ;
	}

	public final void setMillis( long theMillis )
	{
		setEpochDay( TimeUnit.toDayIndex( theMillis ) ) ;
	}

	public final void setEpochDay(int theDay )
	{
		this.epochDay = theDay ;
		// The formatter must be set to the day before dayOfWeek is read from it.
		DateFormatter.setTime( TimeUnit.toMillis( epochDay ) ) ;
		dayOfWeek = DateFormatter.getDayOfWeek(
			Calendar.DAY_OF_WEEK ) ;
		// Changing the day empties the slot list until it is refilled.
		slots[ 0 ] = null ;
	}

	/**
	 * Sums, over slots of the given type, how much of [beginTime, endTime] they cover. Slots that
	 * do not intersect give a negative value and are skipped. For example, a 9:00–17:00 slot and
	 * an 8:00–12:00 range add 4 hours.
	 */
	public final long overlapMillis(
		WorkType type, int zoneOffset, long beginTime, long endTime )
	{
		// Get the base offset to use for this day.
		long dayBaseOffset = baseMillis( zoneOffset ) ;

		long totalOverlap = 0 ;
		for( int i = 0 ; i < slots.length ; ++i )
		{
			DayTimeSegment slot = slots[ i ] ;
			if( null == slots[ i ] )
			{
				break ;
			}

			if( slot.type == type )
			{
				long slotStartTime = dayBaseOffset + slot.startTime ;
				long slotEndTime   = dayBaseOffset + slot.getEndTime() ;

				long overlap =
					Math.min( endTime, slotEndTime )
					- Math.max( beginTime, slotStartTime ) ;
				if( overlap >= 0 )
				{
					totalOverlap += overlap ;
				}
			}
		}

		return totalOverlap ;
	}

	/**
	 * Start of epochDay in milliseconds, shifted back by zoneOffset.
	 */
	public final long baseMillis( int zoneOffset )
	{
		// Get the base offset to use for this day.
		long dayBaseOffset = epochDay * TimeUnit.DAY.getMillis() ;
		dayBaseOffset -= zoneOffset ;
		return dayBaseOffset ;
	}

	/**
	 * Saturday wraps to Sunday; an out-of-range dayOfWeek is reset to Sunday.
	 */
	public final void advanceDay()
	{
		// Advance the day of week Sunday through Saturday.
		switch( dayOfWeek )
		{
			case Calendar.SUNDAY:
			case Calendar.MONDAY:
			case Calendar.TUESDAY:
			case Calendar.WEDNESDAY:
			case Calendar.THURSDAY:
			case Calendar.FRIDAY:
			{
				++dayOfWeek ;
				break ;
			}

			case Calendar.SATURDAY:
			{
				dayOfWeek = Calendar.SUNDAY ;
				break ;
			}

			default:
			{
				dayOfWeek = Calendar.SUNDAY ;
				break ;
			}
		}

		++epochDay ;
		slots[ 0 ] = null ;
	}

	/**
	 * Sunday wraps to Saturday; an out-of-range dayOfWeek is reset to Saturday.
	 */
	public final void retreatDay()
	{
		// Step the day of week back Saturday through Sunday.
		switch( dayOfWeek )
		{
			case Calendar.MONDAY:
			case Calendar.TUESDAY:
			case Calendar.WEDNESDAY:
			case Calendar.THURSDAY:
			case Calendar.FRIDAY:
			case Calendar.SATURDAY:
			{
				--dayOfWeek ;
				break ;
			}

			default:
			{
				dayOfWeek = Calendar.SATURDAY ;
				break ;
			}
		}

		--epochDay ;
		slots[ 0 ] = null ;
	}

	/**
	 * Empties the slot list, so the rules can fill it again.
	 */
	public final void clear()
	{
		slots[ 0 ] = null ;
	}

	/**
	 * The summed length of the slots of the given type.
	 */
	public final long totalMillis( WorkType type )
	{
		long total = 0 ;
		for( int i = 0 ; i < slots.length && slots[ i ] != null ; ++i )
		{
			if( slots[ i ].type == type )
			{
				total += slots[ i ].duration ;
			}
		}
		return total ;
	}

	/**
	 * The earliest time at or after startTime that lies in a slot of the given type, or
	 * Long.MAX_VALUE when no such slot is left on this day.
	 */
	public final long alignFree( WorkType type, int zoneOffset, long startTime )
	{
		long dayBaseOffset = baseMillis( zoneOffset ) ;

		long earliest = Long.MAX_VALUE ;
		for( int i = 0 ; i < slots.length && slots[ i ] != null ; ++i )
		{
			DayTimeSegment slot = slots[ i ] ;
			if( slot.type == type
				&& dayBaseOffset + slot.getEndTime() > startTime )
			{
				earliest = Math.min( earliest,
					Math.max( startTime, dayBaseOffset + slot.startTime ) ) ;
			}
		}
		return earliest ;
	}

	/**
	 * Returns null past the array's end; a negative index throws.
	 */
	public final DayTimeSegment getSlot( int i )
	{
		DayTimeSegment t = null ;
		if( i < slots.length )
		{
			t = slots[ i ] ;
		}
		return t ;
	}

	@Override
	public final String toString()
	{
		StringBuffer day = new StringBuffer() ;

		day.append( "EpochDay: " + Integer.toString( epochDay ) ) ;
		day.append( " dayOfWeek: " + Integer.toString( dayOfWeek ) ) ;
		day.append( " Date: " +
			DateFormatter.getInstance().formatMillis(
				epochDay * TimeUnit.DAY.getMillis() ) ) ;

		return day.toString() ;
	}

	/**
	 * Set of calendar slots for this day; a null entry ends the list.
	 */
	public DayTimeSegment[] slots ;

	/** <tt>Calendar.SUNDAY</tt>, <tt>Calendar.MONDAY</tt>, etc. */
	public int              dayOfWeek ;

	/**
	 * Days since the epoch on which this day starts.
	 */
	public int              epochDay ;

} // class CalendarDay
