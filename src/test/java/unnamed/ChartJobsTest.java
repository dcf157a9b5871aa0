package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.centre;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.renlerix.main.JXPMain;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs done with the mouse on the Gantt chart and the task rows: reorder by dragging (Ra+, Ra-),
 * resizing span and work driven bars, arbitrary constraints, link lag, Flash Schedule, copying
 * rows, and assigning resources.
 */
public class ChartJobsTest
{
	private static final long DAY = TimeUnit.DAY.getMillis();

	private GanttPanel2 chart;
	private TaskNode[] tasks;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	@After
	public void closeMenus() throws Exception
	{
		if (LinkMenu.getSelectedLink() != DependencyType.LINK_FS) {
			chooseLinkType("FS");
		}
		AppFixture.onEdt(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
	}

	/** A fresh project with n tasks under the root, in rows 1 to n. */
	private void tasksOnScreen(int n) throws Exception
	{
		tasks = new TaskNode[n];
		AppFixture.step(() -> {
			TaskTreeModel model = (TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel);
			TaskTableController table = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
			model.clear();
			for (int i = 0; i < n; i++) {
				table.insertNodeAt((TaskNode) model.getRoot(), i);
			}
			chart = TreeTablePane.getInstance(true).getTable();
			for (int i = 0; i < n; i++) {
				tasks[i] = (TaskNode) chart.getTableModel().getTask(i + 1);
			}
			model.getLock().run();
		});
	}

	/** A mouse event of the left button at the point of the component, with the given modifiers. */
	private static void mouse(Component c, int id, Point p, int mods)
	{
		boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				mods | (down ? InputEvent.BUTTON1_DOWN_MASK : 0), p.x, p.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1,
				false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
	}

	private void mouse(int id, int x, int y, int mods)
	{
		mouse(chart, id, new Point(x, y), mods);
	}

	/** A click (press, release, click) at the point. */
	private void click(int x, int y, int mods)
	{
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, mods);
	}

	/** Press at the first point, drag in steps to the second, release there. */
	private void drag(int x0, int y0, int x1, int y1)
	{
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x0 + Integer.signum(x1 - x0), y0 + Integer.signum(y1 - y0), 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 0);
	}

	private int xOf(long time)
	{
		return chart.getTimeScale().xForTime(time + TimeLinePanel.getDisplayScale());
	}

	private int yOf(int row)
	{
		return row * chart.getRowHeight() + chart.getRowHeight() / 2;
	}

	/** The item of the showing popup menu (or of one of its submenus) with the text. */
	private static JMenuItem popupItem(String text)
	{
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue("a popup shows", path.length > 0 && path[0] instanceof JPopupMenu);
		return AppFixture.popupItem((JPopupMenu) path[0], text);
	}

	/** Right-click on the chart at the point: the chart's context menu shows. */
	private void popupAt(int x, int y)
	{
		chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
	}

	/** Chooses the link creation type from the ".." button's LinkMenu. */
	private static void chooseLinkType(String code) throws Exception
	{
		AppFixture.onEdt(() -> {
			// the button shows the chosen type's code
			AbstractButton dots = AppFixture.button(JXPMain.getFirstProject(), LinkMenu.getSelectedLink().getCode());
			mouse(dots, MouseEvent.MOUSE_PRESSED, new Point(2, 2), 0);
			popupItem(code).doClick();
			assertEquals(code, dots.getText());
			return null;
		});
	}

	@Test
	public void dragWithRankAdjustReordersInsteadOfLinking() throws Exception
	{
		// a drag that ends in its own row makes no link
		tasksOnScreen(3);
		AppFixture.step(() -> {
			int x = xOf(tasks[0].getStartDate()) + 3;
			drag(x, yOf(1), x + 30, yOf(1) + 2);
		});
		assertEquals(0, tasks[0].getPredecessors().getSuccessorCount());

		// Ra+: dragging from the last task to the first raises the first above the last one's rank
		chooseLinkType("Ra+");
		AppFixture.step(() -> {
			int x = xOf(tasks[2].getStartDate()) + 3;
			drag(x, yOf(3), x, yOf(1));
		});
		assertEquals("no link", 0, tasks[2].getPredecessors().getSuccessorCount());
		assertTrue("first after the last", tasks[0].getRank() > tasks[2].getRank());

		// Ra-: dragging from the last task to the first moves the last before the first
		tasksOnScreen(3);
		chooseLinkType("Ra-");
		AppFixture.step(() -> {
			int x = xOf(tasks[2].getStartDate()) + 3;
			drag(x, yOf(3), x, yOf(1));
		});
		assertEquals("no link", 0, tasks[2].getPredecessors().getSuccessorCount());
		assertTrue("last before the first", tasks[2].getRank() < tasks[0].getRank());
	}

	@Test
	public void draggingSpanAndWorkDrivenBarsKeepsTheirDriver() throws Exception
	{
		tasksOnScreen(2);
		AppFixture.step(() -> {
			tasks[0].setScheduleDriver(10);
			tasks[1].setScheduleDriver(15);
		});
		for (int row = 1; row <= 2; row++) {
			TaskNode t = tasks[row - 1];
			int driver = t.getScheduleDriver();
			long span = t.getSpan();
			long work = t.getWork();
			int y = yOf(row);
			AppFixture.step(() -> {
				int start = xOf(t.getStartDate());
				int end = xOf(t.getFinishDate());
				click(start + 3, y, 0);
				drag(end, y, end + chart.getTimeScale().durationToPixels(3 * DAY), y);
			});
			assertEquals(driver, t.getScheduleDriver());
			if (driver == 10) {
				assertTrue("span longer: " + span + " " + t.getSpan(), t.getSpan() > span);
			} else {
				assertTrue("work longer: " + work + " " + t.getWork(), t.getWork() > work);
			}
		}
	}

	@Test
	public void arbitraryConstraintsFromTheMenuShiftClickAndMarkerDrag() throws Exception
	{
		tasksOnScreen(1);
		TaskNode t = tasks[0];
		long start = t.getStartDate();
		int y = yOf(1);
		int x = xOf(start + 5 * DAY) + 2;
		// Set Arbitrary > Start-After in the chart's popup menu at a day 5 days after the start
		AppFixture.step(() -> {
			popupAt(x, y);
			popupItem("Start-After").doClick();
		});
		long limit = t.getStartLimit();
		assertTrue("start limit set: " + limit, limit >= start + 4 * DAY && limit <= start + 6 * DAY);
		assertTrue("task moved", t.getStartDate() >= limit);
		// Finish-Before too
		int x2 = xOf(start + 20 * DAY) + 2;
		AppFixture.step(() -> {
			popupAt(x2, y);
			popupItem("Finish-Before").doClick();
		});
		assertTrue("finish boundary set", t.getFinishBoundary() != LinkType.FB.getDefaultTime());

		// Shift+click 8 days after the start sets the start limit there
		int x3 = xOf(start + 8 * DAY) + 2;
		AppFixture.step(() -> click(x3, y, InputEvent.SHIFT_DOWN_MASK));
		long limit2 = t.getStartLimit();
		assertTrue("shift click: " + limit2, limit2 > limit);

		// click the Start-After marker, then drag it two days further
		AppFixture.step(() -> {
			int mx = xOf(t.getStartLimit()) - 2;
			click(mx, y, 0);
			drag(mx, y, mx + chart.getTimeScale().durationToPixels(2 * DAY), y);
		});
		assertTrue("marker moved: " + t.getStartLimit(), t.getStartLimit() > limit2 + DAY);
		assertTrue(t.getStartDate() >= t.getStartLimit());
	}

	@Test
	public void draggingTheEndOfALinkSetsItsLag() throws Exception
	{
		// a chain A -> B -> C
		tasksOnScreen(3);
		AppFixture.step(() -> {
			new TaskLink(tasks[0], tasks[1]).connect();
			new TaskLink(tasks[1], tasks[2]).connect();
			((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).getLock().run();
		});
		TaskLink link = tasks[0].getPredecessors().getSuccessor(0);
		assertSame(tasks[1], link.successor);
		// click A -> B just before its arrow head in B's row, then drag the end two days on
		AppFixture.step(() -> {
			int x = xOf(link.getEndOffset()) - 4;
			int y = yOf(2);
			click(x, y, 0);
			drag(x, y, x + chart.getTimeScale().durationToPixels(2 * DAY), y);
		});
		assertTrue("lag: " + link.lag, link.lag >= DAY && link.lag <= 3 * DAY);
		assertTrue(tasks[1].getStartDate() >= tasks[0].getFinishDate() + link.lag);
		assertTrue(tasks[2].getStartDate() >= tasks[1].getFinishDate());
	}

	@Test
	public void flashScheduleHighlightsTheRowForAWhile() throws Exception
	{
		tasksOnScreen(2);
		AppFixture.step(() -> {
			popupAt(20, yOf(2));
			popupItem("Flash Schedule").doClick();
		});
		assertEquals(2, (int) AppFixture.onEdt(() -> chart.hoverRow));
		assertTrue(AppFixture.onEdt(() -> chart.idleTimer.isRunning()));
		AppFixture.waitUntil("the highlight ends", 8000, () -> chart.hoverRow == -1);
	}

	@Test
	public void ctrlDraggingARowCopiesTheTaskThere() throws Exception
	{
		tasksOnScreen(3);
		TaskTableController table = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
		AppFixture.step(() -> {
			tasks[0].setName("A");
			tasks[2].setName("C");
		});
		// press on A's row header, drag it with Ctrl held onto C's row and let go
		AppFixture.step(() -> {
			RowShadeTable header = table.rowHeaderTable;
			header.setRowSelectionInterval(1, 1);
			Point from = centre(header, 1);
			Point to = centre(header, 3);
			mouse(header, MouseEvent.MOUSE_PRESSED, from, InputEvent.CTRL_DOWN_MASK);
			for (int y = from.y + 2; y < to.y; y += 4) {
				mouse(header, MouseEvent.MOUSE_DRAGGED, new Point(from.x, y), InputEvent.CTRL_DOWN_MASK);
			}
			mouse(header, MouseEvent.MOUSE_DRAGGED, to, InputEvent.CTRL_DOWN_MASK);
			mouse(header, MouseEvent.MOUSE_RELEASED, to, InputEvent.CTRL_DOWN_MASK);
		});
		TaskNode root = (TaskNode) tasks[0].getParent();
		assertEquals(4, root.getChildCount());
		assertSame("A stays", tasks[0], root.getChildAt(0));
		assertSame(tasks[1], root.getChildAt(1));
		TaskNode copy = (TaskNode) root.getChildAt(2);
		assertTrue("a new task", copy != tasks[0] && copy != tasks[2]);
		assertEquals("A", copy.getName());
		assertSame(tasks[2], root.getChildAt(3));
	}

	/** The button inside the container that holds an action of the given class, or null. */
	private static AbstractButton buttonFor(Container container, Class<?> action)
	{
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && action.isInstance(((AbstractButton) c).getAction())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton inner = buttonFor((Container) c, action);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	private static boolean assigned(TaskNode task, Resource resource)
	{
		for (int i = 0; task.getResourceAssignment(i) != null; i++) {
			if (task.getResourceAssignment(i) == resource) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void resourceRowDraggedFromTheAssignResourcesDialogOntoATask() throws Exception
	{
		tasksOnScreen(2);
		ScheduleTableController calendars = (ScheduleTableController) AppFixture.service(ManagerType.CalTableGUILogic);
		TaskTableController table = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
		Resource[] added = new Resource[1];
		AppFixture.step(() -> {
			calendars.addResourceNode(null, 0);
			ScheduleNode top = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
			added[0] = (Resource) top.getChildAt(top.getChildCount() - 1);
		});
		assertNotNull("a resource to assign", added[0]);

		// the file tool bar's Assign Resources button opens the dialog with the calendar table
		AppFixture.step(() -> buttonFor(JXPMain.getFirstProject(), AssignResourcesAction.class).doClick());
		AppFixture.waitUntil("the Resource Assignment dialog", 5000,
				() -> AppFixture.showingDialog("Resource Assignment") != null);
		JDialog dialog = AppFixture.showingDialog("Resource Assignment");
		try {
			assertTrue(AppFixture.onEdt(() -> SwingUtilities.isDescendingFrom(calendars.rowTable, dialog)));

			// drag the resource's row from the dialog onto the second task's row
			AppFixture.step(() -> {
				RowShadeTable from = calendars.rowTable;
				int row = TreeTableModelAdapter.getInstance(true).indexOfTask(added[0]);
				Point p = centre(from, row);
				Point to = SwingUtilities.convertPoint(table.rowHeaderTable, centre(table.rowHeaderTable, 2), from);
				mouse(from, MouseEvent.MOUSE_PRESSED, p, 0);
				mouse(from, MouseEvent.MOUSE_RELEASED, p, 0);
				mouse(from, MouseEvent.MOUSE_PRESSED, p, 0);
				mouse(from, MouseEvent.MOUSE_DRAGGED, new Point(p.x, p.y + 8), 0);
				mouse(from, MouseEvent.MOUSE_DRAGGED, to, 0);
				mouse(from, MouseEvent.MOUSE_RELEASED, to, 0);
			});
			assertTrue("assigned to the second task", assigned(tasks[1], added[0]));
			assertTrue("not to the first", !assigned(tasks[0], added[0]));
		} finally {
			AppFixture.step(() -> {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
				TaskResourceLinkStore links = tasks[1].getResourceLinks();
				for (int i = links.linkCount() - 1; i >= 0; i--) {
					if (links.getLink(i).resource == added[0]) {
						links.getLink(i).detach();
					}
				}
				CalendarTreeModel.getInstance(true).removeNodeFromParent(added[0]);
			});
		}
		assertNull(AppFixture.showingDialog("Resource Assignment"));
	}
}
