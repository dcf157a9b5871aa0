package unnamed;

import java.util.Comparator;

/**
 * Provides sorting method of TaskNode objects by absolute rank
 */
public final class RankComparator implements Comparator 
{
	/**
	 * Uses the default equality of the superclass
	 */
	public final boolean equals(Object other)
	{
		return (super.equals(other));
	}

	/**
	 * Compare two objects and return the comparison
	 */
	public final int compare(Object a, Object b)
	{
		// first a null check for a 
		if (a == null)
		{
			// if the other object is null b or not is decisive
			return b == null ? 0 : -1;
		}
		// a is not null, decisive if b is or not
		if (b == null)
		{
			return 1;
		}
		// a and b both need to be TaskNode references
		int aRank = ((TaskNode)a).getRank();
		// Both arguments must be TaskNode instances, or the cast throws ClassCastException. Nulls
		// always sort before any task.
		int bRank = ((TaskNode)b).getRank();
		if (aRank == bRank)
		{
			return 0;
		}
		// The ranks are compared rather than subtracted, so extreme values cannot overflow into
		// the wrong sign.
		return (aRank > bRank) ? 1 : -1;
	}
}
