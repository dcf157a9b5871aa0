package unnamed;

import com.renlerix.main.JXPMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.jdom.Element;

/* Store predecessor and successor links to/from one task.  Has methods for doing common
 * validation procedures.
 ***/

public final class TaskLinkStore {	
	
	// owned dependency arcs.  
	// A dependency arc appears on the "owner" of either the predecessor or successor side
	// of the dependency... thus, the predecessor or successor owner is the same as the owner for 
	// property purposes.
	final ArrayList predecessors = new ArrayList(2);
	/**
	 * The owner is the successor of every predecessor link and the predecessor of every successor
	 * link; each list holds a given link at most once.
	 */
	private ArrayList successors = new ArrayList(2);	
	
	// constants used for editLinksUsingString
	// slots for component parts of an element in the "slots" array
	private static TaskLink scratchLink = new TaskLink(null, null, (byte)0);
	/**
	 * Statuses are compared with ==, so a status slot must hold one of these exact constants,
	 * never an equal string built elsewhere.
	 */
	private static String NO_CHANGE = "NO_CHANGE";
	private static String LINK_ADD = "LINK_ADD";
	private static String LINK_CHANGE = "LINK_CHANGE";
	private static String LINK_DELETE = "LINK_DELETE";
	/**
	 * Each link takes SLOT_STRIDE consecutive entries: task, type code, TaskLink, status, flag;
	 * the third link starts at index 10.
	 */
	private static int TASK_SLOT = 0;
	private static int TYPE_SLOT = 1;
	private static int LINK_SLOT = 2;
	private static int STATUS_SLOT = 3; // values of NO_CHANGE, LINK_ADD, etc...
	private static int FLAG_SLOT = 4;
	private static int SLOT_STRIDE = 5;
	
	private TaskNode owner;
		
	public TaskLinkStore(TaskNode owner) {
		// store pointer to the owning column group, used for marking it changed
		// when predecessor or successor lists change
		this.owner = owner;
	}
		
	////// C: methods for generating human-readable versions of predecessor and successor links
	// pred0Succ_1Both: 0 describes predecessors, 1 successors, anything else leaves the buffer empty
	protected final StringBuffer describeLinks(StringBuffer buffer, int pred0Succ_1Both) {
		
		if (buffer.length() > 0) buffer.delete(0, buffer.length());
		
		if (pred0Succ_1Both == 0)
			buffer = appendLinkList(buffer, this.predecessors, true);
		else if (pred0Succ_1Both == 1)
			buffer = appendLinkList(buffer, this.successors, false);
		
	  return buffer;
	}

	/**
	 * For each link this appends the other task's key, plus the type code unless the type is FS;
	 * keys 12 (FS) and 15 (SS) give "12, 15SS". The buffer is cleared first, even when the list is
	 * empty.
	 */
	private static StringBuffer appendLinkList(StringBuffer buffer, ArrayList list, boolean isPredDescListQ) {
		
		Integer linkKey;
		
		if (buffer.length() > 0) buffer.delete(0, buffer.length());
		
		if (list != null && list.size() > 0) {
			
			Iterator i = list.iterator();
			TaskLink link = null;
			while (i.hasNext()) {
				link = (TaskLink)i.next();
				linkKey = (isPredDescListQ ? link.predecessor.getId() : link.successor.getId());
				if (buffer.length() > 0) buffer.append(", ");
				buffer.append(linkKey);
				
				// the default Finish-to-Start type is not written out
				if (link.type != DependencyType.LINK_FS)
					buffer.append(link.type.getCode());
			}
		}
		
		return buffer;
		
	}  // end appendLinkList()
	
	
	//// C: for the OTHER task in a pred or succ link, fill the shared scratch link with
	// both tasks so it can be used for a Collection.indexOf() lookup in the predecessors 
	// or successors list.
	// Returns null if neither task reference is the owner.
	protected final TaskLink lookupLink(TaskNode dlPred, TaskNode dlSucc) {
		int index;
		TaskLink result = null;
		
		// The probe is one static link shared by every store, so each call overwrites the tasks
		// left by the previous call.
		if (scratchLink.constructing) {
			scratchLink.predecessor = dlPred;
		} else {
			System.out.println("ERROR: Attempt to modify predecessor link of immutable TaskLink");
		}
		if (scratchLink.constructing) {
			scratchLink.successor = dlSucc;
		} else {
			System.out.println("ERROR: Attempt to modify successor link of immutable TaskLink");
		}
		
		// A match depends on TaskLink equality between the probe and the stored link.
		if (dlPred == owner) {
			// owner is predecessor
			if ((index = successors.indexOf(scratchLink)) >= 0)
			  result = (TaskLink)successors.get(index);
		} else if (dlSucc == owner) {
			// owner is successor
			if ((index = predecessors.indexOf(scratchLink)) >= 0)
				result = (TaskLink)predecessors.get(index);
		}
			
		return result;
		
	}  // end lookupLink()
	
	
	////////// C: utility code for removing all links of this linkstore
	protected final void removeAllLinks() {
		// since a TL can only be in either list once, doesn't matter what order 
		// we delete from preds and succs
		// list is walked backwards because disconnecting removes the link from this linkstore
		
		int i;
		TaskLink link;
		
		for (i = this.predecessors.size() - 1; i >= 0; i--) {
			link = (TaskLink) this.predecessors.get(i);
			link.disconnect(true);  // will handle removing the link from this linkstore!
		}
		for (i = this.successors.size() - 1; i >= 0; i--) {
			link = (TaskLink) this.successors.get(i);
			link.disconnect(true);  
		}
	}
	
	////// C: for allowing other objects to read the predecessor and successor lists
	
	public final int getPredecessorCount() {
		return predecessors.size();
	}
	public final int getSuccessorCount() {
		return successors.size();
	}
	/**
	 * Follows ArrayList.toArray: an array large enough is filled and returned, otherwise a new one
	 * of its runtime type is made.
	 */
	public final Object[] toPredecessorArray(Object[] temp) {
		return predecessors.toArray(temp);
	}
	public final Object[] toSuccessorArray(Object[] temp) {
		return successors.toArray(temp);
	}
	public final TaskLink getPredecessor(int index) {
		TaskLink link;
		// A negative index is not caught here and makes ArrayList.get throw.
		if (index >= this.predecessors.size()) {
			link = null;
		} else {
			link = (TaskLink)this.predecessors.get(index);
		}
		return link;
	}
	public final TaskLink getSuccessor(int index) {
		TaskLink link;
		if (index >= this.successors.size()) {
			link = null;
		} else {
			link = (TaskLink)this.successors.get(index);
		}
		return link;
	}
	
	
	////// C, D: utility methods that MUST only be called from the owner's edit methods !

	//////////// pred add/remove
	protected final boolean addPredecessor(TaskLink link) {
		// Only a link whose successor is this owner is accepted, and only once; success calls
		// markChanged(0) and markChanged(3), refusal leaves the list untouched and returns false.
		boolean result = false;
		if (link.successor != owner) {
			System.out.println("ERROR: attempt to add predecessor link and successor not owner");
		} else {
			if (!(predecessors.contains(link))) {
				predecessors.add(link);
				owner.markChanged(0);
				owner.markChanged(3);
				result = true;
			} else {
				System.out.println("ERROR: attempt to add a predecessor link that already exists");
			}
		}
		return result;
	}
	protected final boolean removePredecessor(TaskLink link) {
		// Removal marks the same codes as the add; a missing link only prints and returns false.
		boolean result = false;
		int i;
		if ((i = predecessors.indexOf(link)) >= 0) {
			predecessors.remove(i);
			owner.markChanged(0);
			owner.markChanged(3);
			result = true;
		} else {
			System.out.println("ERROR: attempt to remove predecessor link that does not exist");
		}

		return result;
	}
	
	//////////// succ add/remove
	protected final boolean addSuccessor(TaskLink link) {
		// Mirrors addPredecessor for links whose predecessor is the owner, marking 1 and 3.
		boolean result = false;
		if (link.predecessor != owner) {
			System.out.println("ERROR: attempt to add successor link and predecessor not owner");
		} else {
			if (!(successors.contains(link))) {
				successors.add(link);
				owner.markChanged(1);
				owner.markChanged(3);
				result = true;
			} else {
				System.out.println("ERROR: attempt to add a successor link that already exists");
			}
		}
		return result;
	}
	protected final boolean removeSuccessor(TaskLink link) {
		boolean result = false;
		int i;
		if ((i = successors.indexOf(link)) >= 0) {
			successors.remove(i);
			owner.markChanged(1);
			owner.markChanged(3);
			result = true;
		} else {
			System.out.println("ERROR: attempt to remove successor link that does not exist");
		}

		return result;
		
	}		
	
	// preBeforeSucc: 0 edits the predecessor list, 1 the successor list
	protected final boolean editLinksUsingString(String linkString, int preBeforeSucc, ArrayList msgDrain) {
		// Replaces one whole list with the links named in linkString. Parsing, key lookup and
		// validation all run before any link changes, and nothing is applied unless every entry
		// validates. A null or empty string marks every current link for deletion. Errors go to
		// msgDrain only when it is not null.
		boolean allOK = true;
		
	  TaskNode pred;
		TaskNode succ;
		TaskNode other;
		boolean ownerIsPred;
		ListIterator i;
		
		TaskNode tempTask;
		DependencyType tempLinkType;
		Object[] slots;  // meaning changes every FIFTH element !!!!!
	  int i2;
	  TaskLink flink;
	  Integer otherKey;
	  int insertIndex;  // incrementing in strides of 5
	  
	    TaskNode.clearTasks();

	    // step ONE -- parse the new linkstring

	    if (preBeforeSucc == 0) {
		  // With 0 the owner is the successor of every edited link, so the other task is each
		  // link's predecessor.
		  ownerIsPred = false;
		  slots = parseLinkSpec(linkString, this.predecessors.size(), msgDrain);
		} else if (preBeforeSucc == 1) {
		  ownerIsPred = true;
		  slots = parseLinkSpec(linkString, this.successors.size(), msgDrain);
		} else {
      System.out.println("ERROR: editLinksUsingString: invalid constraintType");
	    return false;
	  	}
		  
	  	// parseLinkSpec returns null only on a syntax error, which it has already reported.
	  	if (slots == null) {
	  		// if msgDrain is null, return silently !!!
	    	return false;
	  	}

	  
	  	// V: at this point, slots[] has (# of current links + # of links being added)
	  	// * 5 slots
	  
	    // step 2: replace task keys in slots[] by real task objects
	    
	  	TaskTreeModel tasktree = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
	  	String tempKeyStr;
	  	Integer tempKey;
	  	for (i2 = 0; i2 < slots.length; i2 += SLOT_STRIDE) {
	  		tempKeyStr = (String) slots[i2];
	  		if (tempKeyStr == null)
	  			break;
	    		// A digit run beyond int range makes Integer.valueOf throw NumberFormatException.
	    		try {
	    			tempKey = Integer.valueOf(tempKeyStr);
	    		} catch (NumberFormatException e) {
	    			if (msgDrain != null)
	    				msgDrain.add("ERROR: Invalid task key: " + tempKeyStr);
	    			return false;
	    		}
	    		if ((tempTask = tasktree.findNodeById(tempKey)) == null) {
	      		if (msgDrain != null) 
	      			msgDrain.add("ERROR: Invalid task key: " + tempKey);
	      		return false;
	      	} else {
	      		// V: found the task !!
	      		slots[i2] = tempTask;
	      		// normalizing description of link type !!!!!
	      		tempLinkType = DependencyType.findSelectable((String) slots[i2 + TYPE_SLOT]);
	      		slots[i2 + TYPE_SLOT] = tempLinkType.getCode();
	      	}
	  	}  // end of loop transforming list of string IDs to actual tasks
	  
	  
	  	// step 3:  match the parsed slots[] against the current links and 
	  	// ID which links to add, change, delete or leave alone
	  	
	  	i = (!ownerIsPred) ? this.predecessors.listIterator() : this.successors.listIterator();
	  	// insertIndex stays -1 until the first deleted link is found
	  	insertIndex = -1;
	    while (i.hasNext()) {
	    	i2 = 0;
	    	boolean currentFound = false;
	    	flink = (TaskLink) i.next();
	    	otherKey = (!ownerIsPred) ? flink.predecessor.getId() : flink.successor.getId();
	    	
	      // is there a task in this slot that is this flinks succ/pred ?
	      while (i2 < slots.length) {
	      	// stop at the first empty task slot, so that i2 ends up one past the parsed links
	      	if (slots[i2] == null) {
	      		break;
	      	}
	      	// A key listed twice in the string gets the same existing link in both of its slots.
	      	if (otherKey.equals(((TaskNode)slots[i2]).getId())) {
	      		// V: found an existing link !!!!
	      		currentFound = true;
	      		slots[i2 + LINK_SLOT] = flink;
	      		slots[i2 + FLAG_SLOT] = Boolean.TRUE;
	      		if (flink.type.getCode() == (String) slots[i2 + TYPE_SLOT]) {
	      			slots[i2 + STATUS_SLOT] = NO_CHANGE;
	      		} else {
	      			slots[i2 + STATUS_SLOT] = LINK_CHANGE;
	      		}
	      	}
	        i2 += SLOT_STRIDE;
	      }  // end of loop to check for match with each current link
	      
	      // Deletion entries go after the parsed links and leave the task slot null, so every
	      // later scan still stops at the same i2. The array has a stride for each current link,
	      // so each deletion gets one.
	      if (! currentFound) {
	      	// V:  this link did not appear in the new list
	      	if (insertIndex < 0)
	      		insertIndex = i2;  // use the index one past the end !!!!
	      	// must check for array full every time, not just on the first !!!
	      	if ((insertIndex + SLOT_STRIDE) <= slots.length) {
	      		slots[insertIndex + LINK_SLOT] = flink;
	      		slots[insertIndex + STATUS_SLOT] = LINK_DELETE;
	      		slots[insertIndex + FLAG_SLOT] = Boolean.TRUE;
	      		insertIndex += SLOT_STRIDE;
	      	}
	      }
	      
	    }  // end of loop through each current link
	  
	  
	    // V:  at this point all links to be examined are seated in slots, and each slot has
	    // a status & flag slot
	    
	    /////// SECOND LOOP:  validate adds and changes and set the flags
	  	i2 = 0;
	    // The first failure stops validation; with allOK false the third loop applies nothing, so
	    // later entries need no check.
	    while (i2 < slots.length) {
	      if (slots[i2 + STATUS_SLOT] == null)
	      	break;
	    	if (slots[i2 + STATUS_SLOT] == NO_CHANGE) {
	    		slots[i2 + FLAG_SLOT] = Boolean.TRUE;
	    	} else if (slots[i2 + STATUS_SLOT] == LINK_ADD) {
	    		// doesn't use preexisting TL, built from scratch
	    		other = (TaskNode)slots[i2 + TASK_SLOT];
	    		// A link from the owner to itself is refused.
	    		if (other == owner) {
	    			slots[i2 + FLAG_SLOT] = Boolean.FALSE;
	    			allOK = false;
	    			if (msgDrain != null)
	            msgDrain.add("ERROR: Successor and predecessor tasks are the same");
	    			break;	
	    		}
	      	int newLinksCode;
	    		TaskLink newLink;
	    		// The new link is built here but not connected; only the third loop connects it.
	    		if (ownerIsPred) {
	    			pred = owner;
	    			succ = other;
	    			newLink = new TaskLink(pred, succ, DependencyType.findByCodeOrDescription((String) slots[i2 + TYPE_SLOT]));
	    		} else {
	    			pred = other; 
	    			succ = owner;
	    			newLink = new TaskLink(pred, succ, DependencyType.findByCodeOrDescription((String) slots[i2 + TYPE_SLOT]));
	    		}
	    		slots[i2 + LINK_SLOT] = newLink;
	    		
	      	newLinksCode = TaskLinkValidator.checkLinkConflicts(newLink, msgDrain, true);
	      	if (! TaskLinkValidator.isGoodCode(newLinksCode)) {
	        		allOK = false;
	        		slots[i2 + FLAG_SLOT] = Boolean.FALSE;
	    				break;
	      	} else {
	  					slots[i2 + FLAG_SLOT] = Boolean.TRUE;
	  			}
	    	} else if (slots[i2 + STATUS_SLOT] == LINK_CHANGE) {
	    		TaskLink fuv = (TaskLink)slots[i2 + LINK_SLOT];
	    		int validCode;
	    		validCode = TaskLinkValidator.checkLinkConflicts(fuv, msgDrain, true);
	    		if (! TaskLinkValidator.isGoodCode(validCode)) {
	    			allOK = false;
	    			slots[i2 + FLAG_SLOT] = Boolean.FALSE;
	    			break;
	    		} else {
	    			slots[i2 + FLAG_SLOT] = Boolean.TRUE;
	    		}
	    	} else if (slots[i2 + STATUS_SLOT] == LINK_DELETE) {
	    		slots[i2 + FLAG_SLOT] = Boolean.TRUE;  
	    		// anything else -- no way!
	    	} else {
		    	// broke past viable status values
		    	if (msgDrain != null)
		    		msgDrain.add("ERROR: weird link status value: " + slots[i2 + STATUS_SLOT]);
		    	allOK = false;
		    	break;
	    	}
	    	
	    	i2 += SLOT_STRIDE;
	    }  // end of examination of all links
	  
	  	// FINAL:  apply additions, changes and deletions, only if everything validated
	  	
	  	//////// THIRD LOOP:  to add/remove/change links (after validation of individual links)
	  	i2 = 0;
	  	// Applies in slot order: adds and type changes in string order, then deletions.
	  	while (allOK && i2 < slots.length) {
	  		if (slots[i2 + STATUS_SLOT] == null)
	  			break;
	  		if (slots[i2 + STATUS_SLOT] == NO_CHANGE) {
	  			// unchanged link, nothing to apply
	  		} else if (slots[i2 + STATUS_SLOT] == LINK_ADD) {
	  			flink = (TaskLink) slots[i2 + LINK_SLOT];
	  			flink.connect();
	  		} else if (slots[i2 + STATUS_SLOT] == LINK_CHANGE) {
	  			flink = (TaskLink) slots[i2 + LINK_SLOT]; 
	  			flink.setType(DependencyType.findByCodeOrDescription((String) slots[i2 + TYPE_SLOT]));
	  		} else if (slots[i2 + STATUS_SLOT] == LINK_DELETE) {
	  			flink = (TaskLink) slots[i2 + LINK_SLOT];
	  			flink.disconnect(true);
	  		} else {
		    	// broke past viable status values
		    	if (msgDrain != null)
		    		msgDrain.add("ERROR: weird link status value: " + slots[i2 + STATUS_SLOT]);
		    	return false;
	    	}
	  		i2 += SLOT_STRIDE;
	    }
    
    if (!allOK && msgDrain != null) {
    	msgDrain.add("ERROR: At least one of the changes was invalid");
    }
  	return allOK;
    
	}  // end of editLinksUsingString()
	


  
	/**
	 * Returns SLOT_STRIDE entries for each segment plus each current link, each segment filled
	 * with key string, type code, LINK_ADD and FALSE; returns null on a syntax error. "12,15ss"
	 * with 3 current links gives 25 entries with types FS and SS.
	 */
	private static Object[] parseLinkSpec(String linkSpec, int currentLinks, ArrayList errors) {

		Object[] linkSlots = null;  // null == validation failure ! 
		char[] linkSpecChars;
		if (linkSpec == null)
			linkSpecChars = new char[0];
		else 
			linkSpecChars = linkSpec.toCharArray();
		boolean allGoodChars = true;
		
		// STEP 1: blank out illegal characters from spec
		for (int i = linkSpecChars.length - 1; i >= 0; i--) {
			
			// continue if all kosher
			if (linkSpecChars[i] == 0) continue;
			if (Character.isDigit(linkSpecChars[i])) continue;
			// Letters are upper-cased before the check, so fs and FS are both kept; any other
			// letter is blanked like punctuation.
			if (Character.isLetter(linkSpecChars[i])) {
				linkSpecChars[i] = Character.toUpperCase(linkSpecChars[i]);
				if (linkSpecChars[i] == 'F' || linkSpecChars[i] == 'S'
					|| linkSpecChars[i] == 'R' || linkSpecChars[i] == 'U')
					continue;
			}
			if (linkSpecChars[i] == ',') continue;
			
			// V, if it got here, illegal char !
			linkSpecChars[i] = 0;
			
		}
		
		// compact, omitting removed chars
		ArrayFactory.compactChars(linkSpecChars);
		
		// STEP 2: trim multiple, leading and trailing commas
		boolean lastCharWasComma = true;
		// lastCharWasComma starts true, so a leading comma is blanked as well; ",,12" becomes
		// "12".
		for (int i = 0; i < linkSpecChars.length; i++) {
			if (linkSpecChars[i] == ',') {
				if (lastCharWasComma) {
					linkSpecChars[i] = 0;
				}
				lastCharWasComma = true;
			} else {
				lastCharWasComma = false;
			}
		}
		// trim trailing comma
		for (int i = linkSpecChars.length - 1; i >= 0; i--) {
			if (linkSpecChars[i] == ',') {
				linkSpecChars[i] = 0;
			} else if (linkSpecChars[i] == 0) {
				continue;
			} else {
				// got a non-zero non-trailing comma
				break;
			}
		}
		// compact, omitting removed chars
		ArrayFactory.compactChars(linkSpecChars);
		
		// STEP 3: each comma segment must be digits followed by 0 or 2 letters
		int digitsInRun = 0;
		int lettersInRun = 0;
		// Zero chars are assumed to sit only at the end after compactChars, so the first one ends
		// the scan.
		for (int i = 0; i < linkSpecChars.length; i++) {
			if (Character.isDigit(linkSpecChars[i])) {
				if (lettersInRun > 0) {
					if (errors != null)
					  errors.add("Parsing Error: letter followed by a digit");
					allGoodChars = false;
					break;
				}
				digitsInRun++;
				lettersInRun = 0;
			} else if (Character.isLetter(linkSpecChars[i])) {
				if (lettersInRun >= 2) {  // another letter found
					if (errors != null)
					  errors.add("Parsing Error: more than 2 consecutive letters");
					allGoodChars = false;
					break;
				} else {  // 0-1 letters found
					lettersInRun++;
				}
			} else if (linkSpecChars[i] == ',') {
				if (digitsInRun <= 0) {
					if (errors != null)
					  errors.add("Parsing Error: No digits found in a comma segment");
					allGoodChars = false;
					break;
				} else if (lettersInRun != 0 && lettersInRun != 2) {  // not 0 or 2
					if (errors != null)
					  errors.add("Parsing Error: Incorrect number of letters in comma segment");
					allGoodChars = false;
					break;
				}
				// at this point, got valid [digits] plus [0 or 2 letters]
				digitsInRun = 0;
				lettersInRun = 0;
			} else {
				break;
			}
		}
		
		if (allGoodChars && (digitsInRun > 0 || lettersInRun > 0)) {
			if (digitsInRun <= 0) {
				if (errors != null)
				  errors.add("Parsing Error: No digits found in a comma segment");
				allGoodChars = false;
			} else if (lettersInRun != 0 && lettersInRun != 2) {
				if (errors != null)
				  errors.add("Parsing Error: Incorrect number of letters in comma segment");
				allGoodChars = false;
			}
		}
		
		if (allGoodChars) {
			  ///// examine remaining spec, presumably entirely legal characters
			  // now count how many chars remain non-zero and how many comma segments there are
    		int nonZeroLength = linkSpecChars.length;
    		int segmentCount = 0;
    		for (int i = linkSpecChars.length - 1; i >= 0; i--) {
    			if (linkSpecChars[i] == 0) {
    				nonZeroLength--;
    			} else if (linkSpecChars[i] == ',') {
    				segmentCount++;
    			}
    		}
    		if (nonZeroLength > 0) {
    			segmentCount++;
    		}
    		StringBuffer trimmedSpec = new StringBuffer(nonZeroLength);
    		trimmedSpec.append(linkSpecChars, 0, nonZeroLength);
    		// room for every parsed link plus every current link, which may be marked for deletion
    		linkSlots = new Object[(segmentCount + currentLinks) * SLOT_STRIDE];
    		int currentSlot = 0;
    		int i = 0;
        int digitsCounted = 0; 
        int lettersCounted = 0;
        int segmentStart = 0;
    		while (i < nonZeroLength) {
    			if (Character.isDigit(linkSpecChars[i])) {
    				digitsCounted++;
    			} else if (Character.isLetter(linkSpecChars[i])) {
    				lettersCounted++;
    			} else if(linkSpecChars[i] == ',') {
    				if (digitsCounted > 0) {
    					// The key is the digit run from segmentStart, with the letters right after
    					// it; a segment without digits still advances currentSlot.
    					linkSlots[currentSlot] = new String(linkSpecChars, segmentStart, digitsCounted);
    					linkSlots[currentSlot + STATUS_SLOT] = LINK_ADD;
    					linkSlots[currentSlot + FLAG_SLOT] = Boolean.FALSE;
    					
    					// now handle the letters following the digits if existing !!!
    					if (lettersCounted > 0) {
    						String ltr = new String(linkSpecChars, segmentStart + digitsCounted, lettersCounted);
    						linkSlots[currentSlot + TYPE_SLOT] = ltr;
    					} else {
    						linkSlots[currentSlot + TYPE_SLOT] = DependencyType.defaultType().getCode();
    					}
    					
        		}
    				segmentStart = i + 1;  // start after comma
    				digitsCounted = 0;
    				lettersCounted = 0;
    				currentSlot += SLOT_STRIDE;
    			}
    			i++;
    		}
    		// mop up case with trailing number but no comma
    		if (digitsCounted > 0) {
    			linkSlots[currentSlot] = new String(linkSpecChars, segmentStart, digitsCounted);
    			linkSlots[currentSlot + STATUS_SLOT] = LINK_ADD;
    			linkSlots[currentSlot + FLAG_SLOT] = Boolean.FALSE;
    			
    			// now handle the letters following the digits if existing !!!
    			if (lettersCounted > 0) {
    				String ltr = new String(linkSpecChars, segmentStart + digitsCounted, lettersCounted);
    				linkSlots[currentSlot + TYPE_SLOT] = ltr;
    			} else {
    				linkSlots[currentSlot + TYPE_SLOT] = DependencyType.defaultType().getCode();
    			}

    			
    		}
	
		} // end of conditional block for initializing stuff when the parse worked thus far !!!
		
		return linkSlots;
		
	}  // end of parseLinkSpec()

	
	/**
	 * Only successor links are written, last first; a null element is returned unchanged.
	 */
	public final Element writeSuccessorLinks(Element elem) {
		// elem may be null anytime, return it and walk away
		if (elem != null) {
			for (int i = successors.size() - 1; i >= 0; i--) {
				((TaskLink)successors.get(i)).toXml(elem);
			}
		}
		return elem;
	}
	
	
	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("   TaskLinkStore owner is: " + owner.getId() + "\n");
		ListIterator i;
		i = predecessors.listIterator();
		while(i.hasNext()) {
			buf.append(((TaskLink)i.next()).toString());
		}
		i = successors.listIterator();
		while(i.hasNext()) {
			buf.append(((TaskLink)i.next()).toString());
		}
		buf.append("********* END OF TaskLinkStore.toString() *************");
		return buf.toString();
	}  // end of TaskLinkStore.toString()
  	
}  // end of TaskLinkStore class
