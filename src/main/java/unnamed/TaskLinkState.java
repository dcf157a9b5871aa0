package unnamed;

/**
 * The best optimizing link that LinkOptimizer.optimize has found, with the successor's start
 * before the trial move and its start with the link in place
 */
public final class TaskLinkState
{
	// the link found, null while none is found
	TaskLink link;
	// start of the task before the trial move
	long earliestStart;
	// start of the task with the link in place
	long earliestFinish;

	public TaskLinkState()
	{
		this.reset();
	}

	/**
	 * Forgets the link found by the last search
	 */
	public final void reset()
	{
		this.link = null;
		this.earliestStart = 0L;
		this.earliestFinish = 0L;
	}
}
