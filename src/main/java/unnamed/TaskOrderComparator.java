package unnamed;

import java.util.Comparator;

/**
 * This class allows us to order tasks for visual presentation.
 */
public final class TaskOrderComparator implements Comparator {
	
	/**
	 * The argument is not used.
	 */
	public TaskOrderComparator(int ignored) {
		// does nothing
	} // end constructor
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	} // end equals method
	
	/**
	 * Nulls sort first, then tasks not marked 8 come before marked ones. After that, higher
	 * finalization count comes first, then higher rank.
	 */
	public int compare(Object object1, Object object2) {
		
		if (object1 == null) {
			if (object2 == null) {
				return 0;
			}
			return -1;
		}
		
		if (object2 == null) {
			return 1;
		}

		TaskNode one = (TaskNode)object1;
		TaskNode two = (TaskNode)object2;
		
		// --------------------------------------------
		// Tasks marked with flag 8 are pushed to the bottom of the list.
		// --------------------------------------------
		if (one.hasDeleteFlag(8)) {
			if (two.hasDeleteFlag(8)) {
				return 0;
			}
			return 1;
		}
		else {
			if (two.hasDeleteFlag(8)) {
				return -1;
			}
		}
		
		// --------------------------------------------
		// Higher finalization counts come first
		// --------------------------------------------
		int count1 = one.getFinalizationCount();
		int count2 = two.getFinalizationCount();
		// Counts of 3 for one and 5 for two give 2, so the task with 5 sorts first.
		int diff = (count2 - count1);
		if (diff == 0) {
			
			// --------------------------------------------
			// Then higher ranks come first
			// --------------------------------------------
			diff = (two.getRank() - one.getRank());
		}

		return diff;
		
	} // end compare method

} // end TaskOrderComparator class
