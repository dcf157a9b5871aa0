/*
 * Collects the task nodes touched during a constraint walk, marking flags on their dependents, and
 * turns them into a text report of the links and parent-child pairs that tie them together. A
 * trail must be checked out before markFlag is used. Check-out and check-in both reset every
 * collected node, so flags do not carry over between uses. buildReport prunes and sorts the nodes
 * once, records that with the sorted flag, then writes one line per explainable node.
 */
package unnamed;

    public final class TravelTrail
    {
      /**
       * Static, so every TravelTrail instance shares this one list of nodes.
       */
      private static final ObjectArrayList nodes = new ObjectArrayList(100);
      private FoundCountComparator comparator = new FoundCountComparator();
      private boolean sorted = false;
      private boolean checkedIn = true;

      public TravelTrail(String name) 
      {
      }

      protected final void checkIn()
      {
         checkedIn = true;
             clearNodes();
      }
      
      protected final boolean checkOut()
      {
         if(checkedIn == true)
         {
         	clearNodes();
            checkedIn = false;
            return true;
         }
         else
         	throw new RuntimeException("Attempt to checkout travel trail when it is currently checked out");
      }
      
      protected final boolean isCheckedIn()
      {
         return checkedIn;
      }

      public final boolean markFlag(TaskNode nodeToMark, byte flagToMark)
      {
         if(checkedIn == true)
         	throw new RuntimeException("You can't use a travel trail that is checked into the pool!!!");

         // A node is added only when neither flag is yet set on it, so each node appears once.
         if(!nodeToMark.dependents.modified && !nodeToMark.dependents.locked)
         {
         	nodes.add(nodeToMark);
         	sorted = false;
         }

         // Flag 1 sets modified and flag 2 sets locked, each returning the earlier value: marking
         // a fresh node with 1 returns false, and again with 1 returns true. Other values set
         // nothing and return false, though the node may still have been added.
         switch(flagToMark)
         {
            case 1:
            	boolean wasMarked = nodeToMark.dependents.modified;
            	nodeToMark.dependents.modified = true;
               return wasMarked;
            case 2:
            	wasMarked = nodeToMark.dependents.locked;
            	nodeToMark.dependents.locked = true;
               return wasMarked;
            default:
               return false;
         }
      }

      public final String buildReport()
      {
        String empty = null;
        String returnValue = null;
        if(sorted == false)
        {
            for(int i=nodes.size() - 1; i>=0; i--)
        	{
                TaskNode current = (TaskNode)nodes.get(i);
                if(!current.dependents.isSet())
                {
                	TaskNode removed = (TaskNode)nodes.remove(i);
                	removed.dependents.reset();
                }
        	}

            // Sorting by descending serial via FoundCountComparator decides the order in which the
            // report lines appear.
            nodes.sort(comparator);

        	// Lists of two or fewer nodes skip the parent pairing below.
        	if(nodes.size() > 2)
        	{
        		TaskNode parentToRemove = null;

	            // Walking from the end, once a node's set parent is found earlier in the list,
	            // every node between them is dropped; for [P, A, B, C] with all set and C's parent
	            // P, A and B are removed, leaving [P, C] with C paired to P.
	            for(int i=nodes.size() - 1; i>=0; i--)
	        	{
	                TaskNode current = (TaskNode)nodes.get(i);
	                if(!current.dependents.isSet())
	                {
	                	TaskNode removed = (TaskNode)nodes.remove(i);
	                	removed.dependents.reset();
	                	continue;
	                }
	                
	                if(parentToRemove != null)
	                {
	                	if(current != parentToRemove)
	                	{
		                	TaskNode removed = (TaskNode)nodes.remove(i);
		                	removed.dependents.reset();
		                	continue;
	                	}
	                	else
	                		parentToRemove = null;
	                }

	                {
		                TaskNode parent = (TaskNode)current.getParent();
		                if(parent != null)
		                {
		                	if(parent.dependents.isSet())
		                	{
				                int index = getIndexForNode(parent, i);
				                
				                // The pair is recorded only when the parent lies earlier in the
				                // list; otherwise beta builds log the nodes and nothing changes.
				                if(index < 0 || index >= i)
				                {
				                	if(VersionInfo.beta)
				                	{
					                	System.out.println("YIKES!!!, the parent node is gone or BELOW the child node in the travel trail !?!?! inx: "+i+" parentIndex: "+index);
					                	dumpNodes();
				                	}
				                }
				                else
				                {
				                	parentToRemove = parent;
				                	current.dependents.setTaskPair(parent, current);
				                }
		                	}
		                }
	                }
	        	}
        	}

            // Later calls skip the pruning and sorting until markFlag adds a node or the trail is
            // cleared, which resets sorted.
            sorted = true;
        }

        // build report
        for(int i = 0; i < nodes.size(); i++)
        {
                TaskNode current = (TaskNode)nodes.get(i);
                String explaination = explainLink(current);
                if(explaination != null)
                       if(empty == null)
                              empty = explaination+"\n";
                       else
                              empty += explaination+"\n";
        }
         // null is returned when no node has an explanation, including when the trail is empty.
         returnValue = empty;
         return returnValue;

      };
      
      private static final String explainLink(TaskNode current)
      {
      		String text = null;
            // A link explanation takes precedence over a parent-child pair; the wording depends on
            // which end of the link or pair the current node is.
            if(current.dependents.hasLink())
            {
                   String firstLine = current.dependents.link.predecessor == current ? " * Task: "+current.dependents.link.successor.getId()+" is successor of task: "+current.getId() : " * Task: "+current.dependents.link.predecessor.getId()+" is predecessor of task: "+current.getId();
                   String secondLine = current.dependents.link.isSoft() ? "  --> [Soft Link] Type: "+current.dependents.link.type :  "  --> [Hard Link] Type: "+current.dependents.link.type;
                   text = firstLine+secondLine;
            }
            else if(current.dependents.hasTaskPair())
            {
                   String firstLine = current == current.dependents.endTask ? " * Task: "+current.dependents.startTask.getId()+" is parent of task: "+current.dependents.endTask.getId() : " * Task: "+current.dependents.endTask.getId()+" is child of task: "+current.dependents.startTask.getId();
                   text = firstLine;
            }
            return text;
      }

      // searches backwards from just after beginIndex, then forwards from the same start
      private final int getIndexForNode(TaskNode node, int beginIndex)
      {
            // The scan starts one past beginIndex, clamped to the last index; with beginIndex 3
            // and four nodes it checks 3 down to 0, then 3 upward, and returns -1 if the node is
            // absent.
            int debugStartInx = Math.max(0, beginIndex + 1);
            int debugInx = Math.min(debugStartInx, nodes.size() - 1);
            int inx = debugInx;
            for(; inx >= 0; inx--)
            {
                if(nodes.get(inx) == node)
                    return inx;
            }
            System.out.println("Did NOT find node after this many iterations: "+inx);
            for(int i = debugInx; i < nodes.size(); i++)
            {
                if(nodes.get(i) == node)
                {
                    System.out.println("getIndexForNode: SECONDARY Found node at index: "+i);
                    return i;
                }
            }
            return -1;
      }
      
      private void clearNodes()
      {
             sorted = false;
             // Each node's dependents are reset as it is removed, so the flags markFlag set do not
             // leak into the next use of the trail.
             for(int i = nodes.size() - 1; i >= 0; i--)
             {
             	TaskNode removed = (TaskNode)nodes.remove(i);    
             	removed.dependents.reset();
             }
             nodes.clear();
      }
      
      private void dumpNodes()
      {
      	System.out.println("ConstraintValidationTrail dump follows");
      	for(int i = 0; i < nodes.size(); i++)
      	{
      		TaskNode node = (TaskNode)nodes.get(i);
      		System.out.println(" foundCount: "+node.dependents.getSerial()+"  *** Task["+i+"]: "+node.getId()+" Rank: "+node.getRank()+" has explaination: "+explainLink(node));
      	}
      	System.out.println("ConstraintValidationTrail dump end");
      }
   }
