package unnamed;

/**
 * Ranker that also searches for a link which lets a task start earlier
 */
public final class LinkOptimizer extends TaskRanker
{
	// structure contains task link and earliest start given preoptimized and optimized state
	private final TaskLinkState bestLink = new TaskLinkState();
	// rank pass the last search ran on
	private int lastPass = -5;
	  
	/**
	 * Searches for a link that lets a task start earlier. If one is found,
	 * the task is moved to its new rank and the tasks are ranked again.
	 *
	 * @return true if an optimizing link was found and applied
	 */
	public final boolean optimize()
	{
		// if not ranked bail immed, we can't find a link
		this.rerank();
		// Ranking happens first. A failed or empty ranking means no link is searched for.
		if (! this.isRanked())
		{
			System.out.println("No optimization possible without a valid ranking");
			return false;
		}
		// invalidate the optimizing info
		this.bestLink.reset();
		// counts the pairs without a linking path, so the search quits after a certain number
		int failedSearches = 0;
		if (this.isRanked())
		{
			int taskCount = this.tasks.size();
			// remember the rank pass of this search
			int testPass = this.lastPass;
			// lastPass starts at -5, which never equals a pass count, so the first search always
			// records its pass.
			int realPass = this.rankPass;
			if (testPass != realPass)
			{
				this.lastPass = realPass;
			}
			TaskNode t1, t2;

			outerLoop: for (int i = 0; i < this.tasks.size(); i++)
			{
				t1 = getTaskAt(i);
				// Only leaves that already have predecessors are paired.
				if (t1.isLeaf() && t1.getPredecessorCount() > 0)
				{
					// get the row number
					final int r1 = t1.getRank();
					// t2 qualifies only if moving it to t1's rank stays at or above its own
					// minimum rank.
					for (int j = i + 1; j < this.tasks.size(); j++)
					{
						// get second TaskNode object
						t2 = this.getTaskAt(j);
						// only leaves with predecessors whose minimum rank T1 can still reach
						if (t2.isLeaf() && (t2.getPredecessorCount() > 0) && (r1 >= t2.getMinRank()))
						{
							// group matching is achieved via intersection!
							if (t1.getResourceLinks().hasCommonResources(t2.getResourceLinks()))
							{
								// The search stops at the first link found, or after 5000000 pairs
								// with no path between them.
								TravelTrail trail = TrailManager.checkOutTrail();

								// A found path means the tasks are already related, so no new link
								// is considered.
								boolean found = t1.searchByKey(t2.getId(), trail, 
																		true,
																		true, 
																		true, 
																		true, 
																		true);

								TrailManager.checkInTrail(trail);

								if (!found)
								{
									// count the searches so we don't bog down
									failedSearches++;
									// store date and swap rank to see if date really improves
									int testRank = t2.getRank();
									// earliestStart holds t2's start before the trial move, for
									// comparison and for the beta output.
									long startTime = t2.getStartDate();
									this.bestLink.earliestStart = startTime;
									// dates must differ by 1/10000 of the duration, and at least 10
									long t2Duration = t2.getDuration();
									// For example, a duration of 250000 gives 25, and a duration
									// of 50000 gives 10 because of the floor.
									final long accuracy = Math.max((t2Duration / 10000), 10);
									// create a psuedo optimized rank by moving t2 next to t1
									t2.setRank(t1.getRank());
									t2.setFinalizationCount(0);
									t2.recalculateDates(true);

									// The trial start must lie at or before t1's finish, differ
									// from the old start by at least the accuracy, and leave no
									// slack.
									if ((t1.getFinishDate() >= t2.getStartDate()) && 

											(Math.abs(startTime - t2.getStartDate()) >= accuracy) && 

											(t2.computeSlack() <= 0))

									{

										// A link is proposed only when findLink finds none for
										// this pair.
										if (null == TaskLinkValidator.findLink(t2, t1))
										{
											this.bestLink.earliestFinish = t2.getStartDate();
											// always reset to its rank before moving on anywhere
											t2.setRank(testRank);
											// this link really starts earlier
											final TaskLink allowedLink = new TaskLink(t2, t1, (byte) 0);
											this.bestLink.link = allowedLink;
											if (VersionInfo.beta)
											{
												System.out.println("PUT AN OPTIMIZING LINK FROM TASK: " + t2.describeTask() + " TO TASK: " + t1.describeTask());
												if (this.bestLink.link == null)
												{
													System.out.println("optimizingLink is NULL");
												}
												else
												{
													System.out.println("optimizingLink: " + this.bestLink.link);
													if (this.bestLink.link.predecessor == null)
													{
														System.out.println("predecessor is NULL");
													}
													else
													{
														System.out.println("predecessor: " + this.bestLink.link.predecessor.describeTask());
														String formatted = DateFormatter.formatDDMMYYYY(this.bestLink.earliestStart);
														System.out.println("predecessor preOptimizedStartTime startTime: " + formatted);
													}
												}
												String formatted = DateFormatter.formatDDMMYYYY(this.bestLink.earliestFinish);
												System.out.println("predecessor optimizedStartTime ............: " + formatted);
											}
										}
									}
									// reinstate the task's rank and recalculate its dates
									t2.setRank(testRank);
									// t2's rank and dates are restored whatever the outcome, so
									// the trial leaves the model as it was.
									t2.recalculateDates(true);
								}
								// enough searching or did we find something?
								if ((this.bestLink.link != null) || (failedSearches >= 5000000))
								{
									// fall out all the way!
									break outerLoop;
								}
							}
						}
					}
				}
			}
		}
		else
		{
			System.out.println("Cannot find an optimizing link without analytical ranking");
		}
		// did we find anything to swap?
		if (this.bestLink.link == null)
		{
			return false;
		}

		// record the change
		final int targetRank = this.bestLink.link.successor.getRank();
		// The snapshot is taken before the move, so the rerank below records the move and
		// renumbering as one undo edit.
		this.captureRanks();
		// move the predecessor task to the successor's rank
		this.moveTaskToRank(this.bestLink.link.predecessor, targetRank, this.bestLink.earliestFinish);
		// recalculate rank	and dates
		this.rerank();
		return true;
	}


	/**
	 * Raises testNode, or the leaves below it, to at least the given rank and
	 * renumbers the remaining tasks.
	 *
	 * @param testNode the task to bump
	 * @param rank the rank to bump to
	 *
	 * @return true if any rank was changed
	 */
	public final boolean bumpTaskToRank(TaskNode testNode, int rank)
	{
		// Ranks start at 1, so zero or negative targets are rejected.
		if ((testNode == null) || (rank <= 0))
		{
			return (false);
		}
		boolean adjusted = false;
		int adjust = 0;
		int idx;
		// grab the task we are bumping to
		final TaskNode successNode = getTaskByRank(rank);
		// successNode is looked up before any rank changes, because the lookup depends on the
		// current ranks.
		if (testNode.isLeaf())
		{
			// rank of successor gets bumped up to rank of TestNode!!
			if (testNode.getRank() < rank)
			{
				// A leaf is only raised, never lowered.
				adjust = rank;
				testNode.setRank(rank);
				this.needsRanking = true;
				adjusted = true;
			}
		}
		else
		{
			// only bump for leaves downward
			adjust = 0;
			if (testNode != null)
			{
				// Leaves under testNode get consecutive ranks from the target rank upward, in list
				// order. The walk stops at testNode itself, which follows its descendants, or at
				// the end of the list.
				adjust = rank;
				// store top leaf
				TaskNode topLeaf = testNode;
				// find the first leaf below this parent
				topLeaf = this.earliestLeaf(testNode, topLeaf);
				// locate index
				idx = this.findIndexNear(topLeaf, topLeaf.getRank());
				// search downwards until we find our way back up here again
				while ((topLeaf != null) && (topLeaf != testNode))
				{
					// touch this leaf only if it belongs to testNode
					if (topLeaf.isNodeAncestor(testNode) && (topLeaf.getRank() < adjust))
					{
						topLeaf.setRank(adjust);
						adjust++;
						adjusted = true;
					}
					idx++;
					topLeaf = this.getTaskAt(idx);
				}
			}
		}
		// fixup all the rest
		// base row for all other ranks
		int base = rank + adjust;
		// base is rank plus adjust. For a leaf bumped to 5, adjust is 5 and base is 10.
		if (adjusted && (successNode != null))
		{
			// Other tasks are renumbered from 1 in list order. After the successor, numbering
			// continues from base at the least.
			int defaultRank = 1;
			idx = 0;
			Object oTaskNode = this.getTaskAt(idx);
			// loop while nodes left to range
			while (oTaskNode != null)
			{
				if (oTaskNode == successNode)
				{
					// push successor back 
					((TaskNode) oTaskNode).setRank(defaultRank);
					defaultRank = Math.max(base, defaultRank);
				}
				else if (!((TaskNode) oTaskNode).isNodeAncestor(testNode))
				{
					((TaskNode) oTaskNode).setRank(defaultRank);
					defaultRank++;
					adjusted = true;
				}
				idx++;
				oTaskNode = this.getTaskAt(idx);
			}
		}
		// The caller's ranks are provisional until the next rerank.
		this.needsRanking = true;
		return (adjusted);
	}

	/**
	 * Moves the test node to the given rank. Tasks from the target onwards that do not
	 * lead to the test node and start after tasksFinish get new ranks behind all others.
	 *
	 * @param testNode the task to move
	 * @param targetRank the rank to move to
	 * @param tasksFinish tasks starting after this time are moved
	 *
	 * @return true if the ranks were adjusted
	 */
	public final boolean moveTaskToRank(TaskNode testNode, int targetRank, long tasksFinish)
	{
		// by definition you can't move to a nonranked value
		if ((testNode == null) || (targetRank <= 0))
		{
			return (false);
		}
		// The target must be a rank present in a current ranking. Otherwise nothing changes.
		TaskNode targetNode = this.getTaskByRank(targetRank);
		if (targetNode == null)
		{
			System.out.println("YIKES!! can't find the node of targetRank: " + targetRank);
			return false;
		}
		// get the earliest leaf of the target
		TaskNode targetLeaf = earliestLeaf(targetNode, targetNode);
		// are we operating on an ancestor of the test node?
		if (targetLeaf.isNodeAncestor(testNode))
		{
			// When the target lies under testNode, its earliest leaf is moved instead.
			testNode = earliestLeaf(testNode, testNode);
		}
		// Only a task ranked after the target's earliest leaf can be moved to it.
		if ((testNode.getRank() < 0) || (testNode.getRank() <= targetLeaf.getRank()))
		{
			return (false);
		}
		int index = this.findIndexNear(targetLeaf, targetLeaf.getRank());
		if (index < 0)
		{
			System.out.println("YIKES!! can't find the node in the ranking array?!?");
			return false;
		}
		final Integer target = testNode.getId();

		boolean found = false;
		boolean leaving = true;
		// moved tasks get ranks above all current ones
		int limit = this.tasks.size() + 1000;
		// New ranks start above every existing one. For 40 tasks and a task at rank 12, the first
		// is 1041.
		int newRank = Math.max(testNode.getRank(), limit);
		newRank++;
		TaskNode currentIndexedNode = targetLeaf;
		while (currentIndexedNode != null)
		{
			// we have found the target already!!
			if (leaving && target.equals(currentIndexedNode.getId()))
			{
				leaving = false;
				found = false;
			}
			else
			{
				if (leaving)
				{
					// does this node lead to the test node?
					TravelTrail trail = TrailManager.checkOutTrail();
					found = currentIndexedNode.searchByKey(target, trail,
															true,
															true,
															false, 
															true, 
															true);

					TrailManager.checkInTrail(trail);

				}
				// Before testNode is reached, tasks that lead to it keep their ranks. From
				// testNode on, no search is made, and any task starting after tasksFinish is moved
				// behind the rest.
				if ((!found) && (currentIndexedNode.getStartDate() > tasksFinish))
				{
					currentIndexedNode.setRank(newRank);
					newRank++;
				}
			}

			index++;
			currentIndexedNode = this.getTaskAt(index);
		}

		testNode.markChanged(12);
		needsRanking = true;
		return (true);
	}

	/**
	 * Keep looking recursively down through the leaves and find the lowest rank
	 *
	 * @param parentNode the node to search below
	 * @param lowestNode the lowest ranked node found so far
	 *
	 * @return the leaf with the lowest rank
	 */
	private TaskNode earliestLeaf(TaskNode parentNode, TaskNode lowestNode)
	{
		if (parentNode == null)
		{
			return lowestNode;
		}
		if (lowestNode == null)
		{
			return parentNode;
		}
		if (parentNode.isLeaf())
		{
			// Only a strictly lower rank replaces the current result, so on ties the first leaf
			// found wins.
			if (parentNode.getRank() < lowestNode.getRank())
			{
				return parentNode;
			}
			return lowestNode;
		}
		// keep collecting leaves from children, return the lowest one
		int count = parentNode.getChildCount();
		TaskNode result = lowestNode;
		for (int i = count - 1; i >= 0; i--)
		{
			result = earliestLeaf((TaskNode) parentNode.getChildAt(i), result);
		}
		return result;
	}


}
