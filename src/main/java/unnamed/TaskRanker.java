package unnamed;

import com.renlerix.main.JXPMain;

import java.util.ArrayList;
import java.util.Enumeration;

import org.jdom.Element;

/**
 * Orders the task nodes so that linked tasks follow the tasks they depend on,
 * and assigns ranks from that order.
 */
public class TaskRanker
{
	/**
	 * Holds the non-leaf nodes of the current pass until placeParents inserts each one into the
	 * task list.
	 */
	private ParentRegistry parents = new ParentRegistry(this);
	public final ObjectArrayList tasks = new ObjectArrayList(50);
	private final RankComparator rankComparator = new RankComparator();
	/**
	 * ranked means a pass has finished, even a failed one. needsRanking forces the next rerank to
	 * run again.
	 */
	boolean ranked = false;
	private boolean rankAssigned = false;
	boolean needsRanking = true;
	int rankPass = 0;
	private TaskNode[] rankedTasks = null;
	private int[] savedRanks = null;
	public boolean enabled = true;


	/**
	 * Causes enabled capture of a snapshot of all the task ranks, for possible undo
	 *
	 * @return true if actually captured ranks
	 */
	public final boolean captureRanks()
	{
		// keep an existing snapshot
		if (hasSnapshot())
		{
			// An existing snapshot is kept, so the earliest ranks stay the undo baseline until
			// recordRankUndo drops them.
			return (false);
		}
		boolean captured = false;
		if (this.enabled)
		{
			int taskCount = this.tasks.size();
			// lock down the current rank of each task
			this.rankedTasks = new TaskNode[this.tasks.size()];
			// rankedTasks and savedRanks share indices, so savedRanks[i] is always the old rank of
			// rankedTasks[i].
			this.rankedTasks = (TaskNode[]) this.tasks.toArray(this.rankedTasks);
			// integer array of size arranged to match tasks indices
			this.savedRanks = new int[this.rankedTasks.length];

			for (int i = 0; i < this.savedRanks.length; i++)
			{
				// store current rank
				this.savedRanks[i] = this.rankedTasks[i].getRank();
			}
			captured = true;
		}
		return (captured);
	}

	/**
	 * A rank array without its task array cannot be compared, so it is dropped and counts as no
	 * snapshot.
	 */
	private boolean hasSnapshot()
	{
		if (this.savedRanks == null)
		{
			return false;
		}
		else
		{
			if (this.rankedTasks == null)
			{
				this.savedRanks = null;
				return false;
			}
		}
		return true;
	}

	/**
	 * Causes scan of all task rank settings, and then creation of a ranking edit.
	 */
	public final void recordRankUndo()
	{
		// does not matter if rank order was changed or not
		if (this.enabled && hasSnapshot())
		{
			// lock over undo manager
			CompoundEditManager undoer = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			// only build an edit while the undo manager is recording
			if (undoer.enabled)
			{
				boolean edited = false;
				// make the root build tag
				Element xmlelement = new Element("UndoableEdit");
				xmlelement.setAttribute("operation", "update");
				// Only tasks for which createTaskStateElement returns an element go into the edit.
				// An edit with no elements is never added.
				for (int i = 0; i < this.rankedTasks.length; i++)
				{
					// compare all the old saved ranks to current ones
					Element tasknode = TaskStateEdit.createTaskStateElement(this.rankedTasks[i], "rank", this.savedRanks[i],
						this.rankedTasks[i].getRank());
					// any difference?
					if (tasknode != null)
					{
						edited = true;
						// hang this ranking value on it
						xmlelement.addContent(tasknode);
					}
				}
				// anything happen?
				if (edited)
				{
					// make the undoable edit
					TaskStateEdit undoabledit = new TaskStateEdit(xmlelement);
					// add it to the undo manager list
					undoer.addUndoableEdit(undoabledit);
				}
			}
			// throw away save for the before and after comparison
			if (this.enabled)
			{
				// The snapshot is cleared even when the undo manager is not recording, so the next
				// capture starts from the current ranks.
				this.rankedTasks = null;
				this.savedRanks = null;
			}
		}
	}

	/**
	 * Scans the task tree and orders all leaf tasks so that each task comes after
	 * the tasks it links back to, then places the parents and assigns the ranks.
	 * If the ordering loop runs too long (most likely a circular path in the links),
	 * all ranks are reset to zero.
	 *
	 * @return the number of rank passes made so far
	 */
	public final int rerank()
	{
		if (! this.needsRanking && this.ranked)
		{
			// ranking is current, nothing to do
			return this.rankPass;
		}
		boolean ranksEstablished = false;
		try
		{
			// The pass counter goes up even when this pass fails. LinkOptimizer reads it to tell
			// passes apart.
			this.rankPass++;
			//lock up the task model
			TaskTreeModel model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
			TaskNode root = (TaskNode)model.getRoot();
			this.ranked = false;
			this.rankAssigned = false;
			this.needsRanking = true;
			// The list is rebuilt from leaves only. Parents are reset to rank 0, which also clears
			// last pass's placed marker, and they wait in the registry.
			this.tasks.clear();
			// clear any parents this might have
			this.parents.pendingParents.clear();
			Enumeration e = root.preorderEnumeration();
			TaskNode node = null;
			while (e.hasMoreElements())
			{
				if ((node = (TaskNode)e.nextElement()).isLeaf())
				{
					this.tasks.add(node);
				}
				else
				{
					node.setRank(0);
					this.parents.pendingParents.add(node);
				}
			}
			// sort by the current ranks
			this.tasks.sort(this.rankComparator);

			int rank = 1;
			int rankauto = 1;
			int taskCount = this.tasks.size();
			// This is the safety limit for the reordering loop. For example, 20 leaves allow 60
			// iterations.
			int maxLoopCount = taskCount * 3;
			int loopCount = 0;
			// Index 0 has nothing before it, so testing starts at 1.
			int i = 1;

			TaskNode testNode;
			// first index where a task was moved in the current pass
			int lastFence = 0;
			// iterate through flat array, moving tasks so that links
			// from successors to predecessors flow downwards
			while (i < taskCount)
			{
				// get the task at this spot
				testNode = (TaskNode) this.tasks.get(i);
				// a loop running too long means a circular dependency was built
				if (++loopCount > maxLoopCount)
				{
					System.out.println("Looks like an infinite loop in rankTasks loopCount: " + loopCount);
					System.out.println("followHardLinks: " + true + "followSoftLinks: " + true);
					break;
				}

				// Every earlier task that testNode can reach through its links is moved to just
				// after testNode.
				for (int predecessor = i - 1; predecessor >= 0; predecessor--)
				{
					// test whether testNode can follow any linked path to testOne
					TaskNode testOne = (TaskNode)this.tasks.get(predecessor);
					TravelTrail trail = TrailManager.checkOutTrail();
					boolean foundTarget = testNode.searchByKey(testOne.getId(), trail, true,
							true, true, true, false);

					TrailManager.checkInTrail(trail);

					if (foundTarget)
					{
						// testOne must follow testNode: remove testOne from current place in list
						TaskNode interloper = (TaskNode) this.tasks.remove(predecessor);
						// relocate testOne so it follows testNode (insertion-sort algorithm)
						this.tasks.add(i, interloper);

						// mark the fence unless one has already been established
						if (lastFence == 0)
						{
							lastFence = i;
						}

						// After removing the earlier entry, testNode has shifted down to i - 1.
						// Inserting at i therefore puts the moved task directly after it, and i
						// now follows testNode.
						if (--i <= 0)
						{
							break;
						}

					}
				}

				// advance, or go back to the fence if tasks were moved
				i = (i > lastFence) ? i + 1 : lastFence;

				// When tasks moved, i was lowered below the fence and jumps back to it, so the
				// changed positions are tested again.
				lastFence = 0;
			}

			// Hitting the limit exactly also counts as failure. An empty task list gives a limit
			// of 0 and so never ranks.
			ranksEstablished = loopCount < maxLoopCount;

			// This call is skipped when an exception occurs, so parents are then missing from the
			// list.
			this.placeParents();
		} catch(Exception e)
		{
			// Any exception leaves ranksEstablished false, so the finally block zeroes the ranks
			// instead of numbering a partly sorted list.
			e.printStackTrace();
			System.out.println("Some kind of exception sorting links");
		} finally
		{
			// ranks are only valid if infinite loop did NOT happen
			this.assignRanks(ranksEstablished);
			if (ranksEstablished)
			{
				computeExtents();
			}
			this.recordRankUndo();
		}
		return (this.rankPass);
	}

	private boolean placeParents()
	{
		TaskNode childNode, parentNode;
		// Walks backwards, so inserting parents after index i never shifts the entries still to be
		// visited.
		for (int i = this.tasks.size() - 1; i >= 0; i--)
		{
			childNode = (TaskNode) this.tasks.get(i);
			if (childNode != null)
			{
				if (childNode.isLeaf())
				{
					// The first leaf seen from the end is its parent's last child in rank order.
					// The parent is therefore inserted after all its descendants.
					parentNode = (TaskNode) childNode.getParent();
					// -36963 marks a parent that has already been placed
					if ((parentNode != null) && (parentNode.getRank() != -36963))
					{
						// find if parent is still in the pool!
						if (this.parents.removeParent(parentNode))
						{
							this.placeAncestors(parentNode, childNode, i + 1);
						}
						else
						{
							System.out.println("could not find parentNode node: " + parentNode);
						}
					}
				}
			}
		}
		return true;
	}

	private int placeAncestors(TaskNode parentNode, TaskNode childNode, int i)
	{
		int placed = 0;
		if ((childNode != null) && (parentNode != null) && (parentNode.getRank() != -36963))
		{
			// Each ancestor goes directly after the node that caused its placement, so a chain
			// ends up as child, parent, grandparent.
			this.tasks.add(i, parentNode);
			parentNode.setRank(-36963);

			// now run through grandparents if there are any
			TaskNode grandParent = (TaskNode) parentNode.getParent();
			if ((grandParent != null) && (grandParent.getRank() != -36963))
			{
				if (this.parents.removeParent(grandParent))
				{
					placed = 0 + this.placeAncestors(grandParent, parentNode, i + 1);
				}
				else
				{
					System.out.println("could not find grandparent node: " + grandParent);
				}
			}
		}
		return placed;
	}

	private void assignRanks(boolean pass)
	{
		final int taskCount = this.tasks.size();
		TaskNode node;
		this.rankAssigned = false;
		if (pass)
		{
			// assigned as an incrementing value to match sort order
			int rank = 0;
			// Ranks are 1..n in list order, with parents included. For example, 4 leaves and 1
			// parent get ranks 1 to 5.
			for (int n = 0; n < taskCount; n++)
			{
				// assign this
				node = (TaskNode) this.tasks.get(n);
				node.setRank(++rank);
			}
			this.rankAssigned = true;
		}
		else
		{
			// nullify any ranks
			for (int n = 0; n < taskCount; n++)
			{
				// assign this
				node = (TaskNode) this.tasks.get(n);
				// On failure, ranks and minimum ranks are zeroed and rankAssigned stays false, so
				// isRanked reports false until the next successful pass.
				node.setRank(0);
				node.setMinRank(0);
			}
		}
		// acknowledge this
		this.ranked = true;
		// this may yet have failed but we've calculated once, this
		// might be a redundant recalc request
		this.needsRanking = false;
	}

	private void computeExtents()
	{
		// One bounds chain is reused for every leaf and reset before each use.
		RankBounds bounds = new RankBounds(this);
		for (int i = 0; i < this.tasks.size(); i++)
		{
			TaskNode task = (TaskNode) this.tasks.get(i);
			if (task.isLeaf())
			{
				bounds.reset();
				bounds = this.collectBounds(task, bounds);
				// A leaf's minimum rank is one past the highest predecessor rank found for it or
				// its ancestors. Predecessors at 4 and 7 give 8, and no predecessors give 1.
				task.setMinRank(bounds.getMaxRank() + 1);
				task.setAbsMinRank(bounds.getMaxColumn() + 1);
			}
			else
			{
				// look at the children
				int minRank = Integer.MAX_VALUE;
				// Parents follow all their descendants in the list, so every child's value is
				// already set when the parent reads it.
				int minAbs = Integer.MAX_VALUE;
				for (int j = task.getChildCount() - 1; j >= 0; j--)
				{
					TaskNode anchild = (TaskNode) task.getChildAt(j);
					minRank = (minRank < anchild.getMinRank()) ? minRank : anchild.getMinRank();
					minAbs = (minAbs < anchild.getAbsMinRank()) ? minAbs : anchild.getAbsMinRank();
				}
				final int add = task.getDepth();
				task.setMinRank(add + minRank);
				task.setAbsMinRank(add + minAbs);

			}
		}
	}

	private RankBounds collectBounds(TaskNode childNode, RankBounds bounds)
	{
		// no child node, no bounds!
		if (childNode == null)
		{
			return bounds;
		}
		ArrayList linkList = childNode.predecessors.predecessors;
		int linkCount = linkList.size();
		int max, maxAbs, siblingRank;
		for (int i = linkCount - 1; i >= 0; i--)
		{
			TaskLink link = (TaskLink) linkList.get(i);
			// we treat soft and hard links the same
			if (link.type.isScheduleLink() || link.isSoft())
			{
				TaskNode predecessor = link.predecessor;
				max = predecessor.getRank();
				maxAbs = predecessor.getAbsMinRank();
				TaskNode sibling = (TaskNode) predecessor.getParent();
				if (sibling != null)
				{
					siblingRank = sibling.getRank();
					// a predecessor directly below its parent counts as the parent's rank
					if ((siblingRank - max) == 1)
					{
						// A predecessor ranked directly before its own parent counts as the
						// parent's rank. A predecessor at 6 under a parent at 7 gives 7.
						max++;
					}
					siblingRank = sibling.getAbsMinRank();
					if ((siblingRank - maxAbs) == 1)
					{
						maxAbs++;
					}
				}
				// update the boundary values
				bounds.touched = true;
				bounds.maxRank = (max > bounds.maxRank) ? max : bounds.maxRank;
				bounds.maxColumn = (maxAbs > bounds.maxColumn) ? maxAbs : bounds.maxColumn;
			}
		}
		// collect the parents' bounds as well
		TaskNode parentNode = (TaskNode) childNode.getParent();
		if (parentNode != null)
		{
			if (bounds.parentBounds == null)
			{
				// lazy initialization
				bounds.parentBounds = new RankBounds(bounds.owner);
			}
			// Each ancestor level fills its own bounds object in the chain, created once and kept
			// for later leaves.
			this.collectBounds(parentNode, bounds.parentBounds);
		}
		return (bounds);
	}

	/**
	 * Returns the task at the given index of the ranked list, or null if out of range
	 */
	public final TaskNode getTaskAt(int rank)
	{
		// The argument is a list index, not a rank. Any index outside the list gives null.
		if ((rank >= 0) && rank < this.tasks.size())
		{
			return (TaskNode) this.tasks.get(rank);
		}
		return null;
	}

	/**
	 * find a node near the index we are referencing within the task model
	 *
	 * @param targetNode the node to look for
	 * @param startRank the rank near which to start searching
	 *
	 * @return index of the node, or -1 if not found
	 */
	public final int findIndexNear(TaskNode targetNode, int startRank)
	{
		if (targetNode == null)
		{
			return (-1);
		}
		// make sure this index inbounds
		int index = Math.max(0, ++startRank);
		// On an empty list the index becomes -1, and the method returns -1.
		index = Math.min(index, this.tasks.size() - 1);
		if (index < 0)
		{
			return (-1);
		}
		// PASS ONE ... search upwards sequentially from index
		Object testAnchor;
		// The first pass covers the start index down to 0 and the second covers the start upward,
		// so the whole list is searched by identity.
		for (int i = index; i >= 0; i--)
		{
			testAnchor = this.tasks.get(i);
			// found the matching node?
			if (testAnchor == targetNode)
			{
				return i;
			}
		}
		// PASS_TWO: not found upwards, go back down from index
		for (int i = index; i < this.tasks.size(); i++)
		{
			testAnchor = this.tasks.get(i);
			// found the matching node?
			if (testAnchor == targetNode)
			{
				return i;
			}
		}
		// no match
		return (-1);
	}

	/**
	 * Returns TaskNode being tracked at the indicated rank
	 *
	 * @param rank the rank to look for
	 *
	 * @return the task with that rank, or null
	 */
	public final TaskNode getTaskByRank(int rank)
	{
		// bail if not a current ranking
		if (!this.isRanked())
		{
			return (null);
		}
		// Ranks may no longer match positions after bumps or moves, so the search starts near the
		// rank and tries both directions.
		int index = Math.max(0, Math.min(this.tasks.size() - 1, rank));
		TaskNode targetNode;
		// search in earlier direction
		for (int i = index; i >= 0; i--)
		{
			// reference at this element
			targetNode = (TaskNode) this.tasks.get(i);
			// got a match?
			if (targetNode.getRank() == rank)
			{
				return (targetNode);
			}
		}
		// none found up to this point, try going the other way
		for (int i = index + 1; i < this.tasks.size(); i++)
		{
			// get the object
			targetNode = (TaskNode) this.tasks.get(i);
			// all done, found the task we're searching for
			if (targetNode.getRank() == rank)
			{
				return (targetNode);
			}
		}
		return (null);
	}

	/**
	 * True when the tasks were ranked and the ranks were assigned
	 */
	public final boolean isRanked()
	{
		if (this.ranked && this.rankAssigned)
		{
			return (true);
		}
		return (false);
	}

	/**
	 * Makes the next rerank run again, after the links or the tree changed outside the ranker
	 */
	public final void reset()
	{
		this.needsRanking = true;
	}

}
