package unnamed;

import com.renlerix.main.JXPMain;

import org.jdom.Element;

/**
* An object intended to represent the link between the analytical 
* task node and a particular resource.  This object manages
* attaching and removing itself from both the task.resourceLinks and
* the resource.assignments lists.
*/

public final class TaskResourceLink {
	
	private boolean dirty = false;
	private boolean active = false;

	//----------------------------------------------
	// Allocations to tasks are allowed in 1/100 increments and
	// are kept as a fraction; a percent value of 100 means the
	// resource is fully allocated.
 	//----------------------------------------------

	public TaskNode task = null;
	public Resource resource = null;
	
	/**
	 * Fraction of full allocation: 1f is 100 percent and 0.5f is 50.
	 */
	float fraction = 1f;
	public int priority = -10;
	
	//----------------------------------------------
	// The following index values are for internal use.  They allow 
	// an undo or redo to put the link back at its place in the lists 
	// without searching them.  The index is set when the link is 
	// saved to xml.
	//----------------------------------------------
	int taskIndex = -1;
	
	/**
	 * toXml sets taskIndex from resource.assignments and resourceIndex from task.resourceLinks,
	 * and loadXml reinserts into those same lists.
	 */
	int resourceIndex = -1;

	/**
	 * Leaves task and resource null and fraction at 1.
	 */
	public TaskResourceLink(boolean ignore) {
		// does nothing; just creates a dummy object
	} // end dummy constructor
	
	public TaskResourceLink(TaskNode task, Resource resource) {
		this(task, resource, 100);
	} // end 2 parameter constructor
	
	public TaskResourceLink(TaskNode task, Resource resource, int percent) {
		this.assign(task, resource, percent);
	} // end 3 parameter constructor

	/**
	 * A mismatch between the xml task and the given task is only printed; the xml task is kept.
	 */
	public TaskResourceLink(TaskNode task, Element element) {
		
		this.task = task;
		// --------------------------------------------
		// Warn when the task from the xml differs from the given task.
		// --------------------------------------------
		if (element != null) {
			String elementName = element.getName();
			if (!elementName.equals("TaskResourceLink")) {
				throw new IllegalArgumentException("Invalid xml Element in for TaskResourceLink");
			}
			this.loadXml(element);
		}
		if ((task != null) && (this.task != null) && (this.task != task)) {
			System.out.println("YIKES!!!, task does not match xml versus parameter");
			System.out.println("task is: "+task.describeTask());
			System.out.println("this.taskNode is: "+this.task.describeTask());
		}
		
	} // end 2 parameter constructor

	public void assign(TaskNode task, Resource resource, int percent) {
		
		if (task == null) {
			throw new IllegalArgumentException("TaskTreeNode is null value");
		}
		if (resource == null) {
			throw new IllegalArgumentException("ResourceNode is null value");
		}
		if ((percent < 0) || (percent > 100)) {
			throw new IllegalArgumentException("Percent must be in range of 0 to 100");
		}
				
		this.task = task;
		this.resource = resource;				
		this.setPercent(percent);
		
		return;
		
	} // end assign method

	public void setPercent(int percent) {
		
		int old = this.getPercent();
		
		// Out-of-range or unchanged values return silently, with no change mark and no undo edit.
		if ((percent < 0) || (percent > 100) || (percent == old)) {
			return;
		}
		
		// 100 stores 1, while 50 stores 0.5.
		if (percent < 100) {
			this.fraction = (float)percent;
			this.fraction /= 100;
		}
		else {
			this.fraction = 1;
		}
		
		this.task.markChanged(4);
		
		this.resource.refreshNode();
		
		// An update edit is recorded only once attach has succeeded.
		if (this.active) {
			LinkEdit.createUpdateEdit(this, "percent", old, this.getPercent());
		}
		
		return;
		
	} // end setPercent method
	
	public int getPercent() {
		
		// The cast truncates toward zero.
		int percent = (int) (this.fraction*100);
		return percent;
		
	} // end getPercent method

	public boolean isPartial() {
		boolean partial;
		if (this.fraction < 1) {
			partial = true;
		}
		else {
			partial = false;
		}
		
		return partial;
		
	} // end isPartial method
	
	/**
	 * Adds to the task's store first, then to the resource's assignments. If the second add fails,
	 * detach undoes the first. The default resource and duplicates are refused. Returns whether
	 * the link is active.
	 */
	public boolean attach() {
		
		boolean tSuccess = false;
		boolean rSuccess = false;
		if ((this.task == null) || (this.resource == null)) {
			return false;
		}

		TaskResourceLinkStore store = this.task.resourceLinks;

		if (store.containsLink(task, resource)) {
			// The store should not hold duplicate entries.
			System.out.println("ERROR: Trying to add TaskResourceLink that already exists"+this.toString());
		}
		else {
			Resource defaultResource = CalendarTreeModel.getInstance(true).getDefaultResource();
			if (this.resource == defaultResource) {
				System.out.println("ERROR: Cannot add default resource as a link: "+this.toString());
			}
			else {
				tSuccess = store.addLink(this);
				if (tSuccess) {
					rSuccess = this.resource.assignments.addLink(this);
					if (!rSuccess) {
						System.out.println("Unable to successor.taskLinkStore.addSuccessor(this): "+this);
						this.detach();
						return false;
					}
				}
			}
		}
		// Marked active, with an add edit, only when both stores accepted the link.
		if (tSuccess && rSuccess) {
			this.active = true;
			LinkEdit.createAddEdit(this);
		}
		return this.active;
		
	} // end attach method
	
	public boolean detach() {
		
		boolean tSuccess = false;
		boolean rSuccess = false;
		Element element = null;
		
		CompoundEditManager undoManager = 
			(CompoundEditManager)JXPMain.getFirstProject().getService( 
					ManagerType.UndoCentral, true);
		if (undoManager.enabled) {
			// The undo element is built before the link is removed from either store.
			element = LinkEdit.buildLinkElement(this, "delete", null, null);
		}
		if (this.task != null) {
			tSuccess = this.task.resourceLinks.removeLink(this);
		}
		if (this.resource != null) {
			rSuccess = this.resource.assignments.removeLink(this);
		}
		
		// --------------------------------------------
		// Only mess with the undoStack if we were able to complete
		// --------------------------------------------

		if ((tSuccess || rSuccess)) {
			if (element != null) {
				undoManager.addUndoableEdit(new LinkEdit(element));
			}
		}
		
		// This always returns true, whatever the removals did.
		active = false;
		
		if (!active) {
			return true;
		}
		
		return false;
		
	} // end detach method
	
	public boolean equals(Object object) {
		
		if (object instanceof TaskResourceLink) {
			TaskResourceLink link = (TaskResourceLink) object;
			// Identity of task and resource only; percent is ignored.
			if ((this.task == link.task) && (this.resource == link.resource)) {
				return true;
			}
		}
		
		return false;

	} // end equals method

	public void loadXml(Element element) {
		
		if (element == null) {
			return;
		}
		
		// --------------------------------------------
		// The undo is a special case.
		// --------------------------------------------
		boolean manualRestoration = false;
		
		String elementName = element.getName();
		
		// Undo and Redo elements also reinsert the link at its saved positions; a plain
		// TaskResourceLink element only restores values.
		if (elementName.equals("Undo")) {
			manualRestoration = true;
		}
		else if (elementName.equals("Redo")) {
			manualRestoration = true;
		}
	    
		String idValue = element.getAttributeValue("task");
		if (idValue != null) {
			Integer taskID = Integer.valueOf(idValue);
			TaskTreeModel taskTreeModel = (TaskTreeModel)JXPMain.getFirstProject( ).getService( 
					ManagerType.TaskTreeModel, true);
			this.task = taskTreeModel.findNodeById(taskID);
		}
		idValue = element.getAttributeValue("resource");
		if (idValue != null) {
			Integer resourceID = Integer.valueOf(idValue);
			CalendarTreeModel model = CalendarTreeModel.getInstance(false);
			this.resource = (Resource)model.findNode(resourceID);
		}
		idValue = element.getAttributeValue("taskIndex");
		if (idValue != null) {
			this.taskIndex = Integer.parseInt(idValue);
			if (manualRestoration) {
				this.resource.assignments.moveLink(this, this.taskIndex);
			}
		}
		idValue = element.getAttributeValue("resourceIndex");
		if (idValue != null) {
			this.resourceIndex = Integer.parseInt(idValue);
			if (manualRestoration) {
				if (manualRestoration) {
					this.task.resourceLinks.moveLink(this, this.resourceIndex);
				}
			}
		}
		idValue = element.getAttributeValue("percent");
		if (idValue != null) {
			int value = Integer.parseInt(idValue);
			// Goes through setPercent; a newly built link is not yet active, so no update edit is
			// recorded.
			this.setPercent(value);
		}
		
	} // end loadXml method
	
	protected Element toXml(Element parentElement) {
		
		Element element = new Element("TaskResourceLink");
		
		TaskNode task = this.task;
		Resource resourceNode = this.resource;
		
		Integer id = task.getId();
		if (id != null) {
			element.setAttribute("task", id.toString());
		}
		// Stored in the field as well, so a later undo can reinsert at this position. When it is
		// -1 the attribute is left out.
		this.taskIndex = resourceNode.assignments.indexOfLink(this);
		if (this.taskIndex >= 0) {
			element.setAttribute("taskIndex", Integer.toString(this.taskIndex));
		}
		id = resourceNode.getId();
		if (id != null) {
			element.setAttribute("resource", id.toString());
		}
		this.resourceIndex = task.resourceLinks.indexOfLink(this);
		if (this.resourceIndex >= 0) {
			element.setAttribute("resourceIndex", Integer.toString(this.resourceIndex));
		}
		element.setAttribute("percent", Integer.toString(this.getPercent()));

		// Returns the parent when one is given, otherwise the new element.
		if (parentElement != null) {
			parentElement.addContent(element);
			return parentElement;
		}
		
		return element;
		
	} // end toXml method

	public String toString() {
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("   Task is: "+this.task.getId()+"\n");
		buffer.append("   Resource is: "+this.resource.getId()+"\n");
		// Prints the raw fraction, not the percent.
		buffer.append("   Percent is: "+this.fraction+"\n");
		
		return buffer.toString();
		
	} // end toString method

} // end TaskResourceLink class
