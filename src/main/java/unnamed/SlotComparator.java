package unnamed;

import java.util.Comparator;

/**
 * Orders the slots by their end time on the timeline,
 * then by their start time if the end times are identical.
 */
public final class SlotComparator implements Comparator
{

	/**
	 * Negative when a ends first. Equal end times fall back to start time, and 0 only when both
	 * match.
	 */
	@Override
	public final int compare( Object a, Object b )
	{
		DayTimeSegment slotA = (DayTimeSegment) a ;
		DayTimeSegment slotB = (DayTimeSegment) b ;

		// We compare the end time of the two objects first and the start
		// times last.
		int diff = slotA.getEndTime() - slotB.getEndTime() ;
		if( diff == 0 )
		{
			diff = slotA.startTime - slotB.startTime ;
		}

		return diff ;
	}

}
