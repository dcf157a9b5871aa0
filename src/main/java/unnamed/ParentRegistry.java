package unnamed;

/**
 * Keeps track of the parent nodes in a collection
 */
public final class ParentRegistry 
{

	final ObjectArrayList pendingParents = new ObjectArrayList(50);

	public ParentRegistry(TaskRanker ranker)
	{
		this.pendingParents.clear();
	}

	public final boolean removeParent(TaskNode parentNode)
	{
		return (this.pendingParents.remove(parentNode));
	}
}
