/*
 * Models one dated constraint on a task: a link type, a time, a priority, an integer key and an
 * optional name, all readable from and writable to a JDOM element. Each setter that changes a
 * value follows the same order. First captureUndoState serializes the current state, then the
 * field changes, then pushUndo pairs that earlier snapshot with a fresh one and hands the
 * resulting edit to the undo manager of the first project. Type and time changes also mark the
 * owning task changed. When there is no owner, the owner has no id, or the manager is disabled, no
 * snapshot is taken and no edit is recorded.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import org.jdom.Element;

public final class ArbitraryConstraint {
private TaskNode owner = null;

	public LinkType linkType = LinkType.SA;
	/**
	 * Evaluated while linkType is still SA, so a new constraint starts at SA's default time,
	 * Long.MIN_VALUE.
	 */
	public long dateTime = linkType.getDefaultTime();
	private int priority = 0;
	Integer key = new Integer(0);
	public String name = null;



	/**
	 * The setters run before owner is assigned, so construction neither records undo edits nor
	 * marks the task changed.
	 */
	public ArbitraryConstraint(TaskNode owner, Integer key, LinkType linkType, long dateTime) {

		this.setKey(key);
		this.setLinkType(linkType);
		this.setDateTime(dateTime);
		this.owner = owner;
	}

	/**
	 * readXml also runs while owner is still null, so loading records no undo edits and marks
	 * nothing changed.
	 */
	public ArbitraryConstraint(TaskNode owner, Element e) {

		this.readXml(e);
		this.owner = owner;
	}


	/**
	 * A null key is logged and ignored, leaving the previous key in place (0 for a new object).
	 */
	private void setKey(Integer key) {
		if(key == null) {
			System.out.println("ERROR - setting arbitrary key to null?");
			return;
		}
		this.key = key;
	}





	/**
	 * Applies only attributes that are present and non-empty. The type is read before the key
	 * because a generated key depends on the link type's ordinal. Non-numeric priority, dateTime
	 * or key values make the parse calls throw NumberFormatException.
	 */
	public final void readXml(Element e) {

		String attrib = null;
		if((attrib = e.getAttributeValue("type")) != null && attrib.length() > 0) {
			this.setLinkType(LinkType.fromNameOrLabel(attrib));
		}
		if((attrib = e.getAttributeValue("priority")) != null && attrib.length() > 0) {

			int newPrior = Integer.parseInt(attrib);
			if(this.priority != newPrior) {
				Element eleRedo = this.captureUndoState();
				this.priority = newPrior;
				this.pushUndo(eleRedo);
			}
		}
		if((attrib = e.getAttributeValue("dateTime")) != null && attrib.length() > 0) {

			this.setDateTime(Long.parseLong(attrib));
		}
		if((attrib = e.getAttributeValue("key")) != null && attrib.length() > 0) {
			this.setKey(Integer.valueOf(Integer.parseInt(attrib)));
		}
		else {
			// no stored key; derive one from the current time and the link type
			int temp = (int)(System.currentTimeMillis()  * (this.linkType.ordinal() + 7));
			// The long product is truncated to int and may wrap to any value. Only an exact 0 is
			// replaced, for example by 13 for SA (ordinal 0).
			if(temp == 0) {
				temp = 13 + this.linkType.ordinal();
			}
			this.setKey(new Integer(temp));
		}
		// A missing name attribute yields null, which setName treats as clearing the name.
		this.setName(e.getAttributeValue("name"));
	}



	/**
	 * The element name "Aribitrary" must match what ConstraintStore.load and addOrUpdate look for.
	 * When a parent is given, the new element is appended and the parent is returned, which is how
	 * the undo snapshots come back wrapped in their Undo or Redo element.
	 */
	protected final Element toXml(Element parent) {

		Element ele = new Element("Aribitrary");
		if(owner != null) {
			ele.setAttribute("task", owner.getId().toString());
		}
		ele.setAttribute("key", this.key.toString());
		ele.setAttribute("type", this.linkType.name());
		ele.setAttribute("priority", Integer.toString(this.priority));
		ele.setAttribute("dateTime", Long.toString(this.dateTime));
		if(this.name != null) {
			ele.setAttribute("name", this.name);
		}
		if(parent != null) {
			parent.addContent(ele);
			ele = parent;
		}
		return ele;
	}


	public final void setLinkType(LinkType type) {
		if(type == null) { return; }
		if(type == this.linkType) { return; }
		Element eleRedo = this.captureUndoState();
		this.linkType = type;
		if(owner != null) {
			owner.markChanged(0);
		}
		this.pushUndo(eleRedo);
	}

	public final void setDateTime(long value) {
		if(this.dateTime == value) { return; }
		Element eleRedo = this.captureUndoState();
		this.dateTime = value;
		if(owner != null) {
			owner.markChanged(0);
		}
		this.pushUndo(eleRedo);
	}

	public final void setName(String value) {
		// The identity check covers both names being null. The equals check covers equal non-null
		// names; a null current name with a non-null value falls through to the change.
		if(this.name == value) { return; }
		if(this.name != null && this.name.equals(value)) { return; }
		Element eleRedo = this.captureUndoState();
		this.name = value;
		this.pushUndo(eleRedo);
	}



	/**
	 * Returns the pre-change snapshot, or null so that pushUndo skips recording.
	 */
	private Element captureUndoState() {
		if(owner == null || owner.hasNoId()) {
			return null;
		}
		MainFrame projectFrame = JXPMain.getFirstProject();
		CompoundEditManager manager = (CompoundEditManager) projectFrame.getService(ManagerType.UndoCentral, true);

		Element eleUndo = null;
		if(owner != null && manager.enabled) {
			eleUndo = this.toXml(new Element("Undo"));
		}
		return eleUndo;
	}


	/**
	 * Takes the snapshot captured before the change, serializes the state after it, and submits
	 * both as a single "update" edit.
	 */
	private void pushUndo(Element eleRedo) {
		if(eleRedo == null) {
			return;
		}
		CompoundEditManager manager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		Element eleUndo = this.toXml(new Element("Redo"));

		Element eleEdit = UndoableArbitraryEdit.buildEditElement(this, "update", eleRedo, eleUndo);
		UndoableArbitraryEdit edit = new UndoableArbitraryEdit(eleEdit);
		manager.addUndoableEdit(edit);
	}
}
