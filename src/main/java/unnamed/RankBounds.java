package unnamed;

/**
 * Collects the highest predecessor rank and column for a task and, through
 * linked bounds, for its parents
 */
public final class RankBounds 
{
	int maxRank;
	int maxColumn;
	boolean touched;
	RankBounds parentBounds;
	// ranker these bounds belong to
	final TaskRanker owner;

	/**
	 * Every field starts at zero, so a leaf with no predecessors gets minimum rank 1.
	 */
	public RankBounds(TaskRanker owner)
	{
		this.owner = owner;
		this.maxRank = 0;
		this.maxColumn = 0;
		this.touched = false;
		this.parentBounds = null;
		this.reset();
	}

	/**
	 * Largest rank found here or in touched parent bounds
	 *
	 * @return the maximum rank
	 */
	public final int getMaxRank()
	{
		// Untouched parent bounds end the merge. Levels above an untouched one are not consulted.
		if ((this.parentBounds != null) && (this.parentBounds.touched))
		{
			int v = this.parentBounds.getMaxRank();
			return (Math.max(v, this.maxRank));
		}
		return (this.maxRank);
	}

	/**
	 * Largest column found here or in touched parent bounds
	 *
	 * @return the maximum column
	 */
	public final int getMaxColumn()
	{
		if ((this.parentBounds != null) && (this.parentBounds.touched))
		{
			int v = this.parentBounds.getMaxColumn();
			return (Math.max(v, this.maxColumn));
		}
		return (this.maxColumn);
	}

	/**
	 * Clears all the settings back up the chain
	 */
	public final void reset()
	{
		// The chain is kept between leaves, so every level must be cleared, not only this one.
		RankBounds bounds = this;
		// clear this and every parent bounds
		while(true)
		{
			bounds.maxRank = 0;
			bounds.maxColumn = 0;
			bounds.touched = false;
			if (bounds.parentBounds == null)
			{
				break;
			}
			bounds = bounds.parentBounds;
		}
	}
}
