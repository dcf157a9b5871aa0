package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

import org.jdom.Element;

/**
 * Base of the undoable edits of tasks, links, constraints and schedule nodes. The edit is kept
 * as an XML element: an "UndoableEdit" element with an "operation" attribute, holding the edited
 * object's XML and, for updates, its old state in an "Undo" child and its new state in a "Redo"
 * child.
 */
public abstract class BaseEdit extends AbstractUndoableEdit {
	/** The UndoableEdit element describing this edit */
	protected final Element editElement;

	/** True while the edit is applied: set false by undo and true by redo */
	protected boolean done = true;

	protected BaseEdit(Element editElement) {
		super();
		this.editElement = editElement;
	}

	/**
	 * The subclasses' undo does not call this class's, so the flag decides.
	 */
	public boolean canUndo() {
		return done;
	}

	public boolean canRedo() {
		return !done;
	}

	/**
	 * @return String the operation of this edit (add, delete, update, move or keyChange)
	 */
	public final String getOperation() {
		if (editElement == null)
			return null;
		return editElement.getAttributeValue("operation");
	}

	public static boolean isValidOperation(String operation) {
		if (operation == null)
			return false;
		return operation.equals("add") || operation.equals("delete") || operation.equals("update")
				|| operation.equals("move") || operation.equals("keyChange");
	}

	/**
	 * @return Element an "Undo" element holding the old value as the given attribute; a null
	 *         value (no state) leaves the attribute out
	 */
	public static Element createUndoElement(String attribute, String value) {
		Element e = new Element("Undo");
		if (value != null)
			e.setAttribute(attribute, value);
		return e;
	}

	/**
	 * @return Element a "Redo" element holding the new value as the given attribute; a null value
	 *         (no state) leaves the attribute out
	 */
	public static Element createRedoElement(String attribute, String value) {
		Element e = new Element("Redo");
		if (value != null)
			e.setAttribute(attribute, value);
		return e;
	}
}
