package unnamed;

import com.renlerix.main.JXPMain;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * TaskLink.java
 *
 * A directional link between a predecessor task and a successor task, with a
 * link type and a lag.
 */
public final class TaskLink 
{

	/*################################# 
	// 
	// INSTANCE MEMBER VARIABLES 
	// 
	//###################################*/
	
	/** The predecessor task of this link */
	public TaskNode predecessor;
	
	/** The successor task of this link */
	public TaskNode successor;
	
	/** Lag added to the computed start for most link types */
	public long lag = 1;
	
	/** The type of this link */
	public DependencyType type = DependencyType.defaultType();
	
	/** Set by the lightweight constructor; suppresses change notifications */
	boolean constructing = false;
	
	/** True once the link has been connected to both tasks */
	boolean linked = false;
	
	/*################################# 
	// 
	// CONSTRUCTOR 
	// 
	//###################################*/
	
	/**
	 * Creates the link without any checks; changes to it will not notify the tasks.
	 */
	protected TaskLink(TaskNode predecessor, TaskNode successor, byte notused) {
		// constructing is never cleared, so setType and setLag on such a link never mark tasks
		// changed or record undo edits. The type stays the default and the lag stays 1.
		this.constructing = true;
		this.predecessor = predecessor;
		this.successor = successor;
		
	}
	
	/**
	 * Creates the link between two tasks with the selected or default link type
	 * 
	 * @param predecessor The predecessor task
	 * 
	 * @param successor The successor task
	 */
	public TaskLink(TaskNode predecessor, TaskNode successor) {
		// A null type falls back to the menu selection, then to the default.
		this(predecessor, successor, null);
	}
	
	/** 
	 * Creates the link between two tasks with the specified type.
	 * @param predecessor The predecessor task
	 * @param successor The successor task
	 * @param type The type of link which should connect the two tasks.
	 */
	public TaskLink(TaskNode predecessor, TaskNode successor, DependencyType type) {
		// The lag is always 1 on this path.
		this(predecessor, successor, type, 1L);
	}
	
	/**
	 * Creates the link between two tasks with the specified type,
	 * and makes sure the tasks are not null and are not the same object	  
	 * 
	 * @param predecessor The predecessor task
	 * 
	 * @param successor The successor task
	 * 
	 * @param type The type of link which should connect the two tasks.  If null or
	 * not user selectable, the selected or default type is used.
	 * 
	 * @param initialLag Not used, the lag is always set to 1
	 * 
	 * @throws RuntimeException if a task is null or both are the same task
	 */
	private TaskLink(TaskNode predecessor, TaskNode successor, DependencyType type, long initialLag) {
		if (predecessor == null) {
			throw new RuntimeException("Predecessor is null value");
		} else if (successor == null) {
			throw new RuntimeException("Successor is null value");
		} else if (successor == predecessor) {
			throw new RuntimeException("Successor and predecessor are the same objects");
		} else {
			//Make sure we have selected a user selectable link type
			if (type == null || !type.isUserSelectable()) {
				type = LinkMenu.getSelectedLink();
				if (type == null || !type.isUserSelectable()) {
					type = DependencyType.defaultType();
				}
			}
			
			this.predecessor = predecessor;
			this.successor = successor;
			// constructing is false here, so a type that differs from the initial default marks
			// both tasks changed. No undo edit is made because linked is still false.
			this.setType(type);
			// Assigned directly, so no change marks are sent.
			this.lag = 1L;
		}
	}
	
	/** 
	 * Create a task link from an xml element
	 * 
	 * @param predecessor  The predecessor task of the link
	 * @param linkElement Xml link element describing all the connection details
	 */
	public TaskLink(TaskNode predecessor, Element linkElement) {
		this.predecessor = predecessor;
		
		if (linkElement != null) {
			// Only an element named "Link" is accepted. A null element leaves just the predecessor
			// set.
			if (!linkElement.getName().equals("Link")) {
				throw new IllegalArgumentException("Invalid xml Element in for TaskLink");
   		} else {
   			this.loadFromXml(linkElement);
			}
		}
		if (predecessor != null) {
			// A predecessor id in the XML replaces the parameter. A mismatch is only printed, and
			// the XML value is kept.
			if (this.predecessor != null && this.predecessor != predecessor) {
				System.out.println("YIKES!!!, predecessor tasks don't match, xml versus parameter");
			}
		}
	}
	
	/*################################# 
	// 
	// INSTANCE METHODS 
	// 
	//###################################*/
	
	/**
	 * Tells you if the current link's type is soft, aka it is not a schedule link.
	 */
	public final boolean isSoft() {
		if (!this.type.isScheduleLink()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the link's details from an xml Element
	 * 
	 * @param element The element representing the link's xml details
	 */
	public final void loadFromXml(Element element) {
		if (element == null) return;
		
		String tempStr = null;
		TaskTreeModel taskTreeModel = (TaskTreeModel) JXPMain.getFirstProject().getService(
			ManagerType.TaskTreeModel, true);
		
		//Link's PREDECESSOR task node id
		if ((tempStr = element.getAttributeValue("predecessor")) != null 
		&& tempStr.length() > 0) {
			// Ids must be numeric, or Integer.valueOf throws NumberFormatException.
			predecessor = taskTreeModel.findNodeById(
				Integer.valueOf(tempStr));
		}
		
		//Link's SUCCESSOR task node id
		if ((tempStr = element.getAttributeValue("successor")) != null 
		&& tempStr.length() > 0) {
			this.successor = taskTreeModel.findNodeById(
				Integer.valueOf(tempStr));
		}
		
		//Link's LAG
		if ((tempStr = element.getAttributeValue("lag")) != null 
		&& tempStr.length() > 0) {
			// Both task ids are read before lag and type, because setLag and setType mark both
			// tasks changed.
			this.setLag(Long.parseLong(tempStr));
		}
		
		//Link's TYPE
		if ((tempStr = element.getAttributeValue("type")) != null 
		&& tempStr.length() > 0) {
			this.setType(DependencyType.findByCodeOrDescription(tempStr));
		}		
	}
	

	/**
	 * Registers the link with both tasks and the link index.
	 * 
	 * @return whether the link is properly established between the two tasks
	 */
	public final boolean connect() {
		// linked is cleared first, so every early return reports failure.
		this.linked = false;
	
		if (this.predecessor == null || successor == null) {
			return this.linked;
		}
	
		// Both stores are reached through the predecessors field: the successor records the
		// predecessor side and the predecessor records the successor side.
		boolean addedPredecessor = successor.predecessors.addPredecessor(this);
		if (addedPredecessor == false) {
			System.out.println("Unable to successor.taskLinkStore.addPredecessor(this): " + this);
			return this.linked;
		}
	
		boolean addedSuccesor = this.predecessor.predecessors.addSuccessor(this);
		if (addedSuccesor == false) {
			System.out.println("Unable to successor.taskLinkStore.addSuccessor(this): " + this);
			// Rolls back the entry already added to the successor. The link was never indexed.
			this.successor.predecessors.removePredecessor(this);
			return this.linked;
		}
	
		if (addedPredecessor && addedSuccesor) {
			// The link is indexed and the add edit is recorded only after both sides succeed.
			TaskTableModel.getInstance(true).addLinkToIndex(this);
			this.linked = true;
			UndoableLinkEdit.createAdd(this);
		}
		return this.linked;
	}
	
	/**
	 * Removes the link from both tasks.
	 * 
	 * @return If they had to be disconnected, aka they were connected to begin with
	 */
	public final boolean disconnect(boolean removeFromTreeTableModel) {
		boolean disconnectedSuccesor = false;
		boolean disconnectedPredecessor = false;
		
		//Try and break the link
		if (this.predecessor != null) {
			disconnectedPredecessor = this.predecessor.predecessors.removeSuccessor(this);
		}
		
		if (this.successor != null) {
			disconnectedSuccesor = this.successor.predecessors.removePredecessor(this);
		}
		
		this.linked = false;
		
		//Add an undo edit
		if (disconnectedPredecessor || disconnectedSuccesor) {
			// An undo edit is recorded only if a task actually held the link. Index removal below
			// happens whenever it is requested.
			UndoableLinkEdit.createDelete(this);
		}
		
		//Remove the link reference from the index
		if (removeFromTreeTableModel) {
			TaskTableModel table = TaskTableModel.getInstance(true);
			table.removeLinkFromIndex(this);
		}
		
		//Return whether anything was disconnected
		if (disconnectedPredecessor == false && disconnectedSuccesor == false) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns the date this link computes from the predecessor: its finish date for
	 * Finish-To-Start and Finish-To-Finish links, its start plus half its duration
	 * for LINK_RU links, else its start date.
	 */
	public final long computeStart() {
		long date;
		
		if (this.type == DependencyType.LINK_FS 
		|| this.type == DependencyType.LINK_FF) {
			// Example: with a lag of 3 and a predecessor finishing at 20, getEndOffset gives 23.
			date = this.predecessor.getFinishDate();
		} else if (this.type == DependencyType.LINK_RU) {
			// Integer division: start 10 and duration 5 give 10 + 2 = 12. The lag is not added for
			// this type.
			date = this.predecessor.getStartDate() 
			+ this.predecessor.getDuration() / 2;
		} else {
			date = this.predecessor.getStartDate();
		}
	
		return date;
	}
	
	/**
	 * Returns the computed start plus the lag, or the computed start alone for
	 * LINK_RU links.
	 */
	public final long getEndOffset() {
		if (this.type == DependencyType.LINK_RU) {
			return this.computeStart();
		} else {
			return this.computeStart() + this.lag;
		}
	}
	
	/**
	 * Sets the type of link defining the relationships between the two tasks.
	 * 
	 * @param type the new type of link
	 */
	public final void setType(DependencyType type) {
		if (this.type != type) {
			// A non-user-selectable type is printed and ignored, and the old type stays.
			if (type.isUserSelectable() == true) {
				if (this.constructing != true) {
					//Mark the tasks as being modified
					this.successor.markChanged(12);
					this.predecessor.markChanged(12);
					if (this.linked) {
						// The old code is read before this.type is replaced, so the undo edit
						// holds both values.
						UndoableLinkEdit.createUpdate(this, "type",	
							this.type.getCode(), type.getCode());
					}
				}
				this.type = type;
			} else {
				System.out.println("ERROR: Invalid Link type: " + type);
			}
		}
	}

	/**
	 * Sets the lag of the link.
	 * 
	 * @param lag The new lag
	 */
   public final void setLag(long lag){
      // An equal lag does nothing, so no change marks or undo edit are made.
      if (this.lag != lag){
         if (this.constructing != true) {
            this.successor.markChanged(12);
            this.predecessor.markChanged(12);
            if (this.linked) {
               UndoableLinkEdit.createUpdateLong(this, "lag", this.lag, lag);
            }
         }
         this.lag = lag;
      }
   }
   
   /**
	 * Indicates whether the two task links are equal, ie whether they 
	 * have the same predecessor and successor.
	 * 
	 * @param linkObject Will be cast to a tasklink if possible
	 * 
	 * @return whether the two objects are equal
	 */
	@Override
	public final boolean equals(Object linkObject) {
		if (linkObject instanceof TaskLink) {
			TaskLink link = (TaskLink) linkObject;
			// Only task identity counts: links that differ just in type or lag are equal.
			if (this.successor == link.successor
			&& this.predecessor == link.predecessor) {
				return true;
			}
		}
		
		return false;
	}
   
   /*################################# 
   // 
   // XML METHODS 
   // 
   //###################################*/
         
   /**
    * Builds the xml representation of the task link and adds it as an element to a 
    * node.  
    * 
    * @param linkElement The element that should be modified by adding the task link's xml
    * 	representation.  If this is null, then a new root link element will be created.
    * 
    * @return The modified element, or a new Root Link element 
    */
   public final Element toXml(Element linkElement) {
   	//Create the root element
   	Element newElement = new Element("Link");
      
      //Add all the link's details
   	newElement.setAttribute(this.buildAttribute("predecessor"));
   	newElement.setAttribute(this.buildAttribute("successor"));
   	newElement.setAttribute(this.buildAttribute("type"));
   	newElement.setAttribute(this.buildAttribute("lag"));
  	        
   	//Add to the parameter node if it is not null
   	if (linkElement != null) {
         linkElement.addContent(newElement);
         return linkElement;
   	} else {
   	   return newElement;
   	}
   }

   /**
    * Creates a new xml attribute with the specified type showing some detail of the link
    *
    * @param type What detail to show
    */
   private Attribute buildAttribute(String type) {
   	Attribute newAttribute = null;
   	
   	// These == tests match because toXml passes string literals, which Java interns to single
   	// instances.
   	if (type == "predecessor") {
   	   Integer id;
   		// A task without an id yields a null attribute.
   		if ((id = this.predecessor.getId()) != null) {
            String idString = id.toString();
            newAttribute = new org.jdom.Attribute("predecessor",
            idString);
   	   }
        
   	} else if (type == "successor") {
   		Integer id;
   		if ((id = this.successor.getId()) != null) {
            String idString = id.toString();
            newAttribute = new org.jdom.Attribute("successor",
   				idString);
   		}
   		
      } else if (type == "type") {
         newAttribute = new Attribute("type", this.type.getCode());
      
      } else if (type == "lag") {
         String lagString = Long.toString(this.lag);
         newAttribute = new Attribute("lag", lagString);

      } else {
         newAttribute = null;
      }
   
      return newAttribute;
   }

	/** For debug printing purposes */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer(" * Task: ");
		
		//Indicate who the predecessor and successor are
		if (this.predecessor == null) {
			buffer.append("NULL");
		} else {
			buffer.append(this.predecessor.getId());
		}
		buffer.append(" is Predecessor of Task: ");
		if (this.successor == null) {
			buffer.append("NULL");
		} else {
			buffer.append(this.successor.getId());
		}
		
		//Indicate how they relate to each other
		if (this.isSoft()) {
			buffer.append("  --> [Soft Link] Type: " + this.type);
		} else {
			buffer.append("  --> [Hard Link] Type: " + this.type);
		}
		return buffer.toString();	
	}

}
