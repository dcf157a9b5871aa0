/*
 * Drives the program's Undo and Redo actions over three recorded changes: a task rename, a new
 * link between two tasks, and a calendar move grouped into one compound edit. It then checks that
 * each Undo reverses only the latest remaining change, and that each Redo reapplies them in their
 * first order. The fields hold the nodes and services the setup step finds, so that later lambdas
 * can reach them. The history is reset after setup, so the three undos reach back only to the
 * state that setup left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Edit > Undo and Edit > Redo over a task rename, a new link and a calendar move.
 */
public class UndoRedoTest
{
	private TaskNode a;
	private TaskNode b;
	private CalendarNode zulu;
	private CalendarNode local;
	private CalendarNode site;
	private CompoundEditManager history;
	private ScheduleTableController calendars;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	private static void undo() throws Throwable
	{
		// The Undo action is fired directly with a null event rather than through a menu click.
		step(() -> UndoRedoActions.getUndoAction().actionPerformed(null));
	}

	private static void redo() throws Throwable
	{
		step(() -> UndoRedoActions.getRedoAction().actionPerformed(null));
	}

	@Test
	public void undoThenRedoRenameLinkAndCalendarMove() throws Throwable
	{
		// two tasks, and a calendar "Site" under the root calendar; then an empty history
		step(() -> {
			history = (CompoundEditManager) service(ManagerType.UndoCentral);
			calendars = (ScheduleTableController) service(ManagerType.CalTableGUILogic);
			TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
			TaskTableController tasks = (TaskTableController) service(ManagerType.TreeTableGUILogic);
			CalendarTreeModel calendarModel = CalendarTreeModel.getInstance(true);
			model.clear();
			TaskNode root = (TaskNode) model.getRoot();
			tasks.insertNodeAt(root, 0);
			tasks.insertNodeAt(root, 1);
			a = (TaskNode) root.getChildAt(0);
			b = (TaskNode) root.getChildAt(1);
			a.setName("A");
			zulu = (CalendarNode) calendarModel.getRoot();
			local = (CalendarNode) zulu.getChildAt(0);
			site = new CalendarNode("Site", calendarModel.nextId(), HourTimeZone.setRowHeight(0));
			// Appended as the last child of the root calendar, so its starting parent is zulu,
			// which the undo checks look for.
			calendars.moveNode(site, zulu, zulu.getChildCount(), false);
			model.getLock().run();
		});
		step(() -> history.reset());

		step(() -> a.setName("Renamed"));
		step(() -> TaskLinkValidator.addLink(new TaskLink(a, b)));
		step(() -> {
			// Wrapping the move in begin and end of a compound edit makes it a single history
			// entry, so one Undo puts site back under zulu.
			history.beginCompoundEdit();
			calendars.moveNode(site, local, 0, true);
			history.endCompoundEdit();
		});
		assertSame(local, site.getParent());

		// Expected trace: the first undo reverts the move but keeps the link, the second removes
		// the link but keeps "Renamed", and the third restores "A".
		undo();
		assertSame(zulu, site.getParent());
		assertNotNull(TaskLinkValidator.findLink(a, b));
		undo();
		assertNull(TaskLinkValidator.findLink(a, b));
		assertEquals("Renamed", a.getName());
		undo();
		assertEquals("A", a.getName());

		// Redo walks forward in the original order: rename, then link, then move.
		redo();
		assertEquals("Renamed", a.getName());
		assertNull(TaskLinkValidator.findLink(a, b));
		redo();
		assertNotNull(TaskLinkValidator.findLink(a, b));
		assertSame(zulu, site.getParent());
		redo();
		assertSame(local, site.getParent());
	}
}
