/*
 * Context menu for the chart table and the task table, built from actions provided by the first
 * project's GanttPanel service. A mouse adapter and a Shift+F10 key binding on each table both
 * call showPopup with a point. showPopup clears earlier state and, when the clicked cell is not
 * selected, selects it. It then records the selected rows and their task nodes and shows the menu.
 * The "+" buttons inside the expand and collapse items set an "AllTasks" flag on those actions
 * through SubTaskButtonListener. resetState clears that flag each time the menu opens.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

public final class GanttPopupMenu extends JPopupMenu {

    private JTable currentTable;
    private JTable ganttTable;
    private JTable taskTable;
    private int selectedRow;
    private int selectedColumn;
    private int[] selectedRows;
    private TreeNode[] selectedNodes;

    private JMenuItem showTasksItem;
    private JMenuItem hideTasksItem;
    private JMenuItem collapseItem;
    private JMenuItem zoomInItem;
    private JMenuItem zoomOutItem;
    private JMenuItem indentItem;
    private JMenuItem outdentItem;
    private JMenuItem linkItem;
    private JMenuItem unlinkItem;
    JMenuItem expandAllMenuItem;
    JMenuItem collapseAllMenuItem;
    private JButton expandAllButton;
    private JButton collapseAllButton;

    public GanttPopupMenu(JTable ganttTable, JTable taskTable, String label) {
        super(label);
        this.currentTable = null;
        this.ganttTable = null;
        this.taskTable = null;
        this.selectedRow = -1;
        this.selectedColumn = -1;
        this.selectedRows = null;
        this.selectedNodes = null;
        this.ganttTable = ganttTable;
        this.taskTable = taskTable;
        GanttPopupMenu menu = this;
        // All menu actions come from the panel that the first project returns for
        // ManagerType.GanttTableChartController, so each item shares its enabled state and label
        // with that action.
        final GanttPanel panel = (GanttPanel) JXPMain.getFirstProject().getService(ManagerType.GanttTableChartController, true);
        final Action cutAction = panel.getCutAction();
        final Action copyAction = panel.getCopyAction();
        final Action pasteAction = panel.getPasteAction();
        final Action fillUpAction = panel.getFillUpAction();
        final Action fillDownAction = panel.getFillDownAction();
        final Action deleteAction = panel.getDeleteAction();
        final Action newTaskAction = panel.getNewTaskAction();
        final Action expandTaskAction = panel.getExpandTaskAction();
        final Action collapseTaskAction = panel.getCollapseTaskAction();
        final Action outdentTaskAction = panel.getOutdentTaskAction();
        final Action indentTaskAction = panel.getIndentTaskAction();
        final Insets buttonMargin = new Insets(2, 2, 2, 2);
        final SubTaskButtonListener buttonListener = new SubTaskButtonListener(menu);
        // The items wrap, in order: cut, copy, paste, fill up, fill down, delete, new task,
        // expand, collapse, indent and outdent. The item for new task also gets an explicit icon.
        menu.showTasksItem = new JMenuItem(cutAction);
        menu.hideTasksItem = new JMenuItem(copyAction);
        menu.collapseItem = new JMenuItem(pasteAction);
        menu.zoomInItem = new JMenuItem(fillUpAction);
        menu.zoomOutItem = new JMenuItem(fillDownAction);
        menu.indentItem = new JMenuItem(deleteAction);
        menu.outdentItem = new JMenuItem(newTaskAction);
        menu.outdentItem.setIcon(Icons.newTaskIcon);
        // the "+" buttons inside these items apply the action to all sub-tasks
        menu.expandAllMenuItem = new JMenuItem(expandTaskAction);
        menu.expandAllButton = new JButton("+");
        menu.expandAllButton.addMouseListener(buttonListener);
        menu.expandAllButton.setOpaque(false);
        menu.expandAllButton.setMargin(buttonMargin);
        menu.expandAllButton.setToolTipText("All Sub-Tasks");
        // The item gets a BorderLayout so the "+" button can sit at its west edge. The button is
        // not opaque, so the item's background shows through it until the mouse hovers.
        menu.expandAllMenuItem.setLayout(new BorderLayout());
        menu.expandAllMenuItem.add(menu.expandAllButton, "West");
        menu.collapseAllMenuItem = new JMenuItem(collapseTaskAction);
        menu.collapseAllButton = new JButton("+");
        menu.collapseAllButton.addMouseListener(buttonListener);
        menu.collapseAllButton.setOpaque(false);
        menu.collapseAllButton.setMargin(buttonMargin);
        menu.collapseAllButton.setToolTipText("All Sub-Tasks");
        menu.collapseAllMenuItem.setLayout(new BorderLayout());
        menu.collapseAllMenuItem.add(menu.collapseAllButton, "West");
        menu.linkItem = new JMenuItem(indentTaskAction);
        menu.unlinkItem = new JMenuItem(outdentTaskAction);
        if (menu.hideTasksItem != null) {
            menu.add(menu.showTasksItem);
        }
        if (menu.hideTasksItem != null) {
            menu.add(menu.hideTasksItem);
        }
        if (menu.collapseItem != null) {
            menu.add(menu.collapseItem);
        }
        // Separators split the menu into groups: clipboard, fill, delete and new task, expand and
        // collapse, indent and outdent.
        menu.addSeparator();
        menu.add(menu.zoomInItem);
        menu.add(menu.zoomOutItem);
        menu.addSeparator();
        menu.add(menu.indentItem);
        menu.add(menu.outdentItem);
        menu.addSeparator();
        menu.add(menu.expandAllMenuItem);
        menu.add(menu.collapseAllMenuItem);
        menu.addSeparator();
        menu.add(menu.linkItem);
        menu.add(menu.unlinkItem);
        // One mouse adapter and one keyboard action are shared by both tables; each passes its own
        // table to showPopup.
        final PopupMouseAdapter2 popupListener = new PopupMouseAdapter2(menu);
        final KeyboardPopUpAction keyboardAction = new KeyboardPopUpAction(menu);
        // Shift+F10 opens the popup from the keyboard
        if (menu.ganttTable != null) {
            menu.setInvoker(menu.ganttTable);
            menu.ganttTable.addMouseListener(popupListener);
            // The binding is registered for input map conditions 0 and 1, which are WHEN_FOCUSED
            // and WHEN_ANCESTOR_OF_FOCUSED_COMPONENT. This lets the key work both when the table
            // has focus and when a component inside it, such as a cell editor, has focus.
            menu.ganttTable.getInputMap(1).put(KeyStroke.getKeyStroke(121, 1), "keyBoardPopUp");
            menu.ganttTable.getInputMap(0).put(KeyStroke.getKeyStroke(121, 1), "keyBoardPopUp");
            menu.ganttTable.getActionMap().put("keyBoardPopUp", keyboardAction);
        }
        if (menu.taskTable != null) {
            // When both tables exist, the task table ends up as the invoker; show() later sets the
            // invoker to whichever table was clicked.
            menu.setInvoker(menu.taskTable);
            menu.taskTable.addMouseListener(popupListener);
            menu.taskTable.getInputMap(1).put(KeyStroke.getKeyStroke(121, 1), "keyBoardPopUp");
            menu.taskTable.getInputMap(0).put(KeyStroke.getKeyStroke(121, 1), "keyBoardPopUp");
            menu.taskTable.getActionMap().put("keyBoardPopUp", keyboardAction);
        }
        // Called here too, so the "AllTasks" flags start out false before the menu is shown for
        // the first time.
        menu.resetState();
    }

    /**
     * Forgets the previous show's table, cell and selection, and sets "AllTasks" to false on the
     * expand and collapse actions. Without this, a "+" click from an earlier show would make the
     * next plain click apply to all sub-tasks.
     */
    private void resetState() {
        this.currentTable = null;
        this.selectedRow = -1;
        this.selectedColumn = -1;
        this.selectedRows = null;
        this.selectedNodes = null;
        Action action = this.expandAllMenuItem.getAction();
        if (action != null) {
            action.putValue("AllTasks", Boolean.FALSE);
        }
        action = this.collapseAllMenuItem.getAction();
        if (action != null) {
            action.putValue("AllTasks", Boolean.FALSE);
        }
    }

    public final void showPopup(final Component component, final Point point) {
        if (!this.isEnabled()) {
            return;
        }
        this.resetState();
        // Clears the menu's own highlighted item, not the table selection.
        this.getSelectionModel().clearSelection();
        if (component instanceof JTable) {
            boolean selected;
            this.currentTable = (JTable)component;
            if (!this.currentTable.isEnabled()) {
                return;
            }
            TableModel model = this.currentTable.getModel();
            // A wrapping ExtendedTableModel is unwrapped to its column source; the menu is shown
            // only when the result is a TaskTableModel2, and otherwise nothing is shown.
            if (model instanceof ExtendedTableModel) {
                model = ((ExtendedTableModel)model).getColumnSource();
            }
            if (model instanceof TaskTableModel2) {
                final TaskTableModel2 taskModel = (TaskTableModel2)model;
                final JTable current = this.currentTable;
                final Point clickPoint = point;
                final TaskTableModel2 rowModel = taskModel;
                final JTable table = current;
                final GanttPopupMenu menu = this;
                menu.selectedRow = table.rowAtPoint(clickPoint);
                menu.selectedColumn = table.columnAtPoint(clickPoint);
                // A click on a cell that is already selected keeps the current selection, so the
                // menu can act on several rows.
                selected = (table.isRowSelected(menu.selectedRow) && table.isColumnSelected(menu.selectedColumn));
                if (!selected) {
                    // On the chart table, the selection is replaced by the whole clicked row. On
                    // the task table, changeSelection with both flags false selects only the
                    // clicked cell, as a plain click would.
                    if (table == menu.ganttTable) {
                        menu.currentTable.clearSelection();
                        table.setRowSelectionInterval(menu.selectedRow, menu.selectedRow);
                    }
                    else {
                        table.changeSelection(menu.selectedRow, menu.selectedColumn, false, false);
                    }
                }
                // Captures each selected row's task node. For example, rows {2, 5} give a
                // two-element array holding the tasks of rows 2 and 5.
                menu.selectedRows = table.getSelectedRows();
                menu.selectedNodes = new TreeNode[menu.selectedRows.length];
                for (int index = 0; index < menu.selectedRows.length; ++index) {
                    menu.selectedNodes[index] = rowModel.getTask(menu.selectedRows[index]);
                }
                rowModel.getTask(menu.selectedRow);
                final Dimension size = this.getPreferredSize();
                // Keeps the menu at least 125 pixels wide; a preferred width of 90 becomes 125.
                size.width = Math.max(size.width, 125);
                this.setPreferredSize(size);
                // Clears any hover, selected or pressed look left on the "+" buttons from the last
                // time the menu was shown.
                this.expandAllButton.setOpaque(false);
                this.collapseAllButton.setOpaque(false);
                this.expandAllButton.setSelected(false);
                this.collapseAllButton.setSelected(false);
                this.expandAllButton.getModel().setPressed(false);
                this.collapseAllButton.getModel().setPressed(false);
                this.collapseAllButton.setOpaque(false);
                this.show(component, point.x, point.y);
            }
        }
        else {
            this.resetState();
        }
    }
}
