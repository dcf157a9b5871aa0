package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Finish-to-start links scheduled by the solver, with and without lag, and a link that would
 * close a cycle.
 */
public class TaskLinkTest
{
	private static final long DAY = TimeUnit.DAY.getMillis();

	private TaskNode[] tasks;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	private static TaskTreeModel model()
	{
		return (TaskTreeModel) service(ManagerType.TaskTreeModel);
	}

	/** A new project with n tasks of one day each under the root, as Insert > New Task makes them. */
	private void newProject(final int n) throws Throwable
	{
		step(() -> {
			TaskTableController table = (TaskTableController) service(ManagerType.TreeTableGUILogic);
			model().clear();
			TaskNode root = (TaskNode) model().getRoot();
			tasks = new TaskNode[n];
			for (int i = 0; i < n; i++) {
				table.insertNodeAt(root, i);
				tasks[i] = (TaskNode) root.getChildAt(i);
			}
			model().getLock().run();
		});
	}

	@Test
	public void successorStartsAfterPredecessorFinishes() throws Throwable
	{
		newProject(2);
		final TaskNode a = tasks[0];
		final TaskNode b = tasks[1];
		// unlinked, both start together
		assertTrue(b.getStartDate() < a.getFinishDate());

		step(() -> {
			assertEquals(0, TaskLinkValidator.addLink(new TaskLink(a, b)));
			model().getLock().run();
		});
		final TaskLink link = TaskLinkValidator.findLink(a, b);
		assertNotNull(link);
		assertEquals(DependencyType.LINK_FS, link.type);
		assertTrue(b.getStartDate() >= a.getFinishDate());
		final long withoutLag = b.getStartDate();

		// the chart finds the link in the table's link index by the rows and times it spans
		final Object[] hits = new Object[4];
		step(() -> {
			TaskTableModel table = TaskTableModel.getInstance(true);
			table.findLinksInRange(a.getStartDate(), b.getFinishDate(), table.indexOfTask(a), table.indexOfTask(b),
					new TaskLinkFilter(), hits);
		});
		assertEquals(link, hits[0]);
		assertNull(hits[1]);

		step(() -> {
			// three days, more than a weekend, so the lag moves the successor whatever day it is
			link.setLag(3 * DAY);
			model().getLock().run();
		});
		assertTrue(b.getStartDate() >= a.getFinishDate() + 3 * DAY);
		assertTrue(b.getStartDate() > withoutLag);
	}

	@Test
	public void linkClosingACycleIsRefused() throws Throwable
	{
		newProject(3);
		final TaskNode a = tasks[0];
		final TaskNode b = tasks[1];
		final TaskNode c = tasks[2];
		step(() -> {
			TaskLinkValidator.addLink(new TaskLink(a, b));
			TaskLinkValidator.addLink(new TaskLink(b, c));
		});

		final ArrayList messages = new ArrayList();
		final int[] rc = new int[2];
		step(() -> {
			TaskLink closing = new TaskLink(c, a);
			rc[0] = TaskLinkValidator.checkLinkConflicts(closing, messages, false);
			rc[1] = TaskLinkValidator.addLink(closing);
		});
		assertEquals(1110, rc[0]);
		assertEquals(1110, rc[1]);
		assertTrue(messages.contains("Circular Constraint Violation:"));
		assertTrue(messages.contains(" Linking tasks: predecessor: [" + c.getId() + "] and successor: ["
				+ a.getId() + "] not performed"));
		// the trail report names the path a -> b -> c that the new link would close
		String report = (String) messages.get(0);
		assertTrue(report, report.contains("is predecessor of task: " + b.getId()));
		assertTrue(report, report.contains("is predecessor of task: " + c.getId()));
		assertNull(TaskLinkValidator.findLink(c, a));
		assertNotNull(TaskLinkValidator.findLink(b, c));
	}
}
