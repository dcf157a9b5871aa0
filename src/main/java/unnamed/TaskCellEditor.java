package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Same flow as ResourceCellEditor2, for tasks. The typed text is a case-insensitive prefix of a
 * task name; one match completes the edit, and several open a selection dialog whose choice
 * arrives through TaskDialogListener.
 */
public final class TaskCellEditor extends DefaultCellEditor implements ValueValidator
{
	private TaskDialogListener dialogListener_ = null;
	private TaskSearchCriteria searchCriteria_ = new TaskSearchCriteria();
	JTable table_ = null;
	int row_;
	int column_;
	private int clickCount_ = 2;

	public TaskCellEditor()
	{
		//	Use JTextField as default edit component.//	
		super(new JTextField());
		this.setClickCountToStart(2);
		((JTextField)this.getComponent()).setToolTipText("Enter ? for resource list");
	}//	end ctor 

	@Override // DefaultCellEditor
	public final Component getTableCellEditorComponent(JTable jtable, Object obj, boolean flag, int row, int column)
	{
		this.table_ = jtable;
		this.row_ = row;
		this.column_ = column;

		//	reset search criteria before any search//	
		this.searchCriteria_.reset();

		//	Pass to abstract class.//	
		Component com = super.getTableCellEditorComponent(this.table_, obj, flag, row, column);
		//	done//	
		return com;
	}//	end getTableCellEditorComponent 

	/**
	 * Returns the matching TaskNode. Returns null when the text is empty or not a String, when the
	 * model is null, when nothing matches, or when several match.
	 */
	@Override // DefaultCellEditor
	public final Object getCellEditorValue()
	{
		TaskNode task = null;
		String valueString = null;
		Object valueObject = null;
		if ((valueObject = super.getCellEditorValue()) != null)
		{
			if (valueObject instanceof String)
			{
				if ((valueString = ((String) valueObject)).length() <= 0) valueString = null;
			}
		}
		if (valueString == null)
		{
			//	Show tip dialog.//	
			FloatingNoteDialog note = FloatingNoteDialog.getInstance();
			note.setTimeout(3.4);
			note.setText("No search criteria "+" entered.\n\n");
			note.appendText("Enter \"?\" for a list of all tasks.\n");
			note.appendText(" - or - Enter Task Name.\n");
			//	Compute screen location of the edited cell.//	
			Rectangle tRect = table_.getCellRect(row_, column_, true);
			// Only the cell origin is converted to screen coordinates; width and height stay, so
			// the note sits on the edited cell.
			Point tPt = new Point(tRect.x, tRect.y);
			SwingUtilities.convertPointToScreen(tPt, table_);
			tRect.x = tPt.x;
			tRect.y = tPt.y;
			WindowPlacer.placeWindowAt(note, tRect, 2, 0, 0);
			//	show and wait for dismiss//	
			note.setVisible(true);
			note.requestFocusInWindow();
			note.dismissPanel();
			return null;
		}
		// Hides a note left showing by an earlier empty entry.
		FloatingNoteDialog.getInstance().setVisible(false);

		//	Lookup the project task model.//	
		TaskTreeModel project = null;
		if ((project = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)) != null)
		{
			if ((valueObject instanceof String))
			{
				//	Reset search criteria.//  
				this.searchCriteria_.reset();
				//	Check for special all tasks pattern.//	
				if (this.searchCriteria_.specialCharPattern == null || this.searchCriteria_.specialCharPattern.matcher(valueString).matches()) this.searchCriteria_.allTasks = true;
				else
				{
					this.searchCriteria_.allTasks = false;
					this.searchCriteria_.taskName = valueString;
					//	Case-insensitive prefix match.			
					String regex = "(?i)"+this.searchCriteria_.taskName+".*";
					// The whole entry is the prefix, spaces included: "des" gives "(?i)des.*".
					this.searchCriteria_.namePattern = TaskSearchCriteria.compilePattern(regex);
				}
			}
			//	Filter project tree model.//	
			project.applyFilter(this.searchCriteria_);
			//	Analyse matches to search criteria.//	
			ArrayList<TaskNode> results = this.searchCriteria_.results;
			if (results.size() <= 0)
			{
				//	Show tip dialog.//	
				FloatingNoteDialog note = FloatingNoteDialog.getInstance();
				note.setTimeout(3.4);
				note.setText("No tasks found"+" for search criteria.\n\n");
				note.appendText(this.searchCriteria_.toString());
				//	Compute screen location of the edited cell.//	
				Rectangle tRect = table_.getCellRect(this.row_, column_, true);
				Point tPt = new Point(tRect.x, tRect.y);
				SwingUtilities.convertPointToScreen(tPt, table_);
				tRect.x = tPt.x;
				tRect.y = tPt.y;
				WindowPlacer.placeWindowAt(note, tRect, 2, 0, 0);
				//	show and wait for dismiss//	
				note.setVisible(true);
				note.requestFocusInWindow();
				note.dismissPanel();
			}
			else if (results.size() == 1)
			{
				//	Complete edit on single match.//	
				task = results.get(0);
			}
			else if (results.size() > 1)
			{
				// A table window that is not a JDialog leaves the selection dialog without an
				// owner. The listener and dialog are built once and reused.
				if (this.dialogListener_ == null) this.dialogListener_ = new TaskDialogListener(this);
				//	Display a selection dialog.//	
				java.awt.Window ancestor = SwingUtilities.getWindowAncestor(this.table_);
				JDialog jdialog = (ancestor instanceof JDialog) ? (JDialog) ancestor : null;
				if (this.searchCriteria_.selectionDialog == null)
				{
					this.searchCriteria_.selectionDialog = new ResourceSelectionDialog2(jdialog, true);
					this.searchCriteria_.selectionDialog.setListModel(this.searchCriteria_.resultModel);
				}
				this.searchCriteria_.selectionDialog.setTooltip(this.searchCriteria_.toString());
				Collections.sort(this.searchCriteria_.results, this.searchCriteria_.options);
				// This method returns null on this path; the selected tasks reach the table only
				// through the listener's setValueAt.
				this.dialogListener_.dialog = this.searchCriteria_.selectionDialog;
				this.dialogListener_.dialog.setSelectionListener(this.dialogListener_);
				//	Compute screen location of the edited cell.//	
				Rectangle tRect = table_.getCellRect(this.row_, column_, true);
				Point tPt = new Point(tRect.x, tRect.y);
				SwingUtilities.convertPointToScreen(tPt, table_);
				tRect.x = tPt.x;
				tRect.y = tPt.y;
				WindowPlacer.placeWindowAt(this.dialogListener_.dialog, tRect, 2, 0, 0);
				//	show dialog					
				this.dialogListener_.dialog.setVisible(true);
			}
		}
		return task;
	}//	end getCellEditorValue 

	@Override // DefaultCellEditor
	public final boolean isCellEditable(EventObject event)
	{
		if (event instanceof MouseEvent)
		{
			// clickCount_ defaults to 2, so a mouse edit needs a double click. Other events start
			// editing at once.
			if (((MouseEvent) event).getClickCount() >= this.getClickCountToStart()) return true;
			return false;
		}
		return true;
	}//

	@Override // DefaultCellEditor
	public final void setClickCountToStart(int clickCount)
	{
		this.clickCount_ = clickCount;
		super.setClickCountToStart(clickCount);
	}

	@Override // DefaultCellEditor
	public final int getClickCountToStart()
	{
		return this.clickCount_;
	}//

	@Override // DefaultCellEditor
	public final boolean stopCellEditing()
	{
		return super.stopCellEditing();
	}

	@Override
	public final void cancelCellEditing()
	{
		super.cancelCellEditing();
	}

	@Override
	public final boolean isValidFor(Object obj, String text)
	{
		return false;
	}//

	@Override
	public final boolean isValid(Object obj)
	{
		System.out.println("ENTRY cutCellEditorValue for CellResourceEditor");
		return this.isValidFor(obj, null);
	}//

}
