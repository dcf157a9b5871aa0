/*
 * Drives the Calendars/Resources view the way a user would, through menu items, popup items,
 * editor buttons and mouse events sent straight to the tables, then checks the calendar tree, the
 * task dates and the painted chart. The shared frame, controller and row-header table are fetched
 * once in startInCalendarView and used by every test. Each test calls newProject first, so it
 * starts from one Local Calendar holding one default resource and no tasks, with rows 0 to 2 being
 * the root, that calendar and that resource. backToGanttView closes any editor left open, resets
 * the project and returns to the Gantt Chart view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.step;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the Calendars/Resources view: new, delete, indent, outdent, expand, collapse and
 * drag rows, the schedule editor, Set As Base Schedule, the Show column's All On / All Off, and
 * the chart's Start/Years spinners and Zone Aware box.
 */
public class CalendarViewJobsTest {

    /**
     * Milliseconds per hour and per day, used to build segment times, zone offsets and tolerances.
     */
    private static final long HOUR = TimeUnit.HOUR.getMillis();
    private static final long DAY = TimeUnit.DAY.getMillis();

    /**
     * Shared by all tests: set in startInCalendarView and never reassigned.
     */
    private static MainFrame frame;
    private static ScheduleTableController table;
    /**
     * The row-header table of the calendar view; select and drag act on it, and its selection
     * decides which nodes the Insert and Edit menu items work on.
     */
    private static RowShadeTable rows;

    @BeforeClass
    public static void startInCalendarView() throws Exception {
        frame = AppFixture.start();
        step(() -> AppFixture.menuItem(frame.getContentPane(), "View", "Calendars/Resources").doClick());
        // The controller is fetched after the view switch, and its secondary table is the row
        // header the tests click in.
        table = (ScheduleTableController) AppFixture.service(ManagerType.CalTableGUILogic);
        rows = table.getSecondaryTable();
    }

    @AfterClass
    public static void backToGanttView() throws Exception {
        // A test that fails midway can leave the schedule editor showing; Cancel closes it without
        // applying anything before the project is reset.
        ScheduleEditorDialog editor = AppFixture.showing(ScheduleEditorDialog.class);
        if (editor != null) {
            step(() -> AppFixture.button(editor, "Cancel").doClick());
        }
        newProject();
        step(() -> AppFixture.menuItem(frame.getContentPane(), "View", "Gantt Chart").doClick());
    }

    //## helpers

    /** File > New, answering No if asked to save: the default calendar tree and no tasks. */
    private static void newProject() throws Exception {
        ProjectMenu menu = (ProjectMenu) AppFixture.service(ManagerType.FileOperations);
        // The action is queued rather than run here, because it may show a save question that
        // would keep the calling thread waiting; the poll below answers it.
        SwingUtilities.invokeLater(() -> menu.newAction.actionPerformed(null));
        // Each poll clicks No if the question is up, and reports ready only once no question
        // shows, the root has one calendar with one resource and the task tree is empty, giving up
        // after 10 seconds.
        AppFixture.waitUntil("the new project", 10000, () -> {
            JDialog ask = AppFixture.showingDialog("SAVE CHANGES DIALOG");
            if (ask != null) {
                AppFixture.button(ask, "No").doClick();
            }
            ScheduleNode root = calendarRoot();
            return ask == null && root.getChildCount() == 1 && root.getChildAt(0).getChildCount() == 1
                    && ((TaskNode) ((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).getRoot()).getChildCount() == 0;
        });
    }

    private static ScheduleNode calendarRoot() {
        return (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
    }

    private static ScheduleNode node(int row) {
        // Maps a visible row of the calendar table to its node; rows count from 0 at the root, and
        // a row past the last visible one gives null.
        return (ScheduleNode) TreeTableModelAdapter.getInstance(true).getTask(row);
    }

    /** Selects the rows in the row header, as a click and shift-click there do. */
    private static void select(int first, int last) throws Exception {
        // Replaces the selection with the inclusive range first to last.
        step(() -> rows.setRowSelectionInterval(first, last));
    }

    /** Clicks the menu item later (it shows a modal message), then answers that message with OK. */
    private static void clickExpectingMessage(JMenuItem item, String title) throws Exception {
        // doClick is queued because the click does not return while the message is up; the poll
        // waits up to 10 seconds for an option pane with that title and then presses its OK.
        SwingUtilities.invokeLater(() -> item.doClick());
        AppFixture.waitUntil(title, 10000, () -> AppFixture.optionPane(title) != null);
        onEdt(() -> {
            AppFixture.button(AppFixture.showingDialog(title), "OK").doClick();
            return null;
        });
    }

    private static void mouse(JComponent c, int id, Point p, boolean right) {
        // A left-button event with no modifier keys.
        mouse(c, id, p, right, 0);
    }

    private static void mouse(JComponent c, int id, Point p, boolean right, int modifiers) {
        // The button-down mask is added to the caller's modifiers; drags carry a click count of 0
        // and the other events 1, and a right-button event is also marked as a popup trigger.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                modifiers | (right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK), p.x, p.y,
                id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, right, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    private static Point centre(JTable t, int row) {
        // The centre of the row's first cell, spacing included.
        Rectangle r = t.getCellRect(row, 0, true);
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Presses on the row, drags down or up to the other row and lets go, holding the modifier keys. */
    private static void drag(JTable t, int from, int to, int modifiers) {
        Point a = centre(t, from);
        Point b = centre(t, to);
        mouse(t, MouseEvent.MOUSE_PRESSED, a, false, modifiers);
        // Moves 4 pixels a step toward the target and stops before passing it, then sends the
        // exact end point; from a.y 40 to b.y 52 the drags go to 44, 48 and 52. When from equals
        // to, no intermediate drag is sent.
        int dy = b.y > a.y ? 4 : -4;
        for (int y = a.y + dy; dy > 0 ? y < b.y : y > b.y; y += dy) {
            mouse(t, MouseEvent.MOUSE_DRAGGED, new Point(a.x, y), false, modifiers);
        }
        mouse(t, MouseEvent.MOUSE_DRAGGED, b, false, modifiers);
        mouse(t, MouseEvent.MOUSE_RELEASED, b, false, modifiers);
    }

    /** The schedule chart as painted now. */
    private static BufferedImage chartImage() throws Exception {
        return onEdt(() -> {
            ScheduleChart chart = ScheduleScrollPane.getInstance(true).getChart();
            // Paints off screen into an image the size of the chart, with no alpha channel.
            BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
            chart.paint(image.getGraphics());
            return image;
        });
    }

    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        // Compares every pixel; images of different sizes give arrays of different lengths and so
        // never match.
        return Arrays.equals(a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth()),
                b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth()));
    }

    /** Work time the node gives the day, rolling up to its parents like the solver does. */
    private static long workOn(ScheduleNode node, int epochDay) {
        // A fresh day for the epoch day is cleared, the node's rules are applied to it, and the
        // summed WORK_TIME milliseconds are returned.
        CalendarDay day = new CalendarDay();
        day.setEpochDay(epochDay);
        day.clear();
        node.applyRules(day, false);
        return day.totalMillis(WorkType.WORK_TIME);
    }

    /** A resource "New" inserted above the node of row 2 (in a new project: the default resource). */
    private static Resource newResource() throws Exception {
        // After the insert the new resource holds row 2 and the resource that was there moves down
        // to row 3.
        select(2, 2);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Resource(s)").doClick());
        return (Resource) node(2);
    }

    //## 40

    @Test
    public void newResourcesAndCalendarsGoAboveTheSelectedRow() throws Exception {
        newProject();
        // with no row selected the program asks for one first
        step(() -> rows.clearSelection());
        clickExpectingMessage(AppFixture.menuItem(frame.getContentPane(), "Insert", "New Resource(s)"), "Selection ERROR");
        assertEquals(1, calendarRoot().getChildCount());

        // two rows selected (Local Calendar and its resource): two new resources above Local
        select(1, 2);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Resource(s)").doClick());
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Calendar(s)").doClick());

        ScheduleNode root = calendarRoot();
        assertEquals(4, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof CalendarNode);
        assertEquals("New Calendar", ((CalendarNode) root.getChildAt(0)).getLabel());
        assertTrue(root.getChildAt(1) instanceof Resource);
        assertTrue(root.getChildAt(2) instanceof Resource);
        assertEquals("Local Calendar", ((CalendarNode) root.getChildAt(3)).getLabel());
        assertSame(root.getChildAt(0), node(1));
        // Three distinct ids among the three new nodes show that each insert got its own id.
        assertEquals(3, Arrays.asList(((ScheduleNode) root.getChildAt(0)).getId(),
                ((ScheduleNode) root.getChildAt(1)).getId(), ((ScheduleNode) root.getChildAt(2)).getId())
                .stream().distinct().count());
    }

    //## 41

    @Test
    public void rowsIndentOutdentCollapseExpandDragAndDelete() throws Exception {
        newProject();
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Calendar(s)").doClick());
        Resource r = newResource(); // above the Local Calendar, in row 2
        ScheduleNode root = calendarRoot();
        // Rows now are root 0, new calendar 1, new resource 2, Local 3, default resource 4.
        CalendarNode c = (CalendarNode) node(1);
        ScheduleNode local = node(3);
        Resource dee = (Resource) node(4);
        assertSame(root, r.getParent());
        assertSame(r, node(2));

        // indent the resource under the calendar above it, then collapse and expand that calendar
        select(2, 2);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Indent Selection").doClick());
        assertSame(c, r.getParent());
        JPopupMenu popup = table.getHeaderPopup();
        select(1, 1);
        step(() -> AppFixture.popupItem(popup, "Collapse Node").doClick());
        // With the calendar collapsed its resource is hidden, so Local moves up to row 2.
        assertSame(local, node(2));
        step(() -> AppFixture.popupItem(popup, "Expand Node").doClick());
        assertSame(r, node(2));

        // Ctrl-drag the calendar onto the default resource's row: a copy with new ids lands above it
        select(1, 1);
        // The copy of the calendar and its resource go into Local above the default resource, so
        // rows 4 and 5 hold them and the default resource moves to row 6.
        step(() -> drag(rows, 1, 4, InputEvent.CTRL_DOWN_MASK));
        assertSame(c, node(1));
        CalendarNode copy = (CalendarNode) local.getChildAt(0);
        assertEquals("New Calendar", copy.getLabel());
        assertTrue(copy.getChildAt(0) instanceof Resource);
        // The copy has its own id, while its label matches the calendar's.
        assertFalse(copy.getId().equals(c.getId()));
        assertSame(dee, node(6));

        // "+" of Collapse Node on the root row folds every sub-node; "+" of Expand Node opens them
        select(0, 0);
        // Every node folds, so only root, calendar and Local show, and row 3 gives null.
        step(() -> plus(AppFixture.popupItem(popup, "Collapse Node")));
        assertSame(local, node(2));
        assertNull(node(3));
        step(() -> plus(AppFixture.popupItem(popup, "Expand Node")));
        assertSame(dee, node(6));

        // outdent the resource back, then drag it onto the default resource's row: it moves there
        select(2, 2);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Outdent Selection").doClick());
        assertSame(root, r.getParent());
        select(2, 2);
        // Row 2 holds the outdented resource and row 6 the default resource; the drop moves it
        // into Local just above that resource.
        step(() -> drag(rows, 2, 6, 0));
        assertSame(local, r.getParent());
        assertEquals(local.getIndex(dee) - 1, local.getIndex(r));

        // the default resource cannot be deleted; the new calendar can
        select(6, 6);
        // The refusal leaves the default resource in place and the selection unchanged.
        clickExpectingMessage(AppFixture.menuItem(frame.getContentPane(), "Edit", "Delete Node(s)"), "Error Deleting Selection");
        assertSame(local, dee.getParent());
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Delete Node(s)").doClick());
        assertNull(c.getParent());
        // The new resource now sits in Local, so deleting the calendar leaves Local as the root's
        // only child.
        assertEquals(1, root.getChildCount());
        assertSame(local, node(1));
    }

    /** Clicks the "+" button at the front of the popup item (the item then acts on all sub-nodes). */
    private static void plus(JMenuItem item) {
        JComponent button = AppFixture.find(item, JButton.class, "+");
        // A click with no modifiers at (2, 2) inside the button.
        button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false,
                MouseEvent.BUTTON1));
    }

    //## 42

    @Test
    public void editorResourceAndCalendarTabsChangeTheNodesAndTheTask() throws Exception {
        newProject();
        Resource r = newResource();
        // A one-element array lets the lambda hand the new task back to the test thread.
        TaskNode[] task = new TaskNode[1];
        step(() -> {
            TaskTreeModel tasks = (TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel);
            TaskNode root = (TaskNode) tasks.getRoot();
            ((TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic)).insertNodeAt(root, 0);
            task[0] = (TaskNode) root.getChildAt(0);
            task[0].setWork(8 * HOUR);
            new TaskResourceLink(task[0], r, 100).attach();
            tasks.getLock().run();
        });
        int today = TimeUnit.toDayIndex(System.currentTimeMillis());
        // Before the resource is limited, the task starts within its first week.
        assertTrue(task[0].getStartDate() < TimeUnit.toMillis(today + 7));

        // the default resource is refused
        select(3, 3);
        // Row 3 is the default resource after newResource; the editor is refused and never shows.
        clickExpectingMessage(AppFixture.menuItem(frame.getContentPane(), "Edit", "Selection using Dialog..."), "Error Editing Selection");
        assertNull(AppFixture.showing(ScheduleEditorDialog.class));

        // the new resource: names, title, initials, available from a week on for ten days
        select(2, 2);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Selection using Dialog...").doClick());
        ScheduleEditorDialog d = AppFixture.showing(ScheduleEditorDialog.class);
        assertNotNull(d);
        step(() -> {
            d.firstField.setText("Ada");
            d.middleField.setText("");
            d.lastField.setText("Lovelace");
            d.titleField.setText("Analyst");
            d.initialsField.setText("AL");
            // From: switches availability to a date range; its start and end are whole days 7 and
            // 17 after today.
            AppFixture.button(d, "From:").doClick();
            d.startDateModel.setValue(TimeUnit.fromDays(today + 7L));
            d.endDateModel.setValue(TimeUnit.fromDays(today + 17L));
            AppFixture.button(d, "Apply").doClick();
        });
        assertEquals("Ada", r.getFirstName());
        assertEquals("Lovelace", r.getLastName());
        assertEquals("Analyst", r.getTitle());
        assertEquals("AL", r.getInitials());
        assertFalse(r.isEntireProject());
        assertEquals(today + 7, r.getAvailableStart());
        assertEquals(today + 17, r.getAvailableFinish());
        // The task's start moves to the first day the resource is available.
        assertTrue("the task waits for its resource", task[0].getStartDate() >= TimeUnit.toMillis(today + 7));

        // Reset brings back what was applied; OK saves and closes
        step(() -> {
            d.firstField.setText("Zed");
            // Reset brings the fields back to the last applied values, so the typed name is
            // dropped.
            AppFixture.button(d, "Reset").doClick();
        });
        assertEquals("Ada", d.firstField.getText());
        step(() -> {
            AppFixture.button(d, "Entire Project").doClick();
            AppFixture.button(d, "OK").doClick();
        });
        assertFalse(d.isShowing());
        assertTrue(r.isEntireProject());
        // With Entire Project on again, the task starts within its first week as before.
        assertTrue(task[0].getStartDate() < TimeUnit.toMillis(today + 7));

        // a new calendar under the root: its name and time zone on the Calendar tab
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Calendar(s)").doClick());
        CalendarNode c = (CalendarNode) node(1);
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Selection using Dialog...").doClick());
        ScheduleEditorDialog e = AppFixture.showing(ScheduleEditorDialog.class);
        // The first zone whose raw offset is 5 hours, or null if the list has none.
        HourTimeZone zone = onEdt(() -> {
            for (HourTimeZone z : HourTimeZone.allZones()) {
                if (z.getRawOffset() == 5 * HOUR) {
                    return z;
                }
            }
            return null;
        });
        step(() -> {
            e.ruleNameField.setText("Site");
            e.timeZoneCombo.setSelectedItem(zone);
            AppFixture.button(e, "OK").doClick();
        });
        assertEquals("Site", c.getLabel());
        assertEquals(5 * HOUR, c.getRawOffset2());
        // The cell of row 1 in model column 2400 shows the same zone name the node reports.
        assertEquals(c.getTimeZoneName(), TreeTableModelAdapter.getInstance(true).getValueAt(1, 2400));
    }

    @Test
    public void editorRulesSetDaysRangeActiveAndOrder() throws Exception {
        newProject();
        Resource r = newResource();
        // a Saturday some weeks ahead (day 2 of the epoch was a Saturday)
        int today = TimeUnit.toDayIndex(System.currentTimeMillis());
        // floorMod gives days since the last Saturday, so this is that Saturday plus 4 weeks; for
        // today 19003, (19003 - 2) mod 7 is 3 and sat is 19028, and 19028 - 2 divides by 7.
        int sat = today + 28 - Math.floorMod(today - 2, 7);
        // The resource gives that Saturday no work before the rule exists.
        assertEquals(0L, workOn(r, sat));
        BufferedImage before = chartImage();

        // the popup's Edit Node... opens the editor on the clicked row
        JPopupMenu popup = table.getHeaderPopup();
        step(() -> {
            // The right-press on row 2 makes the popup act on the new resource; the popup is
            // hidden afterwards so it does not stay open.
            mouse(rows, MouseEvent.MOUSE_PRESSED, centre(rows, 2), true);
            AppFixture.popupItem(popup, "Edit Node...").doClick();
            popup.setVisible(false);
        });
        ScheduleEditorDialog d = AppFixture.showing(ScheduleEditorDialog.class);
        assertNotNull(d);

        // New on the Rules tab: a Saturday rule 9:00 for 8 hours, starting that Saturday, every 2nd
        // week, for 2 occurrences
        step(() -> {
            JTabbedPane tabs = AppFixture.find(d, JTabbedPane.class, null);
            tabs.setSelectedIndex(tabs.indexOfTab("Rules"));
            AppFixture.button(d, "New").doClick();
            // Each doClick toggles its box; after these clicks the rule is expected to cover
            // Saturday alone, which the asserts on Saturdays check.
            for (JCheckBox day : new JCheckBox[] { d.monCheckBox, d.tueCheckBox,
                    d.wedCheckBox, d.thuCheckBox, d.friCheckBox, d.satCheckBox }) {
                day.doClick();
            }
            // Segment row 0 is work time from 9:00 lasting 8 hours, both given as Date values in
            // milliseconds.
            d.segmentsTable.setValueAt(WorkType.WORK_TIME, 0, 0);
            d.segmentsTable.setValueAt(new Date(9 * HOUR), 0, 1);
            d.segmentsTable.setValueAt(new Date(8 * HOUR), 0, 2);
            AppFixture.button(d, "Starting:").doClick();
            d.startDateModel2.setValue(TimeUnit.fromDays((long) sat));
            // Every 2nd week for 2 occurrences covers sat and sat + 14 only: sat + 7 is an off
            // week, sat + 28 would be a third occurrence and sat - 14 is before the start.
            d.repeatModel.setValue(2);
            AppFixture.button(d, "For:").doClick();
            d.occurrencesModel.setValue(2);
            AppFixture.button(d, "Apply").doClick();
        });
        assertEquals(1, r.getRuleCount());
        assertEquals(8 * HOUR, workOn(r, sat));
        assertEquals(0L, workOn(r, sat + 7));
        assertEquals(8 * HOUR, workOn(r, sat + 14));
        assertEquals(0L, workOn(r, sat + 28));
        assertEquals(0L, workOn(r, sat - 14));
        assertFalse("the chart shows the new Saturdays", samePixels(before, chartImage()));

        // Ending a day after the first Saturday, then Forever
        step(() -> {
            AppFixture.button(d, "Ending:").doClick();
            // An end one day after the first Saturday cuts off the second occurrence at sat + 14.
            d.endDateModel2.setValue(TimeUnit.fromDays(sat + 1L));
            AppFixture.button(d, "Apply").doClick();
        });
        assertEquals(8 * HOUR, workOn(r, sat));
        assertEquals(0L, workOn(r, sat + 14));
        step(() -> {
            AppFixture.button(d, "Forever").doClick();
            AppFixture.button(d, "Apply").doClick();
        });
        // sat + 140 is ten two-week periods on, so with Forever it still falls on the cycle.
        assertEquals(8 * HOUR, workOn(r, sat + 28 * 5));

        // a second rule, dragged above the first, then deleted; the first one made inactive
        step(() -> {
            AppFixture.button(d, "New").doClick();
            d.ruleNameField2.setText("Second");
            // The action event commits the typed name; the new rule is then the selected second
            // row.
            d.ruleNameField2.postActionEvent();
        });
        assertEquals(1, d.rulesTable.getSelectedRow());
        // Dragging row 1 onto row 0 puts the second rule first.
        step(() -> drag(d.rulesTable, 1, 0, 0));
        assertEquals("Second", d.tableModel.ruleAt(0).getName());
        step(() -> {
            d.rulesTable.setRowSelectionInterval(0, 0);
            // Row 0 is now Second, so the delete removes it and the original rule becomes row 0
            // again.
            AppFixture.button(d, "Delete").doClick();
            d.rulesTable.setRowSelectionInterval(0, 0);
            d.activeCheckBox.doClick();
            AppFixture.button(d, "Apply").doClick();
        });
        assertEquals(1, r.getRuleCount());
        assertFalse(r.getRule(0).isActive());
        // The inactive rule no longer adds work on that Saturday.
        assertEquals(0L, workOn(r, sat));

        // Cancel drops what was not applied
        step(() -> {
            d.activeCheckBox.doClick();
            // Cancel closes without applying, so the rule stays inactive.
            AppFixture.button(d, "Cancel").doClick();
        });
        assertFalse(d.isShowing());
        assertFalse(r.getRule(0).isActive());
    }

    //## 43

    @Test
    public void setAsBaseScheduleFromThePopup() throws Exception {
        newProject();
        CalendarTreeModel model = CalendarTreeModel.getInstance(true);
        ScheduleNode local = node(1);
        assertSame(local, model.getBaseSchedule());
        select(1, 1);
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Insert", "New Calendar(s)").doClick());
        ScheduleNode c = node(1);
        JPopupMenu popup = table.getHeaderPopup();

        // over a blank row the item does nothing
        step(() -> {
            // Row 8 is past the four rows of this project, so there is no node to make the base.
            mouse(rows, MouseEvent.MOUSE_PRESSED, centre(rows, 8), true);
            AppFixture.popupItem(popup, "Set As Base Schedule").doClick();
            popup.setVisible(false);
        });
        assertSame(local, model.getBaseSchedule());

        step(() -> {
            mouse(rows, MouseEvent.MOUSE_PRESSED, centre(rows, 1), true);
            AppFixture.popupItem(popup, "Set As Base Schedule").doClick();
            popup.setVisible(false);
        });
        assertSame(c, model.getBaseSchedule());
        TreeTableModelAdapter cells = TreeTableModelAdapter.getInstance(true);
        // Model column 2100 holds DisplayItem values whose selected flag marks the base schedule's
        // row.
        assertTrue(onEdt(() -> ((DisplayItem) cells.getValueAt(1, 2100)).selected));
        assertFalse(onEdt(() -> ((DisplayItem) cells.getValueAt(2, 2100)).selected));

        // one Edit > Undo gives the old base back
        step(() -> AppFixture.menuItem(frame.getContentPane(), "Edit", "Undo").doClick());
        assertSame(local, model.getBaseSchedule());
    }

    //## 44

    @Test
    public void showColumnAllOffAndAllOn() throws Exception {
        newProject();
        JTableHeader header = table.getPrimaryTable().getTableHeader();
        // Model columns 2200 (Show) and 2100 are converted to view indexes, since the header
        // reports the column at a view position.
        int show = table.getPrimaryTable().convertColumnIndexToView(2200);
        int name = table.getPrimaryTable().convertColumnIndexToView(2100);
        TreeTableModelAdapter cells = TreeTableModelAdapter.getInstance(true);

        // over another column the two items are disabled
        JPopupMenu popup = headerPopup(header, name);
        assertFalse(AppFixture.popupItem(popup, "All Off").isEnabled());
        step(() -> popup.setVisible(false));

        // The returned menu is not kept; the test goes on using popup, the menu found over the
        // other column.
        headerPopup(header, show);
        assertTrue(AppFixture.popupItem(popup, "All Off").isEnabled());
        step(() -> {
            AppFixture.popupItem(popup, "All Off").doClick();
            popup.setVisible(false);
        });
        // Rows 0 to 2 are the root, Local and its resource; both the nodes and the Show cells turn
        // off.
        for (int row = 0; row < 3; row++) {
            assertFalse(node(row).getFallThrough());
            assertEquals(Boolean.FALSE, cells.getValueAt(row, 2200));
        }
        headerPopup(header, show);
        step(() -> {
            AppFixture.popupItem(popup, "All On").doClick();
            popup.setVisible(false);
        });
        for (int row = 0; row < 3; row++) {
            assertTrue(node(row).getFallThrough());
        }
    }

    /** Right-clicks the header over the column and answers the popup it shows. */
    private static JPopupMenu headerPopup(JTableHeader header, int column) throws Exception {
        step(() -> {
            Rectangle r = header.getHeaderRect(column);
            // A right-press at the centre of the header cell of that column.
            mouse(header, MouseEvent.MOUSE_PRESSED, new Point(r.x + r.width / 2, r.y + r.height / 2), true);
        });
        // Waits up to 5 seconds for the popup, then fetches it again on the event thread.
        AppFixture.waitUntil("the header popup", 5000, () -> showingPopup() != null);
        return onEdt(() -> showingPopup());
    }

    private static TableHeaderPopupMenu showingPopup() {
        // Looks through every showing window for a showing TableHeaderPopupMenu and returns the
        // first found, or null.
        for (Window w : Window.getWindows()) {
            TableHeaderPopupMenu p = w.isShowing()
                    ? AppFixture.find(w, TableHeaderPopupMenu.class, null) : null;
            if (p != null && p.isShowing()) {
                return p;
            }
        }
        return null;
    }

    //## 45

    @Test
    public void chartStartYearsAndZoneAware() throws Exception {
        newProject();
        SchedulePanel panel = (SchedulePanel) AppFixture.service(ManagerType.ScheduleTableChartController);
        TimeLinePanel line = ScheduleScrollPane.getInstance(true).getChart().getTimeScale();
        // Start of the day 400 days after today.
        long start = TimeUnit.toMillis(TimeUnit.toDayIndex(System.currentTimeMillis()) + 400);

        // a later start and two years: after the spinners' pause the time line covers them
        step(() -> {
            panel.startDateModel.setValue(new Date(start));
            panel.yearsModel.setValue(Double.valueOf(2.0));
        });
        // The spinners apply after a pause, so this polls until the left edge is at the start or
        // less than 30 days before it.
        AppFixture.waitUntil("the time line", 5000, () -> line.timeAtOffset(0) <= start && start - line.timeAtOffset(0) < 30 * DAY);
        long end = onEdt(() -> line.timeAtOffset(line.getHeaderWidth()));
        // The right edge lies about two years past the start, within 30 days.
        assertTrue(Math.abs(end - start - 2 * TimeUnit.YEAR.getMillis()) < 30 * DAY);

        // Zone Aware shifts the rows of a calendar in another time zone
        step(() -> ((CalendarNode) node(1)).setTimeZone(HourTimeZone.setRowHeight((int) (5 * HOUR))));
        BufferedImage plain = chartImage();
        step(() -> AppFixture.button(frame.getContentPane(), "Zone Aware").doClick());
        BufferedImage aware = chartImage();
        step(() -> AppFixture.button(frame.getContentPane(), "Zone Aware").doClick());
        // Zone Aware on must change the chart, and turning it off again must give back the plain
        // image.
        assertFalse(samePixels(plain, aware));
        assertTrue(samePixels(plain, chartImage()));
    }
}
