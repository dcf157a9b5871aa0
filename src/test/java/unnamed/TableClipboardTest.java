/*
 * Checks copy and paste in the task table, and the validation that setting cell text through
 * TableClipboard goes through. Before each test, fourTasks rebuilds the tree model with four fresh
 * children of the root, and the field t keeps those nodes for the assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Copy and paste in the task table through its TableClipboard.
 */
public class TableClipboardTest
{
	private TaskTableController tasks;
	private final TaskNode[] t = new TaskNode[4];

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	/** Four tasks in rows 1 to 4, the first two named Alpha and Beta. */
	@Before
	public void fourTasks() throws Throwable
	{
		tasks = (TaskTableController) service(ManagerType.TreeTableGUILogic);
		step(() -> {
			TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
			model.clear();
			TaskNode root = (TaskNode) model.getRoot();
			for (int i = 0; i < t.length; i++) {
				tasks.insertNodeAt(root, i);
				// The node is taken back by its index just after insertion, so t[i] follows the
				// task even when later pastes rename it.
				t[i] = (TaskNode) root.getChildAt(i);
			}
			t[0].setName("Alpha");
			t[1].setName("Beta");
			model.getLock().run();
		});
	}

	/** Selects rows first..last in the name column of the task table only. */
	private void selectNames(int first, int last)
	{
		RowShadeTable table = tasks.treeTable;
		// Model index 300 is the name column, and its view index can differ once columns are moved
		// or hidden.
		int col = table.convertColumnIndexToView(300);
		tasks.rowHeaderTable.clearSelection();
		table.changeSelection(first, col, false, false);
		// The second call extends the selection from the first call's anchor, so exactly rows
		// first..last are selected in the one column.
		table.changeSelection(last, col, false, true);
	}

	@Test
	public void copyThenPasteTwoTaskNames() throws Throwable
	{
		final boolean[] copied = new boolean[1];
		step(() -> {
			selectNames(1, 2);
			// copySelection answers whether anything was copied, and the one-element array carries
			// that answer out of the lambda.
			copied[0] = ((CopyAction3) tasks.treeTable.getActionMap().get("Copy")).copySelection();
		});
		assertTrue(copied[0]);

		step(() -> {
			selectNames(3, 4);
			((PasteAction3) tasks.treeTable.getActionMap().get("Paste")).pasteFromClipboard(false);
		});
		// Rows 1 and 2 held Alpha and Beta, so pasting two rows onto rows 3 and 4 writes them in
		// that order, and the copied row keeps its name.
		assertEquals("Alpha", t[2].getName());
		assertEquals("Beta", t[3].getName());
		assertEquals("Alpha", t[0].getName());
	}

	@Test
	public void lettersPastedIntoTheRankColumnAreRefused() throws Throwable
	{
		final RowShadeTable table = tasks.treeTable;
		final int col = table.convertColumnIndexToView(1300);
		final int rank = t[0].getRank();
		final boolean[] stored = new boolean[1];
		step(() -> {
			assertTrue(table.getCellEditor(1, col) instanceof ValueValidator);
			stored[0] = TableClipboard.setCellValue(table, 1, col, "abc");
		});
		// A refused text makes setCellValue answer false and leaves the task's rank untouched.
		assertFalse(stored[0]);
		assertEquals(rank, t[0].getRank());

		// digits pass the same validator
		step(() -> stored[0] = TableClipboard.setCellValue(table, 1, col, "2"));
		assertTrue(stored[0]);
	}
}
