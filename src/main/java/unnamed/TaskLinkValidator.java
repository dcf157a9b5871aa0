package unnamed;

import com.renlerix.main.JXPMain;

import java.util.ArrayList;

/**
 * Validates task links and task indenting before they are established.
 * <p>
 * There are two kinds of checks that can be made: 
 * <ol>
 *    <li> 1) Checks for conflicts on the same predecessor/successor pair
 *    <li> 2) Circular checks
 * </ol>
 * 
 * Codes below 1000 are good codes; the others report a violation.
 */
public final class TaskLinkValidator {
	
	/**
	 * Shared by every caller: addLink clears it and fills it through checkLinkConflicts, and
	 * reportLinkError reads it and then clears it again.
	 */
	private static final ArrayList messages = new ArrayList();
	
	/** 
	 * This method is good so long as we are tolerating the link
	 */
	public static boolean isGoodCode(int rc) {
		
		// 1000 itself is a violation by this test; 0 and 10 pass, and so do negative codes such as
		// -99999.
		return (rc < 1000);
	
	} // end isGoodCode method

	/**
	 * Adds the link inside a compound edit and, on a violation, shows the collected messages
	 * headed by the code's mnemonic. Returns the code from addLink.
	 */
	public static int reportLinkError(TaskLink problemLink) {
		
		int rc;
		
		CompoundEditManager scheduleManager = (CompoundEditManager) JXPMain.getFirstProject().getService(
				ManagerType.UndoCentral, true);
		
		boolean startedCompoundEdit = scheduleManager.beginCompoundEdit();
		
		rc = TaskLinkValidator.addLink(problemLink);
		if (!isGoodCode(rc)) {
			scheduleManager.isActiveAfterStopping();
			// Mnemonic of the error code
			String mnemonic;
			switch (rc) {
				case -99999:
					mnemonic = "Undefined";
					break;
				case -100:
					mnemonic = "ATTEMPTED_OPERATION";
					break;
				case 0:
					mnemonic = "IS_VALID";
					break;
				case 10:
					mnemonic = "SUCCESSFUL_OPERATION";
					break;
				case 1000:
					mnemonic = "BIGGEST_GOOD_CODE_VALUE";
					break;
				case 1010:
					mnemonic = "NOT_VALID";
					break;
				case 1100:
					mnemonic = "PRE_EXISTING_LINK";
					break;
				case 1110:
					mnemonic = "LINEAGE_VIOLATION";
					break;
				case 1120:
					mnemonic = "NULL_NODE";
					break;
				case 1130:
					mnemonic = "BLANK_NODE";
					break;
				case 1200:
					mnemonic = "UN_SUCCESSFUL_OPERATION";
					break;
				case 1210:
					mnemonic = "ERROR_DURING_OPERATION";
					break;
				default:
					mnemonic = "Undefined error code";
					break;
			}
			// Put at index 0 so the mnemonic is the first dialog line; the list is cleared once
			// copied so the next check starts empty.
			TaskLinkValidator.messages.add(0, " Code: "+mnemonic);
			String[] lines = new String[messages.size()];
			lines = (String[])messages.toArray(lines);
			TaskLinkValidator.messages.clear();
			ErrorDialog.showMessages(JXPMain.getFirstProject(), lines, "Constraint Violation", 0);
			if (scheduleManager.isCompoundEditActive()) {
				scheduleManager.stopTimer.restart();
			}
		}
						
		// Passes along whether this call began the compound edit.
		scheduleManager.endEditIf(startedCompoundEdit);
		
		return rc;
		
	} // end reportLinkError method
		
	/**
	 * Connects the link only when checkLinkConflicts returns a good code; otherwise the link is
	 * left unconnected and the bad code is returned.
	 */
	public static int addLink(TaskLink link2Add) {
		
		int rc;
		
		CompoundEditManager scheduleManager = (CompoundEditManager) JXPMain.getFirstProject().getService(
				ManagerType.UndoCentral, true);
		
		boolean startedCompoundEdit = scheduleManager.beginCompoundEdit();
		
		// The list is shared, so it is cleared here so that only this link's messages remain.
		TaskLinkValidator.messages.clear();
		rc = TaskLinkValidator.checkLinkConflicts(link2Add, messages, false);
		if (!isGoodCode(rc)) {
			return rc;
		}
		link2Add.connect();
						
		scheduleManager.endEditIf(startedCompoundEdit);
		
		return rc;
		
	} // end addLink convenience method
	
	/**
	 * Checks a candidate link: first the basic validation, then a
	 * circular search from the successor for the predecessor, and
	 * finally whether a link already exists between the two tasks.
	 * Messages are added to the list when it is not null.
	*/
	public static int checkLinkConflicts(TaskLink candidateLink, 
			                             ArrayList messagesArrayList, 
			                             boolean auxillaryWalkFlag) {
		
		boolean buildMessages = (messagesArrayList != null);
		
		int rc;
		
		rc = TaskLinkValidator.validateLink(candidateLink, messagesArrayList);
		
		if (!isGoodCode(rc)) {
			return rc;
		}
		
		// Sentinel; it stays only when no cycle is found and is then replaced by 0.
		rc = -99999;
						
		TaskLink link = candidateLink;
		
		TaskNode predecessorTask = link.predecessor;
		TaskNode successorTask = link.successor;
		
		TravelTrail trail = TrailManager.checkOutTrail();

		// Searches from the successor for the predecessor's id; a hit is reported as a lineage
		// violation (1110).
		boolean isCircular = successorTask.searchByKey(predecessorTask.getId(), trail, true, true, auxillaryWalkFlag, true, true);
		if (isCircular) {
			rc = 1110;
			if (buildMessages) {
				// Earlier messages are dropped so the trail report is the first entry.
				messagesArrayList.clear();
				messagesArrayList.add(trail.buildReport());
				messagesArrayList.add("REASON:");
				messagesArrayList.add(" Linking tasks: predecessor: ["+predecessorTask.getId()+"] and successor: ["+successorTask.getId()+"] not performed");
				messagesArrayList.add("Circular Constraint Violation:");
			}
		}
		// The trail is checked back in on both paths before the early return.
		TrailManager.checkInTrail(trail);
		
		if (!isGoodCode(rc)) {
			return rc;
		}
		
		rc = 0;
		
		// findLink looks in both directions, so an existing B to A link also blocks a new A to B
		// link.
		TaskLink existingLink = TaskLinkValidator.findLink(link.predecessor, link.successor);
		// A link compared with itself is not redundant; removeInvalidLinks checks links that are
		// already stored.
		if ((existingLink != null) && (existingLink != link) && (existingLink != null)) {
			rc = 1100;
			if (buildMessages) {
				messagesArrayList.add(" A link already exists between these tasks. \n  Existing link: "+existingLink);
				messagesArrayList.add("REASON:");
				messagesArrayList.add("Cannot add link: "+link);
				messagesArrayList.add("Redundant Constraint Violation:");
			}
		}
		
		return rc;
		
	} // end checkLinkConflicts method
	
	/**
	 * Messages are added to the list when it is not null so that the user
	 * can get feedback on why the link is not allowed.
	 */
	public static int validateLink(TaskLink taskLink, ArrayList messagesArrayList) {
		
		int rc;
		
		boolean buildMessages = (messagesArrayList != null);
		
		if (taskLink == null) {
			if (buildMessages) {
				messagesArrayList.add("Link is null");
			}
			return 1010;
		}
		
		TaskLink link = taskLink;
		
		TaskNode predecessor = link.predecessor;
		TaskNode successor = link.successor;
		if (successor == null) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Successor task is null");
			}
		}
		else if (predecessor == null) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Predecessor task is null");
			}
		}
		else if (successor == predecessor) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Cannot Link "+successor.getId()+" to self task:"+predecessor.getId());
			}
		}
		else if (successor.hasNoId()) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Cannot Link successor blank node; Task: "+successor.getId());
			}
		}
		else if (predecessor.hasNoId()) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Cannot Link predecessor blank node; Task: "+predecessor.getId());
			}
		}
		else if (!link.type.isUserSelectable()) {
			rc = 1010;
			if (buildMessages) {
				messagesArrayList.add("Link type is invalid: "+link.type);
			}
		}
		else {
			rc = 0;
		}
				
		return rc;
		
	} // end validateLink method
	
	/**
	 * Delegates with check false and returns the rules' code on either path.
	 */
	public static int validateIndent(TaskNode parentTask, TaskNode childTask, ArrayList messagesArrayList) {
		
		int rc;
		
		rc = TaskLinkValidator.validateIndentRules(parentTask, childTask, messagesArrayList, false);	
		if (!isGoodCode(rc)) {
			return rc;
		}
		
		return rc;
		
	} // end validateIndent method
	
	/**
	 * Guards the rule that a node may not become its own ancestor.
	 * <p>
	 * The first check searches from the child node for the proposed
	 * parent.  The second check searches from the proposed parent for
	 * the child, with the child's current parent marked in the trail.
	 * Messages are added to the list when it is not null.
	 */ 
	public static int validateIndentRules(TaskNode newParentNode, 
			                              TaskNode childNode, 
			                              ArrayList messageArrayList, 
			                              boolean check) {
		
		boolean buildMessages = (messageArrayList != null);
		if (buildMessages) {
			// Unlike validateLink, this clears the caller's list before adding anything.
			messageArrayList.clear();
		}
		
		// Returned unchanged when neither search finds a cycle; isGoodCode treats it as good.
		int rc = -99999;
		
		TaskNode parentTask = newParentNode;
		TaskNode child = childNode;
		
		if (parentTask == null) {
			rc = 1120;
			if (buildMessages) {
				messageArrayList.add(" This parent task is null");
				messageArrayList.add("REASON:");
				messageArrayList.add(" Indenting child task: ["+child.getId()+"] under Null parent task not performed");
				messageArrayList.add("Attempt to add child task under null parent");
			}
		}
		else if (child == null) {
			rc = 1120;
			if (buildMessages) {
				messageArrayList.add(" This child task is null");
				messageArrayList.add("REASON:");
				messageArrayList.add(" Indenting Null child task under parent task: ["+parentTask.getId()+"] not performed");
				messageArrayList.add("Attempt to add child task under null parent");
			}
		}
		else if (parentTask.hasNoId() || child.hasNoId()) {
			rc = 1130;
			if (buildMessages) {
				messageArrayList.add(" The child and/or parent task is a blank node.");
				messageArrayList.add("REASON:");
				messageArrayList.add(" Blank node operations are not allowed");
				messageArrayList.add("Improper operation on Blank Task");
			}
		}
		
		if (!isGoodCode(rc)) {
			return rc;
		}
					
		TravelTrail searchTrail = TrailManager.checkOutTrail();
		// The proposed parent is flagged 1 before the search from the child.
		searchTrail.markFlag(newParentNode, (byte) 1);
		
		//--------------------------------------------------------------
		// Search from the child for the proposed parent
		//--------------------------------------------------------------
		
		boolean isCircular;
		
		// Finding the parent's id below the child means the indent would make the child its own
		// ancestor.
		isCircular = childNode.searchByKey(parentTask.getId(), searchTrail, true, true, false, false, true);
		if (isCircular) {
			
			rc = 1110;
			if (buildMessages) {
				messageArrayList.add(searchTrail.buildReport());
				messageArrayList.add("REASON:");
				messageArrayList.add(" Indenting child task: ["+childNode.getId()+"] under parent task: ["
						+parentTask.getId()+"] not performed");
				messageArrayList.add("Circular Constraint Violation:");
			}
			
			TrailManager.checkInTrail(searchTrail);
		}
		else {
			
			TrailManager.checkInTrail(searchTrail);
			searchTrail = TrailManager.checkOutTrail();
			
			// Mark the child's current parent in the trail.
			
			TaskNode root = (TaskNode)childNode.getParent();
			if (root != null) {
				searchTrail.markFlag(root, (byte) 1);
				searchTrail.markFlag(root, (byte) 2);
			}
			
			isCircular = parentTask.searchByKey(childNode.getId(), searchTrail, true, true, false, true, false);
			if (isCircular) {
				
				rc = 1110;
				if (buildMessages) {
					messageArrayList.add(searchTrail.buildReport());
					messageArrayList.add("REASON:");
					messageArrayList.add(" Indenting child task: ["+childNode.getId()+"] under parent task: ["
							+parentTask.getId()+"] not performed");
					messageArrayList.add("Circular Constraint Violation:");
				}
			}
		}
		
		TrailManager.checkInTrail(searchTrail);
		
		return rc;
		
	} // end validateIndentRules method
	
	/**
	 * Disconnects the link between the two tasks, if there is one.
	 * @return the result of the disconnect, or false when there is no link
	 */
	public static boolean hasLink(TaskNode first, TaskNode second) {
		
		boolean removed = false;			
		// findLink checks both orientations, so whichever link exists is the one disconnected.
		TaskLink link = TaskLinkValidator.findLink(first, second);
		if (link != null) {
			removed = link.disconnect(true);
		}
		
		return removed;
		
	} // end hasLink method
	
	/**
	 * @return the desired Task Link if it exists, and null otherwise.
	 */
	public static TaskLink findLink(TaskNode one, TaskNode two) {
		
		TaskLink link = null;
		
		if ((one != null) && (two != null)) {
			// Both tasks' predecessor stores are tried, first for one to two and then for two to
			// one. The first match is returned, and null is returned when either task is null.
			link = one.predecessors.lookupLink(one, two);
			if (link == null) {
				link = two.predecessors.lookupLink(one, two);
			}
			if (link == null) {
				link = one.predecessors.lookupLink(two, one);
			}
			if (link == null) {
				link = two.predecessors.lookupLink(two, one);
			}
		}
		
		return link;
		
	} // end findLink method
	
	/**
	 * Disconnects every stored link that fails checkLinkConflicts, lists the removed links in a
	 * dialog and returns how many were removed.
	 */
	public static int removeInvalidLinks(TaskTreeModel taskTreeModel) {
		
		int rc;
		int invalidLinkCount = 0;
		
		TaskNode root = (TaskNode) taskTreeModel.getRoot();
		TaskTableModel.getInstance(true);
		
		// cachedTasks collects the messages of every check.
		TaskTreeModel.cachedTasks.clear();
		
		int indexSize = TaskTableModel.getIndexSize();
		// Walks the links from the last index down to 0.
		for (int j = indexSize-1; j >= 0; j--) {
			TaskLink link = TaskTableModel.getLink(j);
			// Messages are collected per link so the INVALID header can be placed ahead of the
			// messages the check appends.
			ArrayList linkMessages = new ArrayList();
			rc = TaskLinkValidator.checkLinkConflicts(link, linkMessages, true);
			if (!isGoodCode(rc)) {
				invalidLinkCount++;
				TaskTreeModel.cachedTasks.add(invalidLinkCount+") INVALID link: \n"+link);
				TaskTreeModel.cachedTasks.addAll(linkMessages);
				link.disconnect(true);		
			}
		}
		
		if (invalidLinkCount > 0) {
			System.out.println("Found invalid links; invalidLinkCount: "+invalidLinkCount);
			ErrorDialog.clearMessages();
			ErrorDialog.appendMessage("Number of task links removed from file: "+invalidLinkCount);
			ErrorDialog.appendMessage("These links were removed because they were invalid");
			ErrorDialog.appendMessage("A listing of the removed links follows:\n");
			ErrorDialog.appendStackTrace(TaskTreeModel.cachedTasks.toArray(), true);
			ErrorDialog.showMessage(JXPMain.getFirstProject(), "Invalid Links Removed", 2);
		}
		
		// The task manager is refreshed only when there is a root whose rank is 0 or less.
		if ((root != null) && (root.getRank() <= 0)) {
			taskTreeModel.getLock();
			ScheduleSolver.getTaskManager().rerank();
		}
		
		return invalidLinkCount;
		
	} // end removeInvalidLinks method

} // end TaskLinkValidator class
