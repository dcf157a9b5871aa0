/*
 * Sends a small task tree through XML and back. A summary task with two named sub-tasks is written
 * into a fresh Project element and read back from that element's Task child. The rebuilt tree is
 * then compared with the written one node by node, by id, name and child count. Everything runs in
 * one onEdt call against the first project frame's task model and table controller.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static unnamed.AppFixture.onEdt;

import com.renlerix.main.JXPMain;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task tree written into the project's Task element and read back from it.
 */
public class TaskTreeXmlTest
{
	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	@Test
	public void summaryWithTwoSubTasksReadsBackAsWritten() throws Throwable
	{
		onEdt(() -> {
			MainFrame frame = JXPMain.getFirstProject();
			TaskTreeModel model = (TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true);
			TaskTableController tasks = (TaskTableController) frame.getService(ManagerType.TreeTableGUILogic, true);

			// Insert > New Task under the root, then two more under the new summary
			model.clear();
			TaskNode root = (TaskNode) model.getRoot();
			tasks.insertNodeAt(root, 0);
			TaskNode summary = (TaskNode) root.getChildAt(0);
			tasks.insertNodeAt(summary, 0);
			tasks.insertNodeAt(summary, 1);
			summary.setName("Summary");
			((TaskNode) summary.getChildAt(0)).setName("Design");
			((TaskNode) summary.getChildAt(1)).setName("Build");

			Element project = new Element("Project");
			model.writeXml(project);
			// The read replaces the model's root with new node objects, so the written nodes stay
			// available to compare against.
			model.readXml(project.getChild("Task"), null);

			TaskNode read = (TaskNode) model.getRoot();
			// The read root is a different object from the written one, yet it keeps the same id,
			// which shows the ids come from the XML.
			assertNotSame(root, read);
			assertEquals(root.getId(), read.getId());
			assertEquals(1, read.getChildCount());
			TaskNode readSummary = (TaskNode) read.getChildAt(0);
			assertEquals(summary.getId(), readSummary.getId());
			assertEquals("Summary", readSummary.getName());
			assertEquals(2, readSummary.getChildCount());
			for (int i = 0; i < 2; i++) {
				TaskNode written = (TaskNode) summary.getChildAt(i);
				TaskNode sub = (TaskNode) readSummary.getChildAt(i);
				assertEquals(written.getId(), sub.getId());
				assertEquals(written.getName(), sub.getName());
				assertEquals(0, sub.getChildCount());
			}
			// The model's lookup by id now resolves to the read node, so its index follows the
			// replaced tree.
			assertSame(readSummary, model.findNodeById(readSummary.getId()));
			// onEdt takes a callable that returns a value, so the block ends by returning null.
			return null;
		});
	}
}
