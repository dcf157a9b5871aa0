/*
 * Drives the task view and the Calendars/Resources view through the program's own menus, header
 * popups, tool bar buttons and dialogs, then checks the task nodes, table cells, system clipboard
 * and stored preferences they change. startProgram fetches the controllers of both views once and
 * keeps them in static fields, so every test works on the one program it started. Tests that enter
 * the second view switch back with firstModeAction. They also put back what they change in
 * calendars, columns, units and date formats, so later tests find the program as it was. fourTasks
 * gives a test a fresh tree of four named tasks and an empty undo history.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.menuItem;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.popupItem;
import static unnamed.AppFixture.showing;
import static unnamed.AppFixture.step;
import static unnamed.AppFixture.toolButton;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table jobs of both views through the menus, popups and dialogs the program shows: clipboard
 * and fill, undo/redo, renumbering, column visibility, display units and date formats.
 */
public class TableJobsTest {

    private static MainFrame frame;
    private static TaskTableController tasks;
    private static ScheduleTableController calendars;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = AppFixture.start();
        tasks = (TaskTableController) AppFixture.service(ManagerType.TreeTableGUILogic);
        calendars = (ScheduleTableController) AppFixture.service(ManagerType.CalTableGUILogic);
    }

    //## helpers

    private static String clipboard() throws Exception {
        // The tests expect plain text, and a copied row ends with a newline, so one cell reads
        // "D\n".
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** Right-clicks the table's header over the column of the model index; answers the popup. */
    private static JPopupMenu rightClickHeader(JTable table, int modelColumn) {
        // The header cell's rectangle is found through the view index, because the popup belongs
        // to whatever column is shown at that place.
        Rectangle r = table.getTableHeader().getHeaderRect(table.convertColumnIndexToView(modelColumn));
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // A right-button press and release are dispatched at the header cell's centre. For a
        // header rect at x 200 with width 80, the click lands at x 240.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), id, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1,
                    id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3));
        }
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // The popup, if one opened, is the first element of the menu selection path; an empty path
        // answers null.
        return path.length == 0 ? null : (JPopupMenu) path[0];
    }

    /** Clicks the header popup's item later, for items that open a modal dialog. */
    private static void clickLater(JTable table, int modelColumn, String item) {
        // invokeLater lets the caller go on while the modal dialog that the item opens blocks its
        // own click.
        SwingUtilities.invokeLater(() -> popupItem(rightClickHeader(table, modelColumn), item).doClick());
    }

    /** Selects rows first..last in the column of the model index, the other table cleared. */
    private static void select(RowShadeTable table, RowShadeTable other, int modelColumn, int first, int last) {
        int col = table.convertColumnIndexToView(modelColumn);
        // Clearing the paired key table first means the menu actions see a selection in one table
        // only.
        other.clearSelection();
        table.changeSelection(first, col, false, false);
        table.changeSelection(last, col, false, true);
    }

    private static String text(JTable table, int row, int modelColumn) {
        // Reads the text the clipboard code would copy from the cell, which is the displayed form
        // rather than the raw value.
        return TableClipboard.getCellText(table, row, table.convertColumnIndexToView(modelColumn));
    }

    /** A fresh project with four tasks named A, B, C, D in rows 1 to 4, and an empty history. */
    private static TaskNode[] fourTasks() throws Exception {
        TaskNode[] t = new TaskNode[4];
        step(() -> {
            TaskTreeModel model = (TaskTreeModel) AppFixture.service(ManagerType.TaskTreeModel);
            model.clear();
            TaskNode root = (TaskNode) model.getRoot();
            for (int i = 0; i < t.length; i++) {
                tasks.insertNodeAt(root, i);
                t[i] = (TaskNode) root.getChildAt(i);
                // Names are single letters: index 0 gives 'A' and index 3 gives 'D'.
                t[i].setName(String.valueOf((char) ('A' + i)));
            }
            model.getLock().run();
        });
        // The undo history is reset after the setup edits, so Undo in a test can only reach that
        // test's own actions.
        step(() -> ((CompoundEditManager) AppFixture.service(ManagerType.UndoCentral)).reset());
        return t;
    }

    //## job 30

    @Test
    public void fillCutPasteAndSelectAllInBothViews() throws Exception {
        TaskNode[] t = fourTasks();
        RowShadeTable table = tasks.getGanttTable();
        RowShadeTable keys = tasks.getTreeTable();

        // Edit > Fill Down over A, B, C; then Fill Up over C, D
        step(() -> {
            // Rows 1..3 in the name column are A, B, C. Fill Down copies row 1 into the rows below
            // it, so B and C both become A.
            select(table, keys, 300, 1, 3);
            menuItem(frame.getContentPane(), "Edit", "Fill Down").doClick();
        });
        assertEquals("A", t[1].getName());
        assertEquals("A", t[2].getName());
        step(() -> {
            // Rows 3..4 now hold A and D. Fill Up copies the last row upward, so row 3 becomes D.
            select(table, keys, 300, 3, 4);
            menuItem(frame.getContentPane(), "Edit", "Fill Up").doClick();
        });
        assertEquals("D", t[2].getName());

        // the table popup's Cut on D puts "D" on the system clipboard; Edit > Paste onto row 1
        step(() -> {
            select(table, keys, 300, 4, 4);
            popupItem(tasks.getHeaderPopup(), "Cut").doClick();
        });
        assertEquals("D\n", clipboard());
        // Cut blanks the cell, and the test accepts either a null or an empty name.
        assertTrue(t[3].getName() == null || t[3].getName().isEmpty());
        step(() -> {
            select(table, keys, 300, 1, 1);
            menuItem(frame.getContentPane(), "Edit", "Paste").doClick();
        });
        // Pasting the clipboard's "D" onto row 1 replaces A with D.
        assertEquals("D", t[0].getName());

        // Calendars/Resources: Edit > Select All, then the popup's Fill Down, Copy, and Edit > Paste
        step(() -> frame.secondModeAction.actionPerformed(null));
        RowShadeTable ct = calendars.getPrimaryTable();
        RowShadeTable rows = calendars.getSecondaryTable();
        int show = ct.convertColumnIndexToView(2200);
        step(() -> menuItem(frame.getContentPane(), "Edit", "Select All").doClick());
        // Select All must select every row of the primary table.
        assertEquals(ct.getRowCount(), onEdt(() -> ct.getSelectedRowCount()).intValue());
        step(() -> {
            // Row 1 of this column is set to false so the fill has something to change. The
            // assertion below shows row 0 holds true, which Fill Down over rows 0..1 copies into
            // row 1.
            ct.setValueAt(Boolean.FALSE, 1, show);
            select(ct, rows, 2200, 0, 1);
            popupItem(calendars.getHeaderPopup(), "Fill Down").doClick();
        });
        assertEquals(Boolean.TRUE, ct.getValueAt(1, show));
        // the default resource's name pasted onto the first blank row makes a resource of it
        step(() -> {
            // Copies the name cell of row 2 and pastes it onto row 3, the first blank row, which
            // creates a resource there.
            select(ct, rows, 2100, 2, 2);
            popupItem(calendars.getHeaderPopup(), "Copy").doClick();
            select(ct, rows, 2100, 3, 3);
            menuItem(frame.getContentPane(), "Edit", "Paste").doClick();
        });
        // The node at row 3 is fetched before it is removed, so the assertions can still check its
        // class and label after cleanup.
        ScheduleNode pasted = (ScheduleNode) onEdt(() -> TreeTableModelAdapter.getInstance(true).getTask(3));
        step(() -> {
            // The pasted resource is removed and the task view restored before asserting, so a
            // failed assertion does not leave them behind.
            CalendarTreeModel.getInstance(true).removeNodeFromParent(pasted);
            frame.firstModeAction.actionPerformed(null);
        });
        assertTrue(pasted instanceof Resource);
        // The clipboard text keeps its trailing newline, so it is trimmed before being compared
        // with the label.
        assertEquals(clipboard().trim(), pasted.getLabel());
    }

    //## job 31

    @Test
    public void undoAndRedoThroughTheEditMenusAndToolbars() throws Exception {
        TaskNode[] t = fourTasks();
        RowShadeTable table = tasks.getGanttTable();

        // nothing to undo yet: Edit > Undo leaves the tasks as they are
        step(() -> menuItem(frame.getContentPane(), "Edit", "Undo").doClick());
        assertEquals("B", t[1].getName());

        step(() -> {
            select(table, tasks.getTreeTable(), 300, 1, 3);
            menuItem(frame.getContentPane(), "Edit", "Fill Down").doClick();
        });
        assertEquals("A", t[2].getName());
        // Undo reverses the whole Fill Down in one step, putting back both B and C.
        step(() -> menuItem(frame.getContentPane(), "Edit", "Undo").doClick());
        assertEquals("B", t[1].getName());
        assertEquals("C", t[2].getName());
        // The Redo tool button is found by the action it carries rather than by its text.
        step(() -> toolButton(frame.getContentPane(), UndoRedoActions.getRedoAction()).doClick());
        assertEquals("A", t[1].getName());
        assertEquals("A", t[2].getName());

        // Calendars/Resources: the local calendar renamed in its cell, undone by the view's
        // Edit > Undo and redone by its tool bar's Redo
        step(() -> frame.secondModeAction.actionPerformed(null));
        RowShadeTable ct = calendars.getPrimaryTable();
        // Row 1 of the calendar view holds the local calendar; its label is saved so the finally
        // block can restore it.
        CalendarNode local = (CalendarNode) onEdt(() -> TreeTableModelAdapter.getInstance(true).getTask(1));
        String name = local.getLabel();
        try {
            step(() -> ct.setValueAt("Site", 1, ct.convertColumnIndexToView(2100)));
            assertEquals("Site", local.getLabel());
            step(() -> menuItem(frame.getContentPane(), "Edit", "Undo").doClick());
            assertEquals(name, local.getLabel());
            step(() -> toolButton(frame.getContentPane(), UndoRedoActions.getRedoAction()).doClick());
            assertEquals("Site", local.getLabel());
        } finally {
            // setName puts the saved label back directly, whatever the undo and redo calls left
            // behind.
            step(() -> {
                local.setName(name);
                frame.firstModeAction.actionPerformed(null);
            });
        }
    }

    //## job 32

    @Test
    public void renumberAllNodesInBothViews() throws Exception {
        TaskNode[] t = fourTasks();
        RowShadeTable keys = tasks.getTreeTable();
        // a fifth task inserted above the others takes the next free key
        step(() -> tasks.insertNodeAt((TaskNode) t[0].getParent(), 0));
        // The key column (model 0) shows 6 on row 1: the new task got the next free key, not the
        // row's number.
        assertEquals(6, onEdt(() -> keys.getValueAt(1, 0)));
        // The key table's header popup renumbers every node, so rows 0..5 read 1..6, each key its
        // row plus one.
        step(() -> popupItem(rightClickHeader(keys, 0), "Re-Number All Nodes").doClick());
        for (int row = 0; row < 6; row++) {
            assertEquals(row + 1, keys.getValueAt(row, 0));
        }

        // Calendars/Resources: a calendar moved to the top of the tree, renumbered, then the
        // whole renumbering undone in one step
        step(() -> frame.secondModeAction.actionPerformed(null));
        RowShadeTable cKeys = calendars.getSecondaryTable();
        CalendarTreeModel model = CalendarTreeModel.getInstance(true);
        CalendarNode zulu = (CalendarNode) model.getRoot();
        // The new calendar is placed as child 0 of the root calendar, moving it to the top of the
        // tree below the root.
        CalendarNode site = new CalendarNode("Site", model.nextId(), HourTimeZone.setRowHeight(0));
        step(() -> calendars.moveNode(site, zulu, 0, false));
        // The keys of rows 1 to 3 are saved before renumbering, so the single Undo can be checked
        // against them.
        Object[] before = onEdt(() -> new Object[] { cKeys.getValueAt(1, 0), cKeys.getValueAt(2, 0), cKeys.getValueAt(3, 0) });
        try {
            // After renumbering, rows 0..3 of the key table read 1..4.
            step(() -> popupItem(rightClickHeader(cKeys, 0), "Re-Number All Nodes").doClick());
            for (int row = 0; row < 4; row++) {
                assertEquals(row + 1, cKeys.getValueAt(row, 0));
            }
            // The whole renumbering is undone by one Undo, so all three saved keys come back.
            step(() -> menuItem(frame.getContentPane(), "Edit", "Undo").doClick());
            assertEquals(before[0], cKeys.getValueAt(1, 0));
            assertEquals(before[1], cKeys.getValueAt(2, 0));
            assertEquals(before[2], cKeys.getValueAt(3, 0));
        } finally {
            step(() -> {
                // The added calendar is removed even when an assertion failed, so other tests see
                // the tree as before.
                model.removeNodeFromParent(site);
                frame.firstModeAction.actionPerformed(null);
            });
        }
    }

    //## job 33

    /** The chooser opened by the header popup's "Column Visibility..." over the column. */
    private static ColumnSelectionDialog chooser(JTable table, int modelColumn) throws Exception {
        // The chooser is modal, so the popup item is clicked later and the test waits up to 5000
        // ms for the dialog to show.
        clickLater(table, modelColumn, "Column Visibility...");
        AppFixture.waitUntil("the column chooser", 5000, () -> showing(ColumnSelectionDialog.class) != null);
        return showing(ColumnSelectionDialog.class);
    }

    /** The chooser table's row that lists the column of the model index. */
    private static int rowOf(JTable list, int modelColumn) {
        for (int row = 0; row < list.getRowCount(); row++) {
            // Column 0 of the chooser's table holds each column's model index as an Integer; -1
            // means no row lists it.
            if (Integer.valueOf(modelColumn).equals(list.getValueAt(row, 0))) {
                return row;
            }
        }
        return -1;
    }

    private static void click(ColumnSelectionDialog d, JTable list, int modelColumn, String button) {
        int row = rowOf(list, modelColumn);
        // Selects the single row for the column before pressing the button, because the chooser's
        // buttons act on the selected rows.
        list.setRowSelectionInterval(row, row);
        button(d, button).doClick();
    }

    @Test
    public void columnVisibilityHidesShowsMovesAndIsSaved() throws Exception {
        RowShadeTable table = tasks.getGanttTable();
        // Notes (1500) hidden, Task Driver (1400) shown and moved up one place and down again
        ColumnSelectionDialog d = chooser(table, 1500);
        onEdt(() -> {
            // Notes goes from the visible list to the available one; Task Driver comes the other
            // way and is then moved up one place.
            click(d, d.visibleTable, 1500, "<<");
            click(d, d.availableTable, 1400, ">>");
            click(d, d.visibleTable, 1400, "Up");
            return null;
        });
        // A hidden column has no view index, so the conversion answers -1.
        assertEquals(-1, table.convertColumnIndexToView(1500));
        // The shown column is appended last, and Up moves it one place, so its view index is the
        // column count minus 2.
        assertEquals(table.getColumnCount() - 2, table.convertColumnIndexToView(1400));
        onEdt(() -> {
            button(d, "Down").doClick();
            button(d, "OK").doClick();
            return null;
        });
        assertFalse(d.isShowing());
        // Down puts Task Driver back in the last place, the column count minus 1, and OK closes
        // the chooser.
        assertEquals(table.getColumnCount() - 1, table.convertColumnIndexToView(1400));

        // saved at exit in userPrefs.xml: Notes with a negative place
        onEdt(() -> {
            AppPrefs.saveAll();
            return null;
        });
        // The test reads the userPrefs.xml file that AppPrefs.saveAll writes under the user's home
        // directory.
        File prefs = new File(System.getProperty("user.home"), ".jxProject/" + VersionInfo.getVersionString(null) + "/userPrefs.xml");
        String xml = new String(Files.readAllBytes(prefs.toPath()), "UTF-8");
        // The first pattern requires a minus sign after visualIndex= for the hidden Notes column.
        // The second requires a digit, so a non-negative place, for Task Driver.
        assertTrue(xml, xml.matches("(?s).*<TableColumn ID=\"1500\"[^>]*visualIndex=\"-.*"));
        assertTrue(xml, xml.matches("(?s).*<TableColumn ID=\"1400\"[^>]*visualIndex=\"[0-9].*"));

        // Calendars/Resources: all four columns chosen for "<<" leave the last one visible
        step(() -> frame.secondModeAction.actionPerformed(null));
        RowShadeTable ct = calendars.getPrimaryTable();
        // Model 2100 only picks the column whose header is right-clicked; the chooser opened from
        // it covers the whole table.
        ColumnSelectionDialog c = chooser(ct, 2100);
        onEdt(() -> {
            c.visibleTable.selectAll();
            button(c, "<<").doClick();
            return null;
        });
        // All four columns were chosen for "<<", yet one stays visible, so the table is never left
        // without columns.
        assertEquals(1, ct.getColumnCount());
        onEdt(() -> {
            c.availableTable.selectAll();
            button(c, ">>").doClick();
            button(c, "OK").doClick();
            return null;
        });
        assertEquals(4, ct.getColumnCount());

        // the Gantt table as it was
        step(() -> frame.firstModeAction.actionPerformed(null));
        // Puts the Gantt table's columns back as they were before the test: Task Driver hidden and
        // Notes shown again.
        ColumnSelectionDialog g = chooser(table, 300);
        onEdt(() -> {
            click(g, g.visibleTable, 1400, "<<");
            click(g, g.availableTable, 1500, ">>");
            button(g, "OK").doClick();
            return null;
        });
    }

    //## job 34

    /** The header popup's Display Units submenu over the column. */
    private static JPopupMenu units(JTable table, int modelColumn) {
        // Display Units is a submenu item, and its items live in the JMenu's own popup.
        return ((JMenu) popupItem(rightClickHeader(table, modelColumn), "Display Units")).getPopupMenu();
    }

    @Test
    public void displayUnitsOfWorkSpanAndDuration() throws Exception {
        TaskNode[] t = fourTasks();
        RowShadeTable table = tasks.getGanttTable();
        // Sixteen hours of work shows as 16.0, which the assertion below expects while work is
        // shown in hours.
        step(() -> t[0].setWork(16 * TimeUnit.HOUR.getMillis()));
        assertEquals("16.0", onEdt(() -> text(table, 1, 400)));
        try {
            step(() -> {
                // seconds are offered for the duration column only
                assertFalse(popupItem(units(table, 400), "Seconds").isEnabled());
                assertTrue(popupItem(units(table, 600), "Seconds").isEnabled());
                popupItem(units(table, 400), "Days").doClick();
                popupItem(units(table, 500), "Weeks").doClick();
                popupItem(units(table, 600), "Hours").doClick();
            });
            // Each choice is stored as the unit's length in milliseconds, under a preference key
            // per column.
            assertEquals(TimeUnit.DAY.getMillis(), Preferences.get("Gantt.workUnits"));
            assertEquals(TimeUnit.WEEK.getMillis(), Preferences.get("Gantt.spanUnits"));
            assertEquals(TimeUnit.HOUR.getMillis(), Preferences.get("Gantt.durationUnits"));
            // The same 16 hours shown in days reads 2.0, so the test expects a working day of 8
            // hours here.
            assertEquals("2.0", onEdt(() -> text(table, 1, 400)));
            // The span column's header names its unit, so after choosing weeks it contains
            // "(Weeks)".
            String header = (String) table.getColumnModel().getColumn(table.convertColumnIndexToView(500)).getHeaderValue();
            assertTrue(header, header.contains("(Weeks)"));
        } finally {
            step(() -> {
                // The finally block restores the units that the assertion at the test's start
                // expects: hours for work, days for span and duration.
                popupItem(units(table, 400), "Hours").doClick();
                popupItem(units(table, 500), "Days").doClick();
                popupItem(units(table, 600), "Days").doClick();
            });
        }
    }

    //## job 35

    /** Waits for the date format dialog with the given title. */
    private static DateFormatDialog formats(String title) throws Exception {
        // Several date format dialogs share one class, so the wait also matches the title; the
        // header ones are titled by their preference key.
        AppFixture.waitUntil(title, 5000, () -> showing(DateFormatDialog.class) != null
                && title.equals(showing(DateFormatDialog.class).getTitle()));
        return showing(DateFormatDialog.class);
    }

    /** Selects the dialog's row of the pattern; answers its index. */
    private static int selectPattern(DateFormatDialog d, String pattern) {
        for (int row = 0; row < d.table.getRowCount(); row++) {
            // Column 2 of the dialog's model holds the pattern, and the first matching row is
            // selected.
            if (pattern.equals(d.table.getModel().getValueAt(row, 2))) {
                d.table.setRowSelectionInterval(row, row);
                return row;
            }
        }
        return -1;
    }

    private static int count(Vector<Vector> rows, String pattern) {
        int n = 0;
        for (Vector row : rows) {
            // Counts the rows whose column 2 equals the pattern, so duplicates made with Copy
            // count separately.
            n += pattern.equals(row.get(2)) ? 1 : 0;
        }
        return n;
    }

    /** Opens Tools > Date Formats..., runs the clicks on it, and answers the list it leaves. */
    private static Vector<Vector> tools(Runnable clicks) throws Exception {
        // The Tools menu item opens a modal dialog, so it is clicked later and the clicks run once
        // the "Date Editing" dialog shows.
        SwingUtilities.invokeLater(() -> menuItem(frame.getContentPane(), "Tools", "Date Formats ...").doClick());
        formats("Date Editing");
        step(clicks);
        // The clicks must end with OK or Cancel, because the dialog has to be closed when they are
        // done.
        assertNull(showing(DateFormatDialog.class));
        // Whatever the clicks left, the stored list of format rows is answered.
        return DateFormatDialog.getFormats();
    }

    @Test
    public void dateFormatsFromToolsTheHeaderAndTheTaskDialog() throws Exception {
        TaskNode[] t = fourTasks();
        RowShadeTable table = tasks.getGanttTable();
        String usa = "MM/dd/yyyy";
        String iso = "yyyy-MM-dd";
        // The three current format preferences are saved first; the finally block puts back the
        // two that the test changes.
        String start = (String) Preferences.get("Gantt.startDateFormat");
        String finish = (String) Preferences.get("Gantt.finishDateFormat");
        String inTask = (String) Preferences.get("Gantt.taskDialogDateFormat");
        // The array carries USA Date's first row index out of the lambda that finds it.
        int[] usaRow = new int[1];
        try {
            // Tools > Date Formats...: USA Date moved up, copied; a new row deleted; OK. Saved at exit.
            tools(() -> {
                DateFormatDialog d = DateFormatDialog.getInstance();
                // Up moves USA Date to row usaRow-1. Copy adds a second USA row, and New followed
                // by Delete leaves no extra row.
                usaRow[0] = selectPattern(d, usa);
                button(d, "Up").doClick();
                button(d, "Copy").doClick();
                button(d, "New").doClick();
                button(d, "Delete").doClick();
                button(d, "OK").doClick();
            });
            onEdt(() -> {
                AppPrefs.saveAll();
                return null;
            });
            Vector<Vector> saved = (Vector<Vector>) Preferences.get("Date.formats");
            // The moved row sits one place above where it was, so the saved list holds USA at
            // index usaRow-1.
            assertEquals(usa, saved.get(usaRow[0] - 1).get(2));
            // The copy makes two USA rows in the saved list.
            assertEquals(2, count(saved, usa));
            // both USA rows deleted, Restore brings the default back; Cancel undoes all of it
            assertEquals(2, count(tools(() -> {
                // Deleting both USA rows and pressing Restore brings the default back as one row.
                // Cancel then drops all of it, so the stored list still counts two.
                DateFormatDialog d = DateFormatDialog.getInstance();
                selectPattern(d, usa);
                button(d, "Delete").doClick();
                selectPattern(d, usa);
                button(d, "Delete").doClick();
                button(d, "Restore").doClick();
                assertEquals(1, count(((FormatTableModel) d.table.getModel()).getDataVector(), usa));
                button(d, "Cancel").doClick();
            }), usa));
            // the Start header's Date Format...: ISO 8601 Date, OK
            clickLater(table, 700, "Date Format...");
            // The Start column (700) header's dialog is titled by its preference key and opens
            // with the current start format selected.
            DateFormatDialog byStart = formats("Gantt.startDateFormat");
            onEdt(() -> {
                assertEquals(start, byStart.getSelectedFormat());
                selectPattern(byStart, iso);
                button(byStart, "OK").doClick();
                return null;
            });
            assertEquals(iso, Preferences.get("Gantt.startDateFormat"));
            // With ISO chosen, the Start cell of row 1 reads as four digits, two and two, joined
            // by dashes.
            assertTrue(onEdt(() -> text(table, 1, 700)).matches("\\d{4}-\\d\\d-\\d\\d"));

            // the Finish header's: a new, blank row is no format, so OK keeps the old one
            clickLater(table, 800, "Date Format...");
            DateFormatDialog byFinish = formats("Gantt.finishDateFormat");
            onEdt(() -> {
                // The new row is blank and selected when OK is pressed. A blank row is no format,
                // so the finish preference stays as it was.
                button(byFinish, "New").doClick();
                button(byFinish, "OK").doClick();
                return null;
            });
            assertEquals(finish, Preferences.get("Gantt.finishDateFormat"));

            // the task dialog's Date Format...: ISO 8601 Date, Apply, then Cancel
            TaskDialog task = onEdt(() -> {
                // The task dialog is built for the Gantt controller, loaded with the first task
                // and shown, so its Date Format button is reachable.
                TaskDialog dialog = TaskDialog.getInstance(
                        (GanttPanel) AppFixture.service(ManagerType.GanttTableChartController), true);
                dialog.loadTask(t[0]);
                dialog.setVisible(true);
                return dialog;
            });
            // The format button opens a modal dialog, so it is clicked later.
            SwingUtilities.invokeLater(() -> task.dateFormatButton.doClick());
            DateFormatDialog byTask = formats("Gantt.taskDialogDateFormat");
            onEdt(() -> {
                selectPattern(byTask, iso);
                button(byTask, "Apply").doClick();
                // Apply stores the pattern, so the Cancel that follows only closes the format
                // dialog; the task dialog is then cancelled as well.
                button(byTask, "Cancel").doClick();
                button(task, "Cancel").doClick();
                return null;
            });
            assertEquals(iso, Preferences.get("Gantt.taskDialogDateFormat"));
            // The task dialog's format button shows the chosen pattern as its tool tip, and its
            // start date is already shown in ISO form.
            assertEquals(iso, task.dateFormatButton.getToolTipText());
            assertTrue(task.startDateValue.getText().matches("\\d{4}-\\d\\d-\\d\\d"));
        } finally {
            // the list as it was: the copy deleted, USA Date down again
            Vector<Vector> list = tools(() -> {
                DateFormatDialog d = DateFormatDialog.getInstance();
                // Deleting the first USA row leaves one, which Down moves back to row usaRow,
                // where it started.
                selectPattern(d, usa);
                button(d, "Delete").doClick();
                selectPattern(d, usa);
                button(d, "Down").doClick();
                button(d, "OK").doClick();
            });
            // Only start and task-dialog formats changed; the finish format was left unchanged by
            // its dialog.
            Preferences.put("Gantt.startDateFormat", start);
            Preferences.put("Gantt.taskDialogDateFormat", inTask);
            assertEquals(1, count(list, usa));
            // Exactly one USA row remains, at the index it had before the test.
            assertEquals(usa, list.get(usaRow[0]).get(2));
        }
    }
}
