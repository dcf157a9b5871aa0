/*
 * Writes the tasks chosen in the selection dialog into the table cell recorded by the owning
 * TaskCellEditor. Cancel and Close, compared ignoring case, return early. Nothing happens before
 * the editor assigns dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class TaskDialogListener implements ActionListener
{
	ResourceSelectionDialog2 dialog;
	private TaskCellEditor owner;

	public TaskDialogListener(TaskCellEditor editor)
	{
		super();
		this.owner = editor;
		this.dialog = null;
	}//	end ctor 

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (event != null && this.dialog != null)
		{
			if ("Cancel".equalsIgnoreCase(event.getActionCommand())) return;
			else if ("Close".equalsIgnoreCase(event.getActionCommand())) return;
			TaskNode[] resources = null;
			// Only a non-empty selection is written, and it is written as the whole TaskNode
			// array.
			if ((resources = this.dialog.getSelectedTasks()) != null && resources.length > 0) this.owner.table_.setValueAt(resources, this.owner.row_, this.owner.column_);
		}
	}//
}
