/*
 * Decides whether a task link is shown: soft links follow allowOtherLinks, schedule-type links
 * follow allowScheduleLinks, and anything else stays hidden.
 */
package unnamed;

public final class TaskLinkFilter {
	public boolean allowScheduleLinks=true, allowOtherLinks=true;

	public final boolean isLinkVisible(TaskLink fuv) {
		boolean shouldBeVisible = false;
		
		if (fuv != null && fuv.linked) {
			// Soft is checked first, so a soft link of a schedule type obeys allowOtherLinks.
			if (fuv.isSoft()) {
				shouldBeVisible = allowOtherLinks;
			} else if (fuv.type.isScheduleLink()) {
				shouldBeVisible = allowScheduleLinks;
			}
		}
		
		return shouldBeVisible;
	}

}
