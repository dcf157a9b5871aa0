/*
 * Records and replays undoable changes to task-resource links as XML. The static factories build
 * an UndoableEdit element holding the link's XML, plus Undo and Redo field values for updates.
 * When the project's undo manager is enabled, they register a LinkEdit with it. Undo and redo read
 * the operation and link back from that element, add, detach or update the live link, and set done
 * to match.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom.Element;

public final class LinkEdit extends BaseEdit
{
	public LinkEdit(Element undoRedoXmlElement)
	{
		super(undoRedoXmlElement);
	}

	public final void undo() 
	{
		if(!canUndo())
			return;
		
		String operation = getOperation();

		Element child = editElement.getChild("TaskResourceLink");
		if(child != null && operation != null)
		{
			// Undo applies the inverse of the recorded operation, so a recorded delete is undone
			// by re-adding the link; an unrecognised operation changes nothing and throws nothing.
			if(operation.equals("delete"))
				applyAdd(child, true);
			else if(operation.equals("add"))
				applyDelete(child, true);
			else if(operation.equals("update"))
				applyUpdate(child, true);
		}
		else
		{
			// Reached when the element lacks a TaskResourceLink child or an operation attribute.
			throw new CannotUndoException();
		}
	}

	public final void redo() 
	{ 
		if(!canRedo())
			return;
		
		String operation = getOperation();

		Element child = editElement.getChild("TaskResourceLink");
		if(child != null && operation != null)
		{
			if(operation.equals("delete"))
				applyDelete(child, false);
			else if(operation.equals("add"))
				applyAdd(child, false);
			else if(operation.equals("update"))
				applyUpdate(child, false);
		}
		else
		{
			throw new CannotRedoException();
		}
	}

	private void applyUpdate(Element taskElement, boolean undo)
	{
		// The link built from XML serves only to identify the task and resource; the change is
		// loaded into the live link returned by findLink.
		TaskResourceLink link = new TaskResourceLink(null, taskElement);
		TaskResourceLink existingLink = null;
		TaskNode task = link.task;
		if(task != null)
			existingLink = link.task.resourceLinks.findLink(link.task, link.resource);
		// If no live link matches, nothing changes and done keeps its old value.
		if(existingLink == null)
		{
			System.out.println("cant fimd link to update");
			return;
		}

		Element doElement = null;
		// Undo loads the old field values from the Undo child, redo the new ones from the Redo
		// child.
		doElement = undo ? editElement.getChild("Undo") : editElement.getChild("Redo");
		if(doElement == null)
		{
			System.out.println("Null doElement");
			return;
		}
		
		existingLink.loadXml(doElement);

		done = undo ? false : true;
	}
	
	private void applyAdd(Element taskElement, boolean undo)
	{
		TaskResourceLink link = new TaskResourceLink(null, taskElement);
		// Each add builds a new link object from the XML and attaches it, so every undo or redo of
		// an add attaches a fresh object.
		link.attach();
		done = undo ? false : true;
	}
	
	private void applyDelete(Element taskElement, boolean undo)
	{
		TaskResourceLink link = new TaskResourceLink(null, taskElement);
		TaskResourceLink existingLink = null;
		TaskNode task = link.task;
		if(task != null)
			existingLink = link.task.resourceLinks.findLink(link.task, link.resource);
		if(existingLink == null)
		{
			System.out.println("cant fimd link to delete");
			return;
		}		

		// The object built from XML is only a key for the lookup; the live link is what gets
		// detached.
		existingLink.detach();
		done = undo ? false : true;
	}

	public static LinkEdit createAddEdit(TaskResourceLink link)
	{
		if(link == null)
			return null;

		LinkEdit edit = null;
		String operation = "add";

		// Edits are recorded only while the first project's undo manager is enabled; otherwise
		// null is returned and nothing is registered.
		CompoundEditManager undoManager = (CompoundEditManager)JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		if(undoManager.enabled)
		{
			Element undoEditXmlElement = buildLinkElement(link, operation, null, null);
			if(undoEditXmlElement != null)
			{
				edit = new LinkEdit(undoEditXmlElement);
				undoManager.addUndoableEdit(edit);
			}
		}
		return edit;
	}

	public static Element buildLinkElement(TaskResourceLink link, String operation, Element undoElement, Element redoElement)
	{
		if(link == null)
		{
			System.out.println("createUndoTaskResourceLinkElement Null link?");
			return null;
		}
		if(!BaseEdit.isValidOperation(operation))
		{
			System.out.println("createUndoTaskResourceLinkElement BAD operation: "+operation);
			return null;
		}

		Element undoRedo = new Element("UndoableEdit");
		undoRedo.setAttribute("operation", operation);

		link.toXml(undoRedo);

		// An update request yields null, since update edits need Undo and Redo children and are
		// built by createUpdateEdit instead.
		if(operation == "update")
		{
			System.out.println("Cannot create a link update if undo or redo are null");
			return null;
		}  

		return undoRedo;
	}
	
	public static LinkEdit createUpdateEdit(TaskResourceLink link, String fieldName, long oldValue, long newValue)
	{
		if(link == null)
			return null;

		LinkEdit edit = null;

		CompoundEditManager undoManager = (CompoundEditManager)JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		if(undoManager.enabled)
		{
			Element undoEditXmlElement = null;
			// Equal values record nothing; with oldValue 3 and newValue 5, undo later reloads
			// fieldName as 3 and redo as 5.
			if(oldValue != newValue)
			{
				String operation = "update";
				Element undoElement = BaseEdit.createUndoElement(fieldName, Long.toString(oldValue));
				Element redoElement = BaseEdit.createRedoElement(fieldName, Long.toString(newValue));
				if(!BaseEdit.isValidOperation(operation))
					throw new RuntimeException("createUndoTaskElement BAD operation: "+operation);

				if(undoElement == null || redoElement == null)
				{
					System.out.println("Cannot create a link update if undo or redo are null");
				}
				else
				{
					undoEditXmlElement = new Element("UndoableEdit");
					undoEditXmlElement.setAttribute("operation", operation);
					// undo and redo find the link through a TaskResourceLink child of this
					// element, so the link's XML is written here alongside the Undo and Redo
					// children.
					link.toXml(undoEditXmlElement);
					undoEditXmlElement.addContent(undoElement);
					undoEditXmlElement.addContent(redoElement);
				}
			}

			if(undoEditXmlElement != null)
			{
				edit = new LinkEdit(undoEditXmlElement);
				undoManager.addUndoableEdit(edit);
			}
		}
		return edit;
	}
	
	public final String getPresentationName() 
	{
        return "-> TaskResourceLink: "+super.getPresentationName();
    }
}
