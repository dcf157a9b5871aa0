/*
 * Exercises editing of the task tree in the Gantt view: insert, delete, indent and outdent,
 * collapse and expand, linking with each link type, in-cell editing of each column kind, and the
 * task dialog's Apply, Cancel and OK. Each test first calls newProject, which cancels a leftover
 * task dialog, rebuilds the tree with n children of the root and clears the selection; the fields
 * root and t then hold the nodes the assertions follow. Actions that raise a modal warning are
 * clicked through invokeLater and answered by clickExpectingWarning, because a modal dialog opened
 * directly would block the test until closed. Tests detach the links and remove the resources they
 * add.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.menuItem;
import static unnamed.AppFixture.optionPane;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;
import static unnamed.AppFixture.waitUntil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Editing the task tree from the Gantt view's menus, tool bar, popup, table cells and task dialog.
 */
public class TaskEditingJobsTest
{
	/**
	 * Root of the tree that newProject builds; the tests check child counts and parents against
	 * it.
	 */
	private TaskNode root;
	private TaskNode[] t;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	private static TaskTableController tasks()
	{
		return (TaskTableController) service(ManagerType.TreeTableGUILogic);
	}

	private static GanttPanel gantt()
	{
		return (GanttPanel) service(ManagerType.GanttTableChartController);
	}

	private static int row(TaskNode task)
	{
		// The row index in the task table model; the tests expect -1 for a task hidden under a
		// collapsed parent.
		return TaskTableModel.getInstance(true).indexOfTask(task);
	}

	/** A fresh project (no task dialog open) with n one-day tasks in rows 1 to n, nothing selected. */
	private void newProject(int n) throws Exception
	{
		step(() -> {
			TaskDialog open = AppFixture.showing(TaskDialog.class);
			if (open != null) {
				// A dialog left open by a failed test would keep its task, so it is cancelled
				// before the model is cleared.
				button(open, "Cancel").doClick();
			}
			TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
			model.clear();
			root = (TaskNode) model.getRoot();
			t = new TaskNode[n];
			for (int i = 0; i < n; i++) {
				tasks().insertNodeAt(root, i);
				t[i] = (TaskNode) root.getChildAt(i);
			}
			// With no tasks passed, selectRows only clears both tables, so each test starts with
			// no selection.
			model.getLock().run();
			selectRows();
		});
	}

	/** Selects the given tasks' rows in the row header (whole rows). */
	private static void selectRows(TaskNode... selected)
	{
		RowShadeTable header = tasks().rowHeaderTable;
		// Clears the task table as well, so whole rows selected in the header are the only
		// selection the menu actions see.
		tasks().treeTable.clearSelection();
		header.clearSelection();
		for (TaskNode task : selected) {
			header.addRowSelectionInterval(row(task), row(task));
		}
	}

	/** Clicks the item later (its warning is modal), then answers OK on the warning with the title. */
	private static void clickExpectingWarning(AbstractButton item, String title) throws Exception
	{
		// The click runs later because its warning is modal. The test waits up to 5000 ms for the
		// pane with the title, clicks OK, then waits for the pane to close.
		SwingUtilities.invokeLater(item::doClick);
		waitUntil("warning " + title, 5000, () -> optionPane(title) != null);
		step(() -> button(optionPane(title), "OK").doClick());
		waitUntil("warning closed", 5000, () -> optionPane(title) == null);
	}

	@Test
	public void insertNewTasksAboveTheSelectedRows() throws Exception
	{
		newProject(2);
		// With no row selected, Insert New refuses with its warning and the two tasks stay.
		clickExpectingWarning(menuItem(gantt().getMenuBar(), "Insert", "New Task(s)"), "Insert New - Selection ERROR");
		assertEquals(2, root.getChildCount());

		// two rows selected: two blank tasks above the first of them
		step(() -> {
			selectRows(t[0], t[1]);
			menuItem(gantt().getMenuBar(), "Insert", "New Task(s)").doClick();
		});
		// Two selected rows give two blank tasks above the first of them, so A and B move from
		// indices 0 and 1 to 2 and 3.
		assertEquals(4, root.getChildCount());
		assertSame(t[0], root.getChildAt(2));
		assertSame(t[1], root.getChildAt(3));
	}

	@Test
	public void deleteSelectedTasks() throws Exception
	{
		newProject(3);
		clickExpectingWarning(menuItem(gantt().getMenuBar(), "Edit", "Delete Task(s)"), "Delete - Selection ERROR");
		assertEquals(3, root.getChildCount());

		step(() -> {
			selectRows(t[0], t[1]);
			menuItem(gantt().getMenuBar(), "Edit", "Delete Task(s)").doClick();
		});
		// Deleting the first two of three tasks leaves C alone at index 0.
		assertEquals(1, root.getChildCount());
		assertSame(t[2], root.getChildAt(0));
	}

	@Test
	public void indentThenOutdentSelectedTasks() throws Exception
	{
		newProject(3);
		step(() -> {
			selectRows(t[1], t[2]);
			menuItem(gantt().getMenuBar(), "Edit", "Indent Task(s)").doClick();
		});
		// Indenting B and C makes them children of A, the task above them, leaving one root child.
		assertEquals(1, root.getChildCount());
		assertSame(t[0], t[1].getParent());
		assertSame(t[0], t[2].getParent());

		step(() -> {
			selectRows(t[2]);
			menuItem(gantt().getMenuBar(), "Edit", "Outdent Task(s)").doClick();
		});
		assertSame(t[0], t[1].getParent());
		// Outdenting C makes it a sibling of its old parent, placed just after it at index 1,
		// while B stays under A.
		assertSame(root, t[2].getParent());
		assertEquals(1, root.getIndex(t[2]));

		// a task just under the root cannot move further out
		step(() -> selectRows(t[0]));
		// A is a direct child of the root, and outdenting it raises this warning instead of moving
		// it.
		clickExpectingWarning(menuItem(gantt().getMenuBar(), "Edit", "Outdent Task(s)"), "Must be two(2) levels deep to outdent");
		assertSame(root, t[0].getParent());
	}

	/** Opens the task table's popup on the name cell of the task's row and answers the item. */
	private static JMenuItem popupItem(TaskNode task, String text)
	{
		RowShadeTable table = tasks().treeTable;
		GanttPopupMenu popup = (GanttPopupMenu) tasks().getHeaderPopup();
		// The popup is shown at a point 2 pixels inside the task's name cell, the cell at model
		// column 300.
		Rectangle cell = table.getCellRect(row(task), table.convertColumnIndexToView(300), true);
		tasks().rowHeaderTable.clearSelection();
		table.clearSelection();
		popup.showPopup(table, new Point(cell.x + 2, cell.y + 2));
		// Only the popup's direct components are searched; a missing item fails the test with an
		// AssertionError.
		for (Component c : popup.getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no popup item " + text);
	}

	/** Clicks the "+" (all sub-tasks) button inside the popup item. */
	private static void clickPlus(JMenuItem item)
	{
		AbstractButton plus = AppFixture.button(item, "+");
		// A mouse-click event is dispatched to the "+" button inside the item rather than a
		// doClick on the item itself.
		plus.dispatchEvent(new MouseEvent(plus, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1,
				false, MouseEvent.BUTTON1));
	}

	@Test
	public void collapseAndExpandOneLevelOrAllSubTasks() throws Exception
	{
		// A > B > C, all shown
		newProject(1);
		final TaskNode[] bc = new TaskNode[2];
		step(() -> {
			tasks().insertNodeAt(t[0], 0);
			bc[0] = (TaskNode) t[0].getChildAt(0);
			tasks().insertNodeAt(bc[0], 0);
			bc[1] = (TaskNode) bc[0].getChildAt(0);
			// A > B > C is built by inserting each child under the one before, then every row is
			// expanded so C has a row.
			tasks().expandAllRows();
		});
		assertTrue(row(bc[1]) > 0);

		// "+" on Collapse Task folds A and B; plain Expand Task opens A only
		step(() -> clickPlus(popupItem(t[0], "Collapse Task")));
		// "+" on Collapse folds every level under A, so B loses its row and C is hidden with it.
		assertEquals(-1, row(bc[0]));
		step(() -> popupItem(t[0], "Expand Task").doClick());
		assertTrue(row(bc[0]) > 0);
		// Plain Expand opens one level only: B is shown again while C stays folded under B.
		assertEquals(-1, row(bc[1]));

		// "+" on Expand Task opens every level; plain Collapse Task folds A only
		step(() -> clickPlus(popupItem(t[0], "Expand Task")));
		assertTrue(row(bc[1]) > 0);
		step(() -> popupItem(t[0], "Collapse Task").doClick());
		assertEquals(-1, row(bc[0]));
		step(() -> {
			// The last popup is hidden and all rows expanded again, leaving the tree shown in
			// full.
			tasks().getHeaderPopup().setVisible(false);
			tasks().expandAllRows();
		});
	}

	@Test
	public void linkThenUnlinkSelectedTasks() throws Exception
	{
		newProject(3);
		step(() -> selectRows(t[0]));
		// Linking needs at least two rows, so one selected row raises this warning.
		clickExpectingWarning(menuItem(gantt().getMenuBar(), "Edit", "Link Tasks"), "Too few selected rows");

		step(() -> {
			selectRows(t[0], t[1], t[2]);
			menuItem(gantt().getMenuBar(), "Edit", "Link Tasks").doClick();
		});
		// Three selected rows are linked in a chain, A to B and B to C, each finish-to-start, with
		// no direct A to C link.
		assertEquals(DependencyType.LINK_FS, TaskLinkValidator.findLink(t[0], t[1]).type);
		assertEquals(DependencyType.LINK_FS, TaskLinkValidator.findLink(t[1], t[2]).type);
		assertNull(TaskLinkValidator.findLink(t[0], t[2]));
		assertTrue(t[2].getStartDate() >= t[1].getFinishDate());

		step(() -> {
			selectRows(t[0], t[1], t[2]);
			menuItem(gantt().getMenuBar(), "Edit", "Un-Link Tasks").doClick();
		});
		assertNull(TaskLinkValidator.findLink(t[0], t[1]));
		assertNull(TaskLinkValidator.findLink(t[1], t[2]));
	}

	/** Presses the tool bar's ".." button and clicks the link type in the menu it shows. */
	private static void chooseLinkType(String code) throws Exception
	{
		step(() -> {
			// The ".." button is found by the code of the link type chosen now, since its text
			// shows that code.
			AbstractButton dots = button(gantt().getMenuBar(), LinkMenu.getSelectedLink().getCode());
			assertEquals("Link Creation Type", dots.getToolTipText());
			dots.dispatchEvent(new MouseEvent(dots, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1,
					false, MouseEvent.BUTTON1));
		});
		step(() -> {
			LinkMenu menu = null;
			// The menu is searched for in every showing window, and the first LinkMenu found is
			// used.
			for (Window w : Window.getWindows()) {
				if (menu == null && w.isShowing()) {
					menu = AppFixture.find(w, LinkMenu.class, null);
				}
			}
			assertTrue(menu.isVisible());
			AppFixture.button(menu, code).doClick();
			// The menu is hidden after the click so the next press opens a fresh one.
			menu.setVisible(false);
		});
	}

	@Test
	public void linkTypeChosenFromTheDotsMenuIsUsedByLinkTasks() throws Exception
	{
		newProject(7);
		String[] codes = { "SS", "FF", "SF", "RU" };
		try {
			// Each code links a different pair, t[i] and t[i+1], so the four links cannot disturb
			// one another.
			for (int i = 0; i < codes.length; i++) {
				chooseLinkType(codes[i]);
				final int k = i;
				step(() -> {
					selectRows(t[k], t[k + 1]);
					menuItem(gantt().getMenuBar(), "Edit", "Link Tasks").doClick();
				});
				assertEquals(codes[i], TaskLinkValidator.findLink(t[i], t[i + 1]).type.getCode());
			}
			// Ra+ and Ra- make no link; both rank the upper row's task before the lower one's
			for (String code : new String[] { "Ra+", "Ra-" }) {
				// The lower task is first ranked ahead of the upper one, so the link step has an
				// order to change.
				step(() -> t[6].moveRank(t[5].getRank()));
				assertTrue(t[6].getRank() < t[5].getRank());
				chooseLinkType(code);
				step(() -> {
					selectRows(t[5], t[6]);
					menuItem(gantt().getMenuBar(), "Edit", "Link Tasks").doClick();
				});
				assertNull(TaskLinkValidator.findLink(t[5], t[6]));
				// After either code, the upper row's task ranks before the lower one's, and no
				// link was made.
				assertTrue(code, t[5].getRank() < t[6].getRank());
			}
		} finally {
			// Puts FS back as the link type, even when an assertion failed, so later tests link
			// finish-to-start.
			chooseLinkType("FS");
		}
		assertSame(DependencyType.LINK_FS, LinkMenu.getSelectedLink());
	}

	/** Starts the cell's editor as a key press would, puts the value into its component and stops it. */
	private static void editCell(TaskNode task, int key, Object value)
	{
		RowShadeTable table = tasks().treeTable;
		int col = table.convertColumnIndexToView(key);
		// editCellAt answers false for a cell that cannot be edited, which fails the test with the
		// column's model index.
		assertTrue("column " + key + " editable", table.editCellAt(row(task), col));
		Component c = table.getEditorComponent();
		if (c instanceof JSpinner) {
			((JSpinner) c).setValue(value);
		} else if (c instanceof JComboBox) {
			// a choice in the combo box ends the edit by itself
			((JComboBox) c).setSelectedItem(value);
		} else {
			((JTextComponent) c).setText((String) value);
		}
		// A combo box choice may already have ended the edit; otherwise stopCellEditing must
		// accept the value.
		assertTrue("column " + key + " stored", !table.isEditing() || table.getCellEditor().stopCellEditing());
	}

	@Test
	public void everyColumnKindIsEditedInItsCell() throws Exception
	{
		newProject(2);
		final TaskNode a = t[0];
		final TaskNode b = t[1];
		final long day = TimeUnit.DAY.getMillis();
		// Typed numbers are read in the current display units. For example, 3.0 in the duration
		// column is three times the duration unit in milliseconds.
		final long durationUnit = (Long) Preferences.get("Gantt.durationUnits");
		// Work and span convert their unit through workMillisForUnit, so the expected values use
		// working time, not calendar time.
		final long workUnit = Preferences.workMillisForUnit((Long) Preferences.get("Gantt.workUnits"));
		final long spanUnit = Preferences.workMillisForUnit((Long) Preferences.get("Gantt.spanUnits"));
		step(() -> {
			editCell(a, 300, "Survey");
			editCell(a, 1200, Integer.valueOf(40));
			editCell(a, 350, PriorityLevel.HIGH);
			editCell(a, 1500, "bring boots");
			editCell(a, 600, Double.valueOf(3.0));
		});
		assertEquals("Survey", a.getName());
		assertEquals(40, a.getPercentComplete());
		assertSame(PriorityLevel.HIGH, a.getPriorityCode());
		assertEquals("bring boots", a.getNotes());
		assertEquals(3 * durationUnit, a.getDuration());

		step(() -> editCell(a, 400, Double.valueOf(2.0)));
		assertEquals(2 * workUnit, a.getWork());
		step(() -> editCell(a, 500, Double.valueOf(4.0)));
		assertEquals(4 * spanUnit, a.getSpan());

		final long start = a.getStartDate() + 7 * day;
		step(() -> {
			editCell(a, 700, new Date(start));
			// Typing A's key into B's predecessor cell (900) links A before B, so B starts at or
			// after A's finish.
			editCell(b, 900, String.valueOf(a.getId()));
		});
		assertEquals(start, a.getStartDate());
		assertSame(a, TaskLinkValidator.findLink(a, b).predecessor);
		assertTrue(b.getStartDate() >= a.getFinishDate());

		final long finish = b.getFinishDate() + 7 * day;
		step(() -> editCell(b, 800, new Date(finish)));
		assertEquals(finish, b.getFinishDate());

		// a predecessor that would close a cycle is refused with the program's message
		SwingUtilities.invokeLater(() -> editCell(a, 900, String.valueOf(b.getId())));
		waitUntil("Constraint Violation", 5000, () -> optionPane("Constraint Violation") != null);
		step(() -> button(optionPane("Constraint Violation"), "OK").doClick());
		assertEquals(0, a.getPredecessorCount());
		// so are a key past the number range and a link type without a key, and b keeps its link
		for (String text : new String[] { "99999999999", "FS" }) {
			SwingUtilities.invokeLater(() -> editCell(b, 900, text));
			waitUntil("Constraint Violation for " + text, 5000, () -> optionPane("Constraint Violation") != null);
			step(() -> button(optionPane("Constraint Violation"), "OK").doClick());
			assertSame(a, TaskLinkValidator.findLink(a, b).predecessor);
		}

		// the resource cell's editor takes the text the cell shows: last names, a part share as "-50%"
		final Resource[] people = new Resource[2];
		step(() -> {
			ScheduleTableController calendars = (ScheduleTableController) service(ManagerType.CalTableGUILogic);
			ScheduleNode top = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
			for (int i = 0; i < 2; i++) {
				calendars.addResourceNode(null, 0);
				people[i] = (Resource) top.getChildAt(top.getChildCount() - 1);
				people[i].setFirstName(i == 0 ? "Ann" : "Bob");
				people[i].setLastName(i == 0 ? "Lee" : "Ray");
			}
			// Ann Lee takes A at 100 percent before the edit, so the cell shows text for the
			// editor to parse.
			new TaskResourceLink(a, people[0], 100).attach();
			RowShadeTable table = tasks().treeTable;
			TableCellEditor editor = table.getCellEditor(row(a), table.convertColumnIndexToView(1100));
			// "Lee-50%, Ray" names Lee with a 50 percent share and Ray with no share, which the
			// assertions below read as 100.
			assertTrue(((ValueValidator) editor).isValidFor(a.getResourceLinks(), "Lee-50%, Ray"));
			// The editor's value is stored through the model, so the parsed links replace A's
			// links.
			TaskTableModel.getInstance(true).setValueAt(editor.getCellEditorValue(), row(a), 1100);
		});
		assertEquals(2, a.getResourceLinks().linkCount());
		assertSame(people[0], a.getResourceLinks().getLink(0).resource);
		assertEquals(50, a.getResourceLinks().getLink(0).getPercent());
		assertSame(people[1], a.getResourceLinks().getLink(1).resource);
		assertEquals(100, a.getResourceLinks().getLink(1).getPercent());
		step(() -> {
			// Link 1 is detached before link 0, and the resources are removed afterwards, so the
			// calendar tree is left as before.
			a.getResourceLinks().getLink(1).detach();
			a.getResourceLinks().getLink(0).detach();
			CalendarTreeModel.getInstance(true).removeNodeFromParent(people[0]);
			CalendarTreeModel.getInstance(true).removeNodeFromParent(people[1]);
		});
	}

	@Test
	public void taskDialogTabsApplyCancelAndOk() throws Exception
	{
		newProject(2);
		final TaskNode a = t[0];
		final TaskNode b = t[1];
		final Resource[] ann = new Resource[1];
		step(() -> {
			((ScheduleTableController) service(ManagerType.CalTableGUILogic)).addResourceNode(null, 0);
			ScheduleNode top = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
			ann[0] = (Resource) top.getChildAt(top.getChildCount() - 1);
			ann[0].setFirstName("Ann");
			ann[0].setLastName("Lee");
			a.setName("Trench");
			b.setName("Pipe");
		});

		// a double click on the task's row header opens the dialog
		step(() -> {
			RowShadeTable header = tasks().rowHeaderTable;
			Rectangle r = header.getCellRect(row(a), 0, true);
			// A press with a click count of 2 on the row header opens the task dialog for A.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + 3, r.y + 3, 2, false, MouseEvent.BUTTON1));
		});
		waitUntil("task dialog", 5000, () -> AppFixture.showing(TaskDialog.class) != null);
		final TaskDialog dialog = AppFixture.showing(TaskDialog.class);
		final long sa = a.getStartDate() + 7 * TimeUnit.DAY.getMillis();
		step(() -> {
			assertEquals("Trench", dialog.nameField.getText());
			dialog.nameField.setText("Dig");
			// Row 0 of the constraints table gets an SA constraint dated 7 days after A's start,
			// and Apply moves A's start to that date.
			dialog.constraintsTable.setValueAt(LinkType.SA, 0, 0);
			dialog.constraintsTable.setValueAt(new Date(sa), 0, 1);
			// the Resources tab's name cell searches the resources for "first last"
			assertTrue(dialog.resourcesTable.editCellAt(0, 1));
			((JTextComponent) dialog.resourcesTable.getEditorComponent()).setText("ann le");
			assertTrue(dialog.resourcesTable.getCellEditor().stopCellEditing());
			dialog.resourcesTable.setValueAt(Integer.valueOf(50), 0, 2);
			button(dialog, "Work:").doClick();
			dialog.unitsCombo.setSelectedItem(TimeUnit.DAY);
			dialog.workSpinner.setValue(Double.valueOf(2.0));
			dialog.notesArea.setText("");
			// With the notes cleared, TimeStamp writes a stamp that starts with "- " and ends with
			// " -".
			button(dialog, "TimeStamp").doClick();
			button(dialog, "Apply").doClick();
		});
		// Apply stores every tab and keeps the dialog open.
		assertTrue(dialog.isVisible());
		assertEquals("Dig", a.getName());
		assertNotNull(a.getConstraints().find(LinkType.SA));
		assertEquals(sa, a.getStartDate());
		assertSame(ann[0], a.getResourceLinks().getLink(0).resource);
		assertEquals(50, a.getResourceLinks().getLink(0).getPercent());
		assertEquals(2 * Preferences.workMillisForUnit(TimeUnit.DAY.getMillis()), a.getWork());
		assertTrue(a.getNotes(), a.getNotes().startsWith("- ") && a.getNotes().endsWith(" -"));

		// Cancel drops what was done since Apply: the constraint deleted on its tab, the new name
		step(() -> {
			dialog.constraintsTable.setRowSelectionInterval(0, 0);
			JTabbedPane tabs = AppFixture.find(dialog, JTabbedPane.class, null);
			button((Container) tabs.getComponentAt(tabs.indexOfTab("Arbitrary")), "Delete").doClick();
			// Delete on the Arbitrary tab removes the constraint from the task at once.
			assertNull(a.getConstraints().find(LinkType.SA));
			dialog.nameField.setText("Wrong");
			button(dialog, "Cancel").doClick();
		});
		assertFalse(dialog.isVisible());
		// Cancel drops the changes since Apply: the name stays Dig and the deleted constraint is
		// back.
		assertEquals("Dig", a.getName());
		assertNotNull(a.getConstraints().find(LinkType.SA));

		// the chart popup's Edit... opens it on the bar under the mouse; OK stores and closes
		step(() -> {
			GanttPanel2 chart = TreeTablePane.getInstance(true).getTable();
			// The x point lies 3 pixels right of the time scale's position for B's start plus the
			// display scale, and y is the middle of B's row, so the press lands on B's bar.
			int x = chart.getTimeScale().xForTime(b.getStartDate() + TimeLinePanel.getDisplayScale()) + 3;
			int y = row(b) * chart.getRowHeight() + chart.getRowHeight() / 2;
			chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
			ChartContextMenu menu = null;
			for (Window w : Window.getWindows()) {
				if (menu == null && w.isShowing()) {
					menu = AppFixture.find(w, ChartContextMenu.class, null);
				}
			}
			// Clicking Edit... in the chart popup opens the same dialog, loaded with the task
			// under the mouse.
			for (Component c : menu.getComponents()) {
				if (c instanceof JMenuItem && "Edit...".equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick();
				}
			}
			menu.setVisible(false);
		});
		assertTrue(dialog.isVisible());
		step(() -> {
			assertEquals("Pipe", dialog.nameField.getText());
			dialog.nameField.setText("Fill");
			button(dialog, "OK").doClick();
		});
		assertFalse(dialog.isVisible());
		// OK stores the new name and closes the dialog.
		assertEquals("Fill", b.getName());
		step(() -> {
			// Ann's link is detached before she is removed from the calendar tree.
			a.getResourceLinks().getLink(0).detach();
			CalendarTreeModel.getInstance(true).removeNodeFromParent(ann[0]);
		});
	}
}
