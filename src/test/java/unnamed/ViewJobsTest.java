/*
 * Drives the running program through its menus, tool buttons, dialogs and dispatched mouse events.
 * It checks what each view job changes: the view mode, preferences, column width, row height,
 * timeline scale, format rows and task dates. A single frame started before the tests is shared by
 * all of them. Tests start from a fresh task list through newProjectWithTasks or put back what
 * they changed in finally blocks. Work on components goes through the fixture's onEdt and step
 * helpers, while modal dialogs are opened with invokeLater and answered from waitUntil polls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.fileItem;
import static unnamed.AppFixture.find;
import static unnamed.AppFixture.menuItem;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.optionPane;
import static unnamed.AppFixture.rootTask;
import static unnamed.AppFixture.showingDialog;
import static unnamed.AppFixture.step;
import static unnamed.AppFixture.toolButton;
import static unnamed.AppFixture.waitUntil;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The view jobs: switching views, print preview, Image Setup, auto-fit of columns and rows,
 * timeline zoom and format, Options and the solver, each from the program's menus and buttons.
 */
public class ViewJobsTest {

    /**
     * The main window returned by AppFixture.start; helpers search it for buttons, tool buttons
     * and menu items.
     */
    private static MainFrame frame;

    @BeforeClass
    public static void startApp() throws Exception {
        frame = AppFixture.start();
    }

    /** File > New, answering No to saving, so the next tests find a fresh project. */
    @AfterClass
    public static void freshProject() throws Exception {
        ProjectMenu menu = (ProjectMenu) AppFixture.service(ManagerType.FileOperations);
        // A one-element array lets the lambda set the flag, since a lambda may capture only
        // effectively final locals.
        boolean[] done = { false };
        // newProject is queued rather than run through step because it may show a modal save
        // question. The poll clicks No whenever that dialog shows and ends, within ten seconds,
        // once the flag set after newProject returns is true.
        SwingUtilities.invokeLater(() -> { menu.newProject(); done[0] = true; });
        waitUntil("the new project", 10000, () -> {
            JDialog ask = showingDialog("SAVE CHANGES DIALOG");
            if (ask != null) {
                button(ask, "No").doClick();
            }
            return done[0];
        });
    }

    @Test
    public void viewMenuAndToolbarSwitchViewsAndAnOpenCalendarEditorCanVeto() throws Exception {
        SchedulePanel schedule = (SchedulePanel) AppFixture.service(ManagerType.ScheduleTableChartController);
        GanttPanel gantt = (GanttPanel) AppFixture.service(ManagerType.GanttTableChartController);
        // Choosing View > Calendars/Resources must both set MainFrame.mode and place the schedule
        // panel's split pane inside the frame's content pane.
        step(() -> menuItem(frame.getContentPane(), "View", "Calendars/Resources").doClick());
        assertEquals(MainFrame.CalendarsResources, MainFrame.mode);
        assertTrue(onEdt(() -> inContent(schedule.getSplitPane())));

        // an edited calendar: Cancel in the editor's question keeps the view, No lets it go
        CalendarTreeModel tree = CalendarTreeModel.getInstance(true);
        CalendarNode calendar = (CalendarNode) tree.getRoot();
        int rules = calendar.getRuleCount();
        // The editor is opened on the root calendar and Copy is clicked, so it holds an unsaved
        // change. That change makes a view switch ask Confirm Save Changes, and the rule count
        // taken before is compared at the end to show that No discards it.
        ScheduleEditorDialog editor = onEdt(() -> {
            ScheduleEditorDialog d = ScheduleEditorDialog.getInstance(schedule, true);
            d.setEditedNode(tree, calendar);
            d.setVisible(true);
            button(d, "Copy").doClick();
            return d;
        });
        AbstractButton ganttButton = onEdt(() -> toolButton(frame, frame.firstModeAction));
        // The Gantt tool button is clicked once per answer. The click is queued because the
        // question is modal; one poll waits for the question, the answer is clicked, and a second
        // poll waits for it to close. With Cancel, the mode and the editor stay; with No, the
        // switch goes through, so after the loop the mode is Gantt Chart and the editor is gone.
        for (String answer : new String[] { "Cancel", "No" }) {
            SwingUtilities.invokeLater(() -> ganttButton.doClick());
            waitUntil("the editor's question", 10000, () -> optionPane("Confirm Save Changes") != null);
            onEdt(() -> { button(showingDialog("Confirm Save Changes"), answer).doClick(); return null; });
            waitUntil("the answer taken", 10000, () -> showingDialog("Confirm Save Changes") == null);
            step(() -> { });
            if (answer.equals("Cancel")) {
                assertEquals(MainFrame.CalendarsResources, MainFrame.mode);
                assertTrue(onEdt(() -> editor.isShowing()));
            }
        }
        assertEquals(MainFrame.GanttChart, MainFrame.mode);
        assertTrue(onEdt(() -> inContent(gantt.getSplitPane())));
        assertFalse(onEdt(() -> editor.isShowing()));
        assertEquals(rules, calendar.getRuleCount());
        assertTrue(onEdt(() -> menuItem(frame.getContentPane(), "View", "Gantt Chart").isSelected()));
    }

    @Test
    public void printPreviewScalesAndPrinterAndPaperSelectSayThereIsNoPrintService() throws Exception {
        // Skipped on machines that have a print service, because the test expects the "No print
        // service" answer.
        Assume.assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
        newProjectWithTasks(3);
        step(() -> fileItem(PrintPreviewAction.class).doClick());
        PrintView view = PrintView.getInstance(frame, false);
        try {
            assertEquals(MainFrame.PrintMode, MainFrame.mode);
            // the scale spinners: content scale repaginates, zoom scale resizes the preview
            onEdt(() -> { view.contentScaleModel.setValue(0.5); view.zoomScaleModel.setValue(0.6); return null; });
            waitUntil("the new scales", 5000, () -> view.getScale() == 0.5 && view.getPageComponent().getZoom() == 0.6);

            // Printer Select... and Paper Select... ask PrinterJob, which says there is no service
            for (String name : new String[] { "Printer Select...", "Paper Select..." }) {
                // Each button's click is queued since its message dialog is modal. The message is
                // read and the dialog disposed before the assert, so a failed check does not leave
                // the dialog open.
                AbstractButton b = onEdt(() -> button(frame, name));
                SwingUtilities.invokeLater(() -> b.doClick());
                waitUntil("the answer to " + name, 10000, () -> messageDialog() != null);
                String message = onEdt(() -> String.valueOf(find(messageDialog(), JOptionPane.class, null).getMessage()));
                onEdt(() -> { messageDialog().dispose(); return null; });
                assertTrue(message, message.startsWith("No print service"));
            }
            // Neither select dialog chose a service, so the view still has none.
            assertEquals(null, view.printService);
            // (Print itself refusing without a service: ProjectFileTest)
        } finally {
            // Closing the preview in finally returns to Gantt Chart mode, which is checked after.
            step(() -> button(frame, "Close").doClick());
        }
        assertEquals(MainFrame.GanttChart, MainFrame.mode);
    }

    @Test
    public void imageSetupAppliesSetsAndRestoresTheDefaults() throws Exception {
        newProjectWithTasks(2);
        // The four image preferences as they were, written back at the end because Set As Defaults
        // overwrites them.
        Object[] saved = { Preferences.get("HTML.imageOutputType"), Preferences.get("HTML.width"),
                Preferences.get("HTML.height"), Preferences.get("HTML.border") };
        // HTML export opens the same PrintView instance, whose Image Setup... button shows the
        // dialog.
        step(() -> fileItem(HtmlExportAction.class).doClick());
        PrintView view = PrintView.getInstance(frame, false);
        try {
            step(() -> button(frame, "Image Setup...").doClick());
            ImageSetupDialog dialog = ImageSetupDialog.getInstance(view, false);
            assertTrue(onEdt(() -> dialog.isShowing()));
            HtmlImagePrintJob settings = view.getImageSettings();
            Object[] was = { settings.getImageType(), settings.getPaperWidth(), settings.getPaperHeight(),
                    settings.getImageableX() };
            // Picks the type the settings do not have, so Apply visibly changes it: png becomes
            // jpg, and anything else becomes png.
            String otherType = settings.getImageType().equals("png") ? "jpg" : "png";
            onEdt(() -> {
                dialog.typeCombo.setSelectedItem(otherType);
                dialog.widthSpinner.setValue(400);
                dialog.heightSpinner.setValue(300);
                // a border that leaves less than an inch of picture is cut down to fit
                dialog.borderSpinner.setValue(500);
                button(dialog, "Apply").doClick();
                return null;
            });
            assertEquals(otherType, settings.getImageType());
            assertEquals(400, settings.getPaperWidth());
            assertEquals(300, settings.getPaperHeight());
            // Worked number: with a height of 300 and one inch taken as 72, the border is cut to
            // (300 - 72) / 2 = 114. Both the applied settings and the spinner must show it.
            assertEquals((300 - 72) / 2, settings.getImageableX());
            assertEquals(Integer.valueOf((300 - 72) / 2), onEdt(() -> dialog.borderSpinner.getValue()));

            // Set As Defaults writes the applied type, width and height into Preferences under the
            // HTML keys.
            onEdt(() -> { button(dialog, "Set As Defaults").doClick(); return null; });
            assertEquals(otherType, Preferences.get("HTML.imageOutputType"));
            assertEquals(400, Preferences.get("HTML.width"));
            assertEquals(300, Preferences.get("HTML.height"));

            // Restore Defaults reloads from the defaults just written, so the 900 typed into the
            // width spinner goes back to 400.
            onEdt(() -> {
                dialog.widthSpinner.setValue(900);
                button(dialog, "Restore Defaults").doClick();
                return null;
            });
            assertEquals(Integer.valueOf(400), onEdt(() -> dialog.widthSpinner.getValue()));

            // the settings as they were, through the dialog's OK; the defaults as they were
            onEdt(() -> {
                dialog.typeCombo.setSelectedItem(was[0]);
                dialog.widthSpinner.setValue(was[1]);
                dialog.heightSpinner.setValue(was[2]);
                dialog.borderSpinner.setValue(was[3]);
                button(dialog, "OK").doClick();
                return null;
            });
            assertFalse(onEdt(() -> dialog.isShowing()));
            assertEquals(was[1], settings.getPaperWidth());
            String[] keys = { "HTML.imageOutputType", "HTML.width", "HTML.height", "HTML.border" };
            for (int i = 0; i < keys.length; i++) {
                // Puts back the preference values saved before the dialog opened, since the OK
                // above changed only the print settings.
                Preferences.put(keys[i], saved[i]);
            }
        } finally {
            step(() -> button(frame, "Close").doClick());
        }
    }

    @Test
    public void doubleClickOnAHeaderBorderFitsTheColumnAndShiftRightDragSetsTheRowHeight() throws Exception {
        newProjectWithTasks(2);
        TaskTableController tables = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
        String longName = "A task name long enough to need a much wider column than before";
        step(() -> ((TaskNode) rootTask().getChildAt(1)).setName(longName));
        RowShadeTable table = tables.getGanttTable();
        // Finds the Task Name column by its header text rather than by a fixed index.
        int column = onEdt(() -> {
            int c = 0;
            while (!"Task Name".equals(table.getColumnName(c))) {
                c++;
            }
            return c;
        });
        JTableHeader header = table.getTableHeader();
        int before = onEdt(() -> table.getColumnModel().getColumn(column).getWidth());
        // a double click in the middle of the header cell leaves the column alone
        onEdt(() -> { click(header, header.getHeaderRect(column).x + before / 2, 2); return null; });
        assertEquals(before, (int) onEdt(() -> table.getColumnModel().getColumn(column).getWidth()));
        // A double click on the cell's last pixel, its right border, fits the column. The check
        // needs a width above the old one and at least the long name's width in the table's font.
        onEdt(() -> { Rectangle r = header.getHeaderRect(column); click(header, r.x + r.width - 1, 2); return null; });
        int after = onEdt(() -> table.getColumnModel().getColumn(column).getWidth());
        int needed = onEdt(() -> table.getFontMetrics(table.getFont()).stringWidth(longName));
        assertTrue(before + " < " + needed + " <= " + after, before < needed && needed <= after);

        // Shift + right drag down 40 pixels on the task table: rows grow by half of it
        int height = onEdt(() -> table.getRowHeight());
        try {
            // Pressed at y 5, dragged and released at y 45: a 40-pixel drag, so the expected
            // height is height + 20. The drag keeps BUTTON3_DOWN_MASK, while the release carries
            // only Shift since the button is up by then.
            onEdt(() -> {
                int shift = InputEvent.SHIFT_DOWN_MASK;
                mouse(table, MouseEvent.MOUSE_PRESSED, 10, 5, shift | InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
                mouse(table, MouseEvent.MOUSE_DRAGGED, 10, 45, shift | InputEvent.BUTTON3_DOWN_MASK, 0);
                mouse(table, MouseEvent.MOUSE_RELEASED, 10, 45, shift, MouseEvent.BUTTON3);
                return null;
            });
            assertEquals(height + 20, (int) onEdt(() -> table.getRowHeight()));
            // The tree table and the Gantt.rowHeight preference must follow the same new height.
            assertEquals(height + 20, (int) onEdt(() -> tables.getTreeTable().getRowHeight()));
            assertEquals(Integer.valueOf(height + 20), Preferences.get("Gantt.rowHeight"));
        } finally {
            // Restores the old height through GanttPanel, whichever assertion failed.
            step(() -> ((GanttPanel) AppFixture.service(ManagerType.GanttTableChartController)).setRowHeight(height));
        }
    }

    @Test
    public void shiftRightDragZoomsTheTimelineAndTheFormatDialogEditsAndPicksARow() throws Exception {
        TimeLinePanel timeline = TreeTablePane.getInstance(true).getTable().getTimeScale();
        // The unit pixels before zooming, put back in finally.
        int scale = onEdt(() -> timeline.getUnitPixels());
        try {
            onEdt(() -> {
                int shift = InputEvent.SHIFT_DOWN_MASK;
                // A Shift + right drag from x 100 to x 200 on the timeline header must leave fewer
                // unit pixels, and GanttPanel.getTimeScale must report the same value.
                mouse(timeline, MouseEvent.MOUSE_PRESSED, 100, 10, shift | InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
                mouse(timeline, MouseEvent.MOUSE_DRAGGED, 200, 10, shift | InputEvent.BUTTON3_DOWN_MASK, 0);
                mouse(timeline, MouseEvent.MOUSE_RELEASED, 200, 10, shift, MouseEvent.BUTTON3);
                return null;
            });
            int zoomed = onEdt(() -> timeline.getUnitPixels());
            assertTrue(zoomed + " < " + scale, zoomed < scale);
            assertEquals(zoomed, GanttPanel.getTimeScale());

            // right click on the header, TimeLine Format...
            onEdt(() -> {
                // A right press flagged as a popup trigger opens the header's popup menu;
                // showingItem then finds its TimeLine Format... item among the showing windows.
                timeline.dispatchEvent(new MouseEvent(timeline, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 50, 10, 1, true, MouseEvent.BUTTON3));
                return null;
            });
            JMenuItem formatItem = onEdt(() -> showingItem("TimeLine Format..."));
            assertNotNull(formatItem);
            step(() -> formatItem.doClick());
            TimeLineFormatDialog dialog = TimeLineFormatDialog.getInstance(null, false);
            assertTrue(onEdt(() -> dialog.isShowing()));
            RowModel model = dialog.getModel();
            int rows = onEdt(() -> model.getRowCount());
            // A copy of row 2's data taken before any edit. Comparisons use subList from index 1,
            // skipping column 0, which the Copy check shows holds whether a row is shown in the
            // header.
            Vector<?> third = onEdt(() -> new Vector<Object>((Vector<?>) model.getDataVector().get(2)));
            onEdt(() -> {
                dialog.selectRow(2);
                button(dialog, "New").doClick();      // a new row before row 2, selected
                button(dialog, "Down").doClick();     // moved below the old row 2
                return null;
            });
            assertEquals(rows + 1, (int) onEdt(() -> model.getRowCount()));
            assertEquals(third.subList(1, third.size()), onEdt(() -> ((Vector<?>) model.getDataVector().get(2)).subList(1, third.size())));
            // After New and Down, the new row sits at index 3 and is still selected, and row 2
            // again equals the saved row.
            assertEquals(3, (int) onEdt(() -> dialog.getSelectedRow()));
            onEdt(() -> {
                button(dialog, "Up").doClick();
                button(dialog, "Delete").doClick();   // the new row is gone again
                dialog.selectRow(2);
                button(dialog, "Copy").doClick();     // a copy of row 2, not shown in the header
                return null;
            });
            assertEquals(rows + 1, (int) onEdt(() -> model.getRowCount()));
            // The copy of row 2 sits at index 2 with column 0 FALSE and the rest equal to the
            // saved row.
            assertEquals(Boolean.FALSE, onEdt(() -> ((Vector<?>) model.getDataVector().get(2)).get(0)));
            assertEquals(third.subList(1, third.size()), onEdt(() -> ((Vector<?>) model.getDataVector().get(2)).subList(1, third.size())));
            // Delete takes the copy away; Restore brings back a changed format
            onEdt(() -> {
                button(dialog, "Delete").doClick();
                // Column 5 of row 2 is changed to "yy" before Restore; the checks after show the
                // original row back and the count back to its opening value.
                model.setValueAt("yy", 2, 5);
                button(dialog, "Restore").doClick();
                return null;
            });
            assertEquals(rows, (int) onEdt(() -> model.getRowCount()));
            assertEquals(third.subList(1, third.size()), onEdt(() -> ((Vector<?>) model.getDataVector().get(2)).subList(1, third.size())));

            // Cancel keeps the rows the dialog opened with, and the zoom
            onEdt(() -> { button(dialog, "New").doClick(); button(dialog, "Cancel").doClick(); return null; });
            assertFalse(onEdt(() -> dialog.isShowing()));
            assertEquals(rows, (int) onEdt(() -> model.getRowCount()));
            assertEquals(zoomed, (int) onEdt(() -> timeline.getUnitPixels()));

            // OK zooms the header to the selected row
            step(() -> formatItem.doClick());
            // With the last row selected, OK sets the timeline's unit pixels to that row's column
            // 2 value.
            int row = rows - 1;
            onEdt(() -> { dialog.selectRow(row); button(dialog, "OK").doClick(); return null; });
            assertFalse(onEdt(() -> dialog.isShowing()));
            assertEquals(((Vector<?>) model.getDataVector().get(row)).get(2), onEdt(() -> timeline.getUnitPixels()));
        } finally {
            // Closes the dialog if a failure left it open and restores the scale, both in one
            // onEdt call.
            onEdt(() -> {
                TimeLineFormatDialog d = TimeLineFormatDialog.getInstance(null, false);
                if (d != null && d.isShowing()) {
                    d.close();
                }
                timeline.setMilliPerPixel(scale);
                return null;
            });
        }
    }

    @Test
    public void optionsTabsApplyWriteThePreferencesAndCancelWritesNothing() throws Exception {
        // Five preferences the dialog's tabs write; they are saved here, put back through the
        // dialog's OK in finally and compared at the end.
        String[] keys = { "Gantt.renderHardLinks", "Schedule.nonWorkDayShade", "ResourceDialog.renderTaskLocation",
                "Options.workMillisPerDay", "Options.workDaysPerWeek" };
        Object[] saved = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = Preferences.get(keys[i]);
        }
        GlobalOptionsDialog dialog = openOptions();
        try {
            JTabbedPane tabs = onEdt(() -> find(dialog, JTabbedPane.class, null));
            assertEquals("Gantt", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
            assertEquals("[Gantt, Schedule, Resource Assignment, Solver, FTE - Work]", onEdt(() -> titles(tabs)));
            onEdt(() -> {
                dialog.ganttHardLinksBox.doClick();
                dialog.scheduleNonWorkBox.doClick();
                // "TOP" is stored as 1; the finally block maps 1 back to "TOP" and any other value
                // to "CENTER".
                dialog.resourceTaskLocationBox.setSelectedItem("TOP");
                dialog.hoursPerDayModel.setValue(7.5);
                dialog.daysPerWeekModel.setValue(4.0);
                button(dialog, "Apply").doClick();
                return null;
            });
            assertEquals(!(Boolean) saved[0], Preferences.get(keys[0]));
            assertEquals(!(Boolean) saved[1], Preferences.get(keys[1]));
            assertEquals(1, Preferences.get(keys[2]));
            // Hours per day are stored as milliseconds: 7.5 times TimeUnit.HOUR.getMillis(), cast
            // to long.
            assertEquals((long) (7.5 * TimeUnit.HOUR.getMillis()), Preferences.get(keys[3]));
            assertEquals(4.0, Preferences.get(keys[4]));
            // the FTE tab shows the totals: 7.5 h x 4 days a week
            assertEquals("30.00", onEdt(() -> dialog.hoursPerWeekValue.getText()));

            // After a toggle and Cancel, the preference still holds the value Apply wrote, so
            // Cancel wrote nothing.
            onEdt(() -> { dialog.ganttHardLinksBox.doClick(); button(dialog, "Cancel").doClick(); return null; });
            assertFalse(onEdt(() -> dialog.isShowing()));
            assertEquals(!(Boolean) saved[0], Preferences.get(keys[0]));
        } finally {
            // the settings back through the dialog's OK, so the views take them again
            onEdt(() -> { if (dialog.isShowing()) { button(dialog, "Cancel").doClick(); } return null; });
            openOptions();
            onEdt(() -> {
                dialog.ganttHardLinksBox.setSelected((Boolean) saved[0]);
                dialog.scheduleNonWorkBox.setSelected((Boolean) saved[1]);
                dialog.resourceTaskLocationBox.setSelectedItem((Integer) saved[2] == 1 ? "TOP" : "CENTER");
                // The stored milliseconds are turned back into hours for the spinner by dividing
                // by one hour's milliseconds.
                dialog.hoursPerDayModel.setValue((Long) saved[3] / (double) TimeUnit.HOUR.getMillis());
                dialog.daysPerWeekModel.setValue(saved[4]);
                button(dialog, "OK").doClick();
                return null;
            });
        }
        // Every key must hold its saved value again after the OK.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], saved[i], Preferences.get(keys[i]));
        }
    }

    @Test
    public void solverTabLevelsResourcesAndTheOpButtonStaysWithinItsLicenceLimit() throws Exception {
        newProjectWithTasks(2);
        TaskNode first = (TaskNode) rootTask().getChildAt(0);
        TaskNode second = (TaskNode) rootTask().getChildAt(1);
        step(() -> {
            ((ScheduleTableController) AppFixture.service(ManagerType.CalTableGUILogic)).addResourceNode(null, 0);
            ScheduleNode calendars = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
            Resource resource = (Resource) calendars.getChildAt(calendars.getChildCount() - 1);
            new TaskResourceLink(first, resource, 100).attach();
            new TaskResourceLink(second, resource, 100).attach();
            ((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).getLock().run();
        });
        // The leveling preference is written back in finally before the dialog is cancelled.
        Object leveling = Preferences.get("Solver.resourceBalance");
        GlobalOptionsDialog dialog = openOptions();
        try {
            // Super Solve takes the leveling box at once: unticked, both tasks run side by side
            step(() -> {
                dialog.selectTabByTitle("Solver");
                dialog.resourceLevelingBox.setSelected(false);
                button(dialog, "Super Solve").doClick();
            });
            assertEquals(Boolean.FALSE, Preferences.get("Solver.resourceBalance"));
            assertTrue(overlap(first, second));
            // Clean-up Solve solves without saving the box
            step(() -> {
                dialog.resourceLevelingBox.setSelected(true);
                button(dialog, "Clean-up Solve").doClick();
            });
            assertEquals(Boolean.FALSE, Preferences.get("Solver.resourceBalance"));
            assertTrue(overlap(first, second));
            // ticked: one resource, one task after the other
            step(() -> button(dialog, "Super Solve").doClick());
            assertEquals(Boolean.TRUE, Preferences.get("Solver.resourceBalance"));
            assertFalse(overlap(first, second));
        } finally {
            Preferences.put("Solver.resourceBalance", leveling);
            onEdt(() -> { button(dialog, "Cancel").doClick(); return null; });
        }

        // Op: each pass puts one short chain's task before the long chain's task on their shared
        // resource; unlicensed, passes run while fewer than 9 have, then Op asks for activation
        TaskNode[][] pairs = tenPairsOnSharedResources();
        // Each short chain follower's start before Op runs; each pass must move that start
        // earlier.
        long[] waited = new long[pairs.length];
        for (int k = 0; k < pairs.length; k++) {
            waited[k] = pairs[k][1].getStartDate();
        }
        Action op = ((GanttPanel) AppFixture.service(ManagerType.GanttTableChartController)).getPasteToolAction();
        AbstractButton opButton = onEdt(() -> toolButton(frame, op));
        assertEquals("Op", onEdt(() -> opButton.getText()));
        // The limit checked below is asserted only in the licence state this check requires.
        assertFalse(AppPrefs.getLicenseInfo().isWithinDays(7));
        int clicks = 0;
        // Clicks until the button disables, capped at 20 so a button that never disables still
        // ends the loop. Ten clicks are expected, after which the tooltip reads Activation
        // Required. Every follower must then start earlier and finish by its long chain follower's
        // start.
        while (clicks < 20 && onEdt(() -> opButton.isEnabled())) {
            step(() -> opButton.doClick());
            clicks++;
        }
        assertEquals(10, clicks);
        assertEquals("Activation Required", op.getValue(Action.SHORT_DESCRIPTION));
        for (int k = 0; k < pairs.length; k++) {
            assertTrue(pairs[k][1].getStartDate() < waited[k]);
            assertTrue(pairs[k][1].getFinishDate() <= pairs[k][2].getStartDate());
        }
    }

    /**
     * Ten groups of a five-day task, a one-day task, then one task after each, the two later ones
     * sharing a resource; answers {short, its follower, the long one's follower} per group.
     */
    private static TaskNode[][] tenPairsOnSharedResources() throws Exception {
        // Forty tasks form ten groups of four, at indices 4k to 4k + 3: long, short, after long,
        // after short.
        newProjectWithTasks(40);
        TaskNode[][] pairs = new TaskNode[10][];
        step(() -> {
            ScheduleTableController calendars = (ScheduleTableController) AppFixture.service(ManagerType.CalTableGUILogic);
            ScheduleNode calendarRoot = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
            for (int k = 0; k < pairs.length; k++) {
                TaskNode longTask = (TaskNode) rootTask().getChildAt(4 * k);
                TaskNode shortTask = (TaskNode) rootTask().getChildAt(4 * k + 1);
                TaskNode afterLong = (TaskNode) rootTask().getChildAt(4 * k + 2);
                TaskNode afterShort = (TaskNode) rootTask().getChildAt(4 * k + 3);
                longTask.setDuration(5 * TimeUnit.DAY.getMillis());
                // The two links of each group are added between captureRanks and rerank on the
                // solver's task manager.
                ScheduleSolver.getTaskManager().captureRanks();
                TaskLinkValidator.addLink(new TaskLink(longTask, afterLong));
                TaskLinkValidator.addLink(new TaskLink(shortTask, afterShort));
                ScheduleSolver.getTaskManager().rerank();
                // Each group gets its own new resource, read back as the calendar root's last
                // child and shared by the two followers.
                calendars.addResourceNode(null, 0);
                Resource resource = (Resource) calendarRoot.getChildAt(calendarRoot.getChildCount() - 1);
                new TaskResourceLink(afterLong, resource, 100).attach();
                new TaskResourceLink(afterShort, resource, 100).attach();
                pairs[k] = new TaskNode[] { shortTask, afterShort, afterLong };
            }
            ((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).getLock().run();
        });
        // levelled: the short chain's task waits for the resource until the long chain's is done
        for (TaskNode[] pair : pairs) {
            // Checks the starting state Op must change: each short chain follower waits for its
            // long chain follower to finish.
            assertTrue(pair[1].getStartDate() >= pair[2].getFinishDate());
        }
        return pairs;
    }

    //## helpers

    private static GlobalOptionsDialog openOptions() throws Exception {
        onEdt(() -> {
            // Options ... is found in the frame's Tools menu.
            AppFixture.menuItem(frame.toolsMenu, "Options ...").doClick();
            return null;
        });
        GlobalOptionsDialog dialog = GlobalOptionsDialog.getInstance(frame, false);
        // the dialog loads the saved settings when it becomes active
        waitUntil("Options", 10000, () -> dialog.isActive());
        return dialog;
    }

    private static boolean overlap(TaskNode a, TaskNode b) {
        // Intervals overlap only when each starts before the other finishes; touching ends do not
        // count. Example: a from 0 to 5 and b from 5 to 8 give 5 < 5 false, so no overlap.
        return a.getStartDate() < b.getFinishDate() && b.getStartDate() < a.getFinishDate();
    }

    private static String titles(JTabbedPane tabs) {
        java.util.List<String> t = new java.util.ArrayList<String>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            t.add(tabs.getTitleAt(i));
        }
        // List.toString yields the "[Gantt, Schedule, ...]" form the tab-title check compares
        // against.
        return t.toString();
    }

    /** A fresh project with the given number of top-level tasks. */
    private static void newProjectWithTasks(int count) throws Exception {
        step(() -> {
            ((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).clear();
            TaskTableController table = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
            for (int i = 0; i < count; i++) {
                table.insertNodeAt(rootTask(), i);
            }
            // as Insert > New Task(s) does after inserting
            ((TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel)).getLock().run();
        });
    }

    private static JMenuItem showingItem(String text) {
        // Returns the first showing item with the given text in any showing window, or null; the
        // popup menu of the timeline is searched this way.
        for (Window w : Window.getWindows()) {
            JMenuItem item = w.isShowing() ? find(w, JMenuItem.class, text) : null;
            if (item != null && item.isShowing()) {
                return item;
            }
        }
        return null;
    }

    private static boolean inContent(Component c) {
        // True when the component is placed inside the frame's content pane, which is how the
        // tests tell which view is shown.
        return SwingUtilities.isDescendingFrom(c, frame.getContentPane());
    }

    /** The showing dialog of an option pane, or null. */
    private static JDialog messageDialog() {
        for (Window w : Window.getWindows()) {
            // The first showing JDialog that contains a JOptionPane is taken as the message
            // dialog.
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, null) != null) {
                return (JDialog) w;
            }
        }
        return null;
    }

    private static void click(JComponent c, int x, int clicks) {
        // A single left-button MOUSE_CLICKED with no modifiers at y 5 and the given click count,
        // dispatched straight to the component.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, clicks,
                false, MouseEvent.BUTTON1));
    }

    private static void mouse(JComponent c, int id, int x, int y, int modifiers, int button) {
        // Any mouse event with the given id, modifiers and button, a click count of 1 and no popup
        // trigger, dispatched straight to the component.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
    }
}
