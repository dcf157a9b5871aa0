/*
 * Presents a one-column view of the task table that shows each row's task id under the header Key.
 * Row count and listener registration go straight to the owning TaskTableModel, so this view
 * updates whenever that model fires an event.
 */
package unnamed;

import javax.swing.event.TableModelListener;

/**
 * Single-column table model that shows the key of each task row.
 */
public final class KeyTableModel implements ExtendedTableModel {
	private TaskTableModel model;

	public KeyTableModel (TaskTableModel owner) {
		model = owner;
	} // end KeyTableModel

	@Override
	public final TaskTableModel2 getColumnSource () {
		return model;
	}

	@Override
	public final Object getValueAt (int rowIndex, int columnIndex) {
		// The owner pads its row count past the last task, so padding rows give null here and show
		// an empty cell.
		TaskNode task = (TaskNode)model.getTask(rowIndex);
		if (task == null) {
			return null;
		}
		return task.getId();
	}

	@Override
	public final String getColumnName(int i) {
		return "Key";
	}

	@Override
	public final int getRowCount () {
		return model.getRowCount();
	}

	@Override
	public final boolean isCellEditable (int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public final void setValueAt (Object aValue, int rowIndex, int columnIndex) {
		// Do nothing
	} // end setValueAt

	@Override
	public final Class getColumnClass (int columnIndex) {
		// Resolves to Object.class, so the table uses its default renderer for Object.
		try {
			return Class.forName("java.lang.Object");
		} catch (Exception exc) {
			System.out.println("WARNING: JXPTable "+exc);
		}
		return null;
	} // end getColumnClass

	@Override
	public final void addTableModelListener (TableModelListener l) {
		model.addTableModelListener(l);
	}

	@Override
	public final int getColumnCount () {
		return 1;
	}

	@Override
	public final void removeTableModelListener (TableModelListener l) {
		model.removeTableModelListener(l);
	}

} // end class KeyTableModel
