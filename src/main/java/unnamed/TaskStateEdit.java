/*
 * Records integer field changes to tasks as XML and replays them by loading field values into the
 * live TaskNode found by key. createTaskStateElement builds an element with a Task key and Undo
 * and Redo children. Undo and redo treat each child of the edit's element as such a wrapper and
 * apply the matching Undo or Redo values. They notify the task tree model, then flag the task
 * manager for re-ranking.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.util.List;

import org.jdom.Element;

public final class TaskStateEdit extends BaseEdit
{		
	public TaskStateEdit(Element undoRedoXmlElement)
	{
		super(undoRedoXmlElement);
	}
	
	public final void undo() 
	{
		if(!canUndo())
			return;

		// done is set before the children are processed, so it changes even when a
		// task cannot be found.
		done = false;
		TaskRanker ranker = ScheduleSolver.getTaskManager();
		List children = editElement.getChildren();
		for(int i=0; i<children.size(); i++)
			applyTaskState((Element)children.get(i), true);
		((LinkOptimizer)ranker).needsRanking = true;
	}

	public final void redo() 
	{ 
		if(!canRedo())
			return;
		
		done = true;
		TaskRanker ranker = ScheduleSolver.getTaskManager();
		List children = editElement.getChildren();
		for(int i=0; i<children.size(); i++)
			applyTaskState((Element)children.get(i), false);
		((LinkOptimizer)ranker).needsRanking = true;
	}

	private void applyTaskState(Element undoRedoTaskWrapper, boolean undo)
	{
		Element doElement = null;
		doElement = undo ? undoRedoTaskWrapper.getChild("Undo") : undoRedoTaskWrapper.getChild("Redo");
		if(doElement == null)
		{
			System.out.println("Null doElement");
			return;
		}

		// The key is read from the opposite Undo or Redo element, then from the Task child if that
		// gives null; a non-numeric key makes parseInt throw.
		String taskKeyString = undo ? undoRedoTaskWrapper.getChild("Redo").getAttributeValue("key") : undoRedoTaskWrapper.getChild("Undo").getAttributeValue("key");
		if(taskKeyString == null)
		{
			Element childTask = undoRedoTaskWrapper.getChild("Task");
			if(childTask != null)
			{
				taskKeyString = childTask.getAttributeValue("key");
			}
		}
		
		TaskNode existingTask = null;
		if(taskKeyString == null)
		{
			System.out.println("Null taskKeyString???");
		}
		else
		{
			Integer taskKey = Integer.parseInt(taskKeyString);
			existingTask = ((TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)).findNodeById(taskKey);			
		}

		if(existingTask == null)
		{
			// A missing task only skips this wrapper; the loop in undo or redo goes on with the
			// remaining children.
			System.out.println("cant fimd existingTask to update, taskKey: ");
			return;
		}

		// After the values are loaded, nodeChanged notifies the task tree model of the change to
		// this node.
		existingTask.readFromXml(doElement);		
		((TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)).nodeChanged(existingTask);
	}

	public static Element createTaskStateElement(TaskNode task, String fieldName, int oldValue, int newValue)
	{
		// Equal values return null before the task is checked, so a null task with unchanged
		// values does not throw; with 2 and 7, Undo holds fieldName as 2 and Redo as 7.
		if(oldValue == newValue)
			return null;

		if(task == null || task.hasNoId())
			throw new RuntimeException("Null task for createUpdateStateEditElement???");

		String oldString = Integer.toString(oldValue);
		String newString = Integer.toString(newValue);
		Element undoElement = BaseEdit.createUndoElement(fieldName, oldString);
		Element redoElement = BaseEdit.createRedoElement(fieldName, newString);

		String operation = "update";
		if(!BaseEdit.isValidOperation(operation))
			throw new RuntimeException("createUndoTaskElement BAD operation: "+operation);

		if(undoElement == null || redoElement == null)
		{
			System.out.println("Cannot create a link update if undo or redo are null");
			return null;
		}

		Element undoEditXmlElement = new Element("UndoableEdit");
		undoEditXmlElement.setAttribute("operation", operation);
		Element taskElement = new Element("Task");
		taskElement.setAttribute("key", task.getId().toString());
		undoEditXmlElement.addContent(taskElement);
		undoEditXmlElement.addContent(undoElement);
		undoEditXmlElement.addContent(redoElement);
		
		return undoEditXmlElement;
	}
	
	public final String getPresentationName() 
	{
        return "-> Task: "+super.getPresentationName();
    }
}
