/*
 * Drives the task dialog, the calendar editor and Options through their own widgets on a running
 * program, then reads the model or the saved settings to see what each dialog wrote. All UI work
 * runs inside onEdt lambdas, which pass results out through one-slot arrays or returned values,
 * and the assertions run afterwards. Each test puts the shared project, calendar or preference
 * back before it asserts, so a failed assertion does not leave a changed state for the tests that
 * follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.onEdt;


import org.junit.Test;

/**
 * The task dialog, the calendar editor and Options, each driven through its own buttons.
 */
public class DialogsTest {

    /**
     * Durations and work times come back from the model in milliseconds, so expected values are
     * built from these.
     */
    private static final long DAY = TimeUnit.DAY.getMillis();
    private static final long HOUR = TimeUnit.HOUR.getMillis();

    /** Work time the calendar gives the day, rolling up to its parents like the solver does. */
    private static long workOn(CalendarNode calendar, int epochDay) {
        // A fresh day for the epoch day, cleared and then filled only by this calendar's rules, so
        // the returned work-time total (in ms) reflects the calendar alone.
        CalendarDay day = new CalendarDay();
        day.setEpochDay(epochDay);
        day.clear();
        calendar.applyRules(day, false);
        return day.totalMillis(WorkType.WORK_TIME);
    }

    @Test
    public void taskDialogOkWritesNameDurationAndDependency() throws Exception {
        final MainFrame frame = AppFixture.start();
        // The lambda cannot assign locals, so the two new tasks are passed through this array to
        // the second block and to the assertions.
        final TaskNode[] tasks = new TaskNode[2];
        onEdt(() -> {
            TaskTableController table = (TaskTableController) frame.getService(ManagerType.TreeTableGUILogic, true);
            TaskNode root = (TaskNode) ((TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true)).getRoot();
            // Both rows are appended after any tasks the project already holds, so the last two
            // children are always the new ones.
            table.insertNodeAt(root, root.getChildCount());
            table.insertNodeAt(root, root.getChildCount());
            tasks[0] = (TaskNode) root.getChildAt(root.getChildCount() - 2);
            tasks[1] = (TaskNode) root.getChildAt(root.getChildCount() - 1);

            TaskDialog dialog = TaskDialog.getInstance(
                    (GanttPanel) frame.getService(ManagerType.GanttTableChartController, true), true);
            // The task is loaded before the dialog is shown, so its fields are filled in from
            // tasks[1] first.
            dialog.loadTask(tasks[1]);
            dialog.setVisible(true);
            dialog.nameField.setText("Pour concrete");
            dialog.unitsCombo.setSelectedItem(TimeUnit.DAY);
            // Three in the DAY unit, checked below as 3 * DAY milliseconds.
            dialog.durationSpinner.setValue(Double.valueOf(3.0));
            // the first blank row of the Dependencies tab takes the predecessor's id
            dialog.dependenciesTable.setValueAt(tasks[0].getId(), 0, 0);
            button(dialog, "OK").doClick();
            // OK both writes the fields into the task and hides the dialog.
            assertFalse(dialog.isVisible());
            return null;
        });
        // Slots: the name, the duration in ms, the predecessor count and the first predecessor
        // task.
        final Object[] seen = new Object[4];
        onEdt(() -> {
            TaskLinkStore predecessors = tasks[1].getPredecessors();
            seen[0] = tasks[1].getName();
            seen[1] = tasks[1].getDuration();
            seen[2] = predecessors.getPredecessorCount();
            seen[3] = predecessors.getPredecessor(0).predecessor;
            // leave the project as the other tests expect it
            tasks[1].delete();
            tasks[0].delete();
            return null;
        });
        assertEquals("Pour concrete", seen[0]);
        assertEquals(3 * DAY, seen[1]);
        assertEquals(1, seen[2]);
        assertSame(tasks[0], seen[3]);
    }

    @Test
    public void calendarEditorRuleMakesSaturdayAWorkingDay() throws Exception {
        final MainFrame frame = AppFixture.start();
        final int saturday = 2; // 3 January 1970
        final CalendarTreeModel tree = CalendarTreeModel.getInstance(true);
        final CalendarNode calendar = (CalendarNode) tree.getRoot();
        // Saturday has no work time before the edit; Monday (epoch day 4) is read now as the
        // reference day length.
        assertEquals(0L, workOn(calendar, saturday));
        final long monday = workOn(calendar, saturday + 2);
        onEdt(() -> {
            ScheduleEditorDialog dialog = ScheduleEditorDialog.getInstance(
                    (SchedulePanel) frame.getService(ManagerType.ScheduleTableChartController, true), true);
            dialog.setEditedNode(tree, calendar);
            dialog.setVisible(true);
            // a copy of the selected Monday to Friday rule, then Saturday ticked on the copy
            button(dialog, "Copy").doClick();
            dialog.satCheckBox.doClick();
            button(dialog, "Apply").doClick();
            button(dialog, "Cancel").doClick();
            return null;
        });
        // Read after Apply: the original rule plus the copy gives 2.
        final int rules = calendar.getRuleCount();
        final long saturdayWork = workOn(calendar, saturday);
        final long sundayWork = workOn(calendar, saturday + 1);
        // The copy is the last rule; removing it restores the calendar before any assertion can
        // fail.
        calendar.removeRule(rules - 1);
        assertEquals(2, rules);
        assertEquals(8 * HOUR, monday);
        // The copied rule carries the same hours as the weekday rule, so Saturday now matches
        // Monday.
        assertEquals(monday, saturdayWork);
        assertEquals(0L, sundayWork);
    }

    @Test
    public void optionsGanttRowShadeBoxChangesTheSavedSetting() throws Exception {
        final MainFrame frame = AppFixture.start();
        // The box is ticked when the saved divisor is above 1.
        final int before = ((Integer) Preferences.get("Gantt.rowShadeDivisor")).intValue();
        onEdt(() -> {
            AppFixture.menuItem(frame.toolsMenu, "Options ...").doClick();
            return null;
        });
        final GlobalOptionsDialog dialog = GlobalOptionsDialog.getInstance(frame, false);
        assertNotNull(dialog);
        // the dialog loads the saved settings into its boxes when its window is activated
        for (int i = 0; i < 50 && dialog.ganttRowShadeBox.isSelected() != (before > 1); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals(before > 1, dialog.ganttRowShadeBox.isSelected());
            dialog.ganttRowShadeBox.doClick();
            button(dialog, "OK").doClick();
            return null;
        });
        final int after = ((Integer) Preferences.get("Gantt.rowShadeDivisor")).intValue();
        // The original value is put back before asserting, so a failure does not change the
        // setting for later runs.
        Preferences.put("Gantt.rowShadeDivisor", Integer.valueOf(before));
        // Unticking saves 0 and ticking saves 2; for example a saved 2 shows the box ticked, the
        // click unticks it, and 0 is read back.
        assertEquals(before > 1 ? 0 : 2, after);
    }
}
