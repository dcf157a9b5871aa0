/*
 * Extends the Swing table model with a task count, task lookup by row and back again, and per-row
 * expand and collapse calls.
 */
package unnamed;

import javax.swing.table.TableModel;

/**
 * A table model whose rows are tasks.
 */
public interface TaskTableModel2 extends TableModel {

	public abstract int getTaskCount();

	public abstract void setExpanded(int rowIndex, boolean allLevels);

	public abstract void setCollapsed(int rowIndex, boolean allLevels);

	public abstract int indexOfTask(TaskNode2 childNode);

	public abstract TaskNode2 getTask(int rowIndex);

}
