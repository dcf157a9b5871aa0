/*
 * Checks the Gantt chart by sending it synthetic mouse events and by painting it into an image and
 * reading pixel colours. Each test rebuilds a new project with two leaf tasks through
 * twoTasksOnScreen, which stores the chart and both tasks in instance fields for the test's other
 * helpers. Task i of the table model is drawn in the row whose middle is at y = i * rowHeight +
 * rowHeight / 2. Task times are turned into x positions by xOf, and all model and chart work goes
 * through step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.service;
import static unnamed.AppFixture.step;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Gantt chart: drag between rows to link, drag a bar's end to lengthen it, and the bar as
 * painted.
 */
public class GanttChartTest
{
	/**
	 * Durations are in milliseconds, so expected lengths are multiples of this.
	 */
	private static final long DAY = TimeUnit.DAY.getMillis();

	private GanttPanel2 chart;
	private TaskNode first;
	private TaskNode second;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		AppFixture.start();
	}

	/** A new project's two tasks, in rows 1 and 2. */
	private void twoTasksOnScreen() throws Throwable
	{
		step(() -> {
			TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
			TaskTableController tasks = (TaskTableController) service(ManagerType.TreeTableGUILogic);
			// The project is emptied, so table rows 1 and 2 are always the two new tasks.
			model.clear();
			TaskNode root = (TaskNode) model.getRoot();
			tasks.insertNodeAt(root, 0);
			tasks.insertNodeAt(root, 1);
			model.getLock().run();
			chart = TreeTablePane.getInstance(true).getTable();
			first = (TaskNode) chart.getTableModel().getTask(1);
			second = (TaskNode) chart.getTableModel().getTask(2);
		});
		assertNotNull(first);
		assertNotNull(second);
		// Both must be plain tasks, since the tests drag and paint their bars.
		assertTrue(first.isLeaf() && second.isLeaf());
	}

	private void mouse(int id, int x, int y, int clicks)
	{
		// Press and drag carry the left-button-down modifier, and drag events name no button, as
		// real mouse events do.
		int mods = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
				? MouseEvent.BUTTON1_DOWN_MASK : 0;
		int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), mods, x, y, clicks, false, button));
	}

	private int xOf(long time)
	{
		// The time is offset by getDisplayScale() before the scale turns it into an x pixel.
		return chart.getTimeScale().xForTime(time + TimeLinePanel.getDisplayScale());
	}

	@Test
	public void dragFromFirstRowToSecondLinksFinishToStart() throws Throwable
	{
		twoTasksOnScreen();
		step(() -> {
			int h = chart.getRowHeight();
			// Three pixels inside the start of the first bar, so the press lands on the bar and
			// not on its edge.
			int x = xOf(first.getStartDate()) + 3;
			mouse(MouseEvent.MOUSE_PRESSED, x, h + h / 2, 1);
			// A small first move starts the drag; the second ends at the middle of the next task's
			// row.
			mouse(MouseEvent.MOUSE_DRAGGED, x, h + h / 2 + 5, 0);
			mouse(MouseEvent.MOUSE_DRAGGED, x, 2 * h + h / 2, 0);
			mouse(MouseEvent.MOUSE_RELEASED, x, 2 * h + h / 2, 1);
		});
		TaskLink link = first.getPredecessors().getSuccessor(0);
		assertNotNull("link made", link);
		assertSame(first, link.predecessor);
		assertSame(second, link.successor);
		assertEquals(DependencyType.LINK_FS, link.type);
		// A finish-to-start link pushes the second task to start at or after the first one's
		// finish.
		assertTrue("second starts after the first finishes", second.getStartDate() >= first.getFinishDate());
	}

	@Test
	public void draggingTheRightEndOfABarLengthensTheTask() throws Throwable
	{
		twoTasksOnScreen();
		final long before = first.getDuration();
		final int[] release = new int[1];
		step(() -> {
			int y = chart.getRowHeight() * 3 / 2;
			int start = xOf(first.getStartDate());
			// Pixel positions read before any event, from the task as created.
			int end = xOf(first.getFinishDate());
			// a click selects the bar, then its right end is dragged three days further
			mouse(MouseEvent.MOUSE_PRESSED, start + 3, y, 1);
			mouse(MouseEvent.MOUSE_RELEASED, start + 3, y, 1);
			mouse(MouseEvent.MOUSE_CLICKED, start + 3, y, 1);
			// The release point is three days of pixels to the right of the bar's end.
			release[0] = end + chart.getTimeScale().durationToPixels(3 * DAY);
			mouse(MouseEvent.MOUSE_PRESSED, end, y, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, end + 4, y, 0);
			mouse(MouseEvent.MOUSE_DRAGGED, release[0], y, 0);
			mouse(MouseEvent.MOUSE_RELEASED, release[0], y, 1);
		});
		// At least two days are required, not three, leaving room for the drop point to round to a
		// nearby time.
		assertTrue("longer: " + first.getDuration(), first.getDuration() >= before + 2 * DAY);
		// The new finish must land within one pixel of where the mouse was released.
		assertTrue(Math.abs(xOf(first.getFinishDate()) - release[0]) <= 1);
	}

	/** The chart's first rows as painted into an image wide enough for the given x. */
	private BufferedImage paintUpTo(final int[] xs) throws Throwable
	{
		final BufferedImage[] image = new BufferedImage[1];
		step(() -> {
			// Any drag state left by an earlier test is cleared so it is not painted.
			chart.resetDrag();
			int widest = 0;
			for (int x : xs) {
				widest = Math.max(widest, x);
			}
			// Twenty pixels wider than the widest x asked for, and three rows high, enough for the
			// rows of both tasks.
			BufferedImage img = new BufferedImage(widest + 20, 3 * chart.getRowHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setClip(0, 0, img.getWidth(), img.getHeight());
			chart.paint(g);
			g.dispose();
			image[0] = img;
		});
		return image[0];
	}

	@Test
	public void paintedBarCoversItsStartAndFinishAndIsFilled() throws Throwable
	{
		twoTasksOnScreen();
		int start = xOf(first.getStartDate());
		int end = xOf(first.getFinishDate());
		int y = chart.getRowHeight() * 3 / 2;
		BufferedImage img = paintUpTo(new int[] { end });
		// The bar must be at least three pixels wide, so there is a filled pixel between its two
		// outline pixels.
		assertTrue("a bar wider than its outline", end - start > 2);
		assertEquals("outline at the start", Color.BLACK.getRGB(), img.getRGB(start, y));
		assertEquals("outline at the finish", Color.BLACK.getRGB(), img.getRGB(end, y));
		for (int x = start + 1; x < end; x++) {
			assertEquals("filled at x=" + x, Icons.taskBarColor.getRGB(), img.getRGB(x, y));
		}
	}

	@Test
	public void progressStripCoversTheDoneShareOfTheBar() throws Throwable
	{
		twoTasksOnScreen();
		step(() -> {
			first.setDuration(4 * DAY);
			first.setPercentComplete(50);
		});
		int start = xOf(first.getStartDate());
		int end = xOf(first.getFinishDate());
		// With 50% done, the done strip should reach the bar's midpoint; for example start 100 and
		// end 180 give half 140. The midpoint pixel is not checked on either side, as it may round
		// either way.
		int half = start + (end - start) / 2;
		int y = chart.getRowHeight() * 3 / 2;
		BufferedImage img = paintUpTo(new int[] { end });
		for (int x = start + 1; x < half; x++) {
			assertEquals("done at x=" + x, Color.BLACK.getRGB(), img.getRGB(x, y));
		}
		for (int x = half + 1; x < end; x++) {
			assertEquals("to do at x=" + x, Icons.taskBarColor.getRGB(), img.getRGB(x, y));
		}
	}
}
