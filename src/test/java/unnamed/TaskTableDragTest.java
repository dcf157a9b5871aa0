/*
 * Checks, with synthetic mouse events, where a task lands in the tree after its row is dragged in
 * the table's row header. The test builds three sibling tasks through the table controller. Inside
 * one step call it selects the first row in the row header, then sends a press, a run of drags and
 * a release ending on the third row. The assertions then read the parent and child order from the
 * task tree.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static unnamed.AppFixture.centre;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dragging rows of the task table's row header.
 */
public class TaskTableDragTest
{
	/**
	 * These are fields rather than locals because the step lambda assigns them and the assertions
	 * after it read them.
	 */
	private TaskNode root;
	private TaskNode a;
	private TaskNode b;
	private TaskNode c;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	/**
	 * Builds a left-button event at p and sends it straight to the table. Press and release carry
	 * a click count of 1, and drags carry 0.
	 */
	private static void mouse(RowShadeTable table, int id, Point p)
	{
		table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void rowDraggedBelowAnotherBecomesItsSiblingThere() throws Throwable
	{
		final TaskTableController tasks = (TaskTableController) service(ManagerType.TreeTableGUILogic);

		// three tasks A, B, C under the root, in rows 1 to 3
		step(() -> {
			TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
			model.clear();
			root = (TaskNode) model.getRoot();
			for (int i = 0; i < 3; i++) {
				tasks.insertNodeAt(root, i);
			}
			a = (TaskNode) root.getChildAt(0);
			b = (TaskNode) root.getChildAt(1);
			c = (TaskNode) root.getChildAt(2);
			model.getLock().run();
		});

		// press on A's row header, drag it down onto C's row and let go
		step(() -> {
			RowShadeTable header = tasks.rowHeaderTable;
			TaskTableModel rows = TaskTableModel.getInstance(true);
			header.setRowSelectionInterval(rows.indexOfTask(a), rows.indexOfTask(a));
			Point from = centre(header, rows.indexOfTask(a));
			Point to = centre(header, rows.indexOfTask(c));
			mouse(header, MouseEvent.MOUSE_PRESSED, from);
			// Sends drags every 4 pixels from just below the press point, so the header sees the
			// row move gradually rather than jump. The last drag lands exactly on the target's
			// centre before the release.
			for (int y = from.y + 2; y < to.y; y += 4) {
				mouse(header, MouseEvent.MOUSE_DRAGGED, new Point(from.x, y));
			}
			mouse(header, MouseEvent.MOUSE_DRAGGED, to);
			mouse(header, MouseEvent.MOUSE_RELEASED, to);
		});

		// Dropping A on C's row keeps it under the root but moves it between B and C, so the order
		// A, B, C becomes B, A, C.
		assertSame(root, a.getParent());
		assertSame(b, root.getChildAt(0));
		assertSame(a, root.getChildAt(1));
		assertSame(c, root.getChildAt(2));
	}
}
