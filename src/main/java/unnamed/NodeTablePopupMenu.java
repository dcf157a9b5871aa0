/*
 * Right-click and keyboard context menu shared by one or two schedule tables. The constructor
 * takes most actions from the schedule panel service and builds the items. It embeds a "+" button
 * in the expand and collapse items, and registers a mouse trigger listener and a Shift+F10 binding
 * on each table given. showPopupAt checks the table and its model, moves the selection to the
 * clicked cell when needed, records the clicked and selected nodes, and shows the menu.
 * clickedNode and clickedRow are package-visible so the edit and base-schedule actions can read
 * them, and those actions reset them after use.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

public final class NodeTablePopupMenu extends JPopupMenu
{
    /**
     * Table the menu was last opened on; null until showPopupAt accepts an invoker.
     */
    private JTable activeTable          = null;
    private JTable my_primary_gantt_table            = null;
    private JTable secondGanttTable     = null;
    /**
     * Node and view row under the click; null and -1 mean no click is recorded.
     */
    TreeNode          clickedNode           = null;
    int               clickedRow            = -1;
    private int               clickedColumn         = -1;
    /**
     * Parallel arrays: selectedNodes[i] is the task at view row selectedRows[i], captured when the
     * menu opens.
     */
    private int[]             selectedRows          = null;
    private TreeNode[]        selectedNodes         = null;

    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private JMenuItem fourthItem;
    private JMenuItem fifthItem;
    private JMenuItem sixthItem;
    private JMenuItem editNodeItem;
    private JMenuItem setBaseScheduleItem;
    private JMenuItem seventhItem;
    private JMenuItem eighthItem;
    private JMenuItem ninthItem;
    private JMenuItem tenthItem;

    /**
     * Package-visible so AllNodesMouseListener can tell whether a clicked "+" belongs to one of
     * these two items.
     */
    JMenuItem         expandAllItem;
    JMenuItem         expandAllAltItem;

    private JButton   expandButton;
    private JButton expandAltButton;

    /**
     * Either table may be null; only non-null tables get the listener and key binding. The title
     * is passed to JPopupMenu as its label.
     */
    public NodeTablePopupMenu(JTable primary_gantt_table, JTable second_gantt_table, String title) {
        super(title);

        my_primary_gantt_table = primary_gantt_table;
        secondGanttTable = second_gantt_table;

        NodeTablePopupMenu node_table_popup = this;

        // Most items are built from actions owned by the schedule panel, so each item follows the
        // shared action's name and enabled state.
        SchedulePanel schedule_panel  = (SchedulePanel)JXPMain.getFirstProject().getService(ManagerType.ScheduleTableChartController, true);
        Action            cutNodesAction   = schedule_panel.getCutAction();
        Action            copyNodesAction  = schedule_panel.getCopyAction();
        Action            pasteNodesAction = schedule_panel.getPasteAction();

        // Only these two actions are created here; both act on the clickedNode this menu records.
        Action            editNodeAction        = new EditNodeAction(node_table_popup);
        Action            setBaseScheduleAction = new SetBaseScheduleAction(node_table_popup);

        Action            selectAllAction  = schedule_panel.getSelectAllAction();
        Action            fillDownAction   = schedule_panel.getFillDownAction();
        Action            deleteNodesAction = schedule_panel.getDeleteNodesAction();
        Action            insertTaskAction = schedule_panel.getInsertTaskAction();
        Action            insertJobAction  = schedule_panel.getInsertJobAction();
        Action            expandNodeAction = schedule_panel.getExpandNodeAction();
        Action            collpseNodeAction = schedule_panel.getCollapseNodeAction();
        Action            outdentAction    = schedule_panel.getOutdentAction();
        Action            indentAction     = schedule_panel.getIndentAction();
        // A 2-pixel margin on every side keeps the "+" buttons small.
        Insets            insets           = new Insets( 2, 2, 2, 2 );
        // One listener serves both buttons; it uses the button's parent to tell which item was
        // hit.
        AllNodesMouseListener all_node_mouse_listener     = new AllNodesMouseListener(node_table_popup);

        node_table_popup.firstItem = new JMenuItem(cutNodesAction);
        node_table_popup.secondItem = new JMenuItem(copyNodesAction);
        node_table_popup.thirdItem = new JMenuItem(pasteNodesAction);
        node_table_popup.editNodeItem   = new JMenuItem(editNodeAction);
        node_table_popup.setBaseScheduleItem    = new JMenuItem(setBaseScheduleAction);
        node_table_popup.fourthItem     = new JMenuItem(selectAllAction);
        node_table_popup.fifthItem      = new JMenuItem(fillDownAction);
        node_table_popup.sixthItem    = new JMenuItem(deleteNodesAction);
        node_table_popup.seventhItem     = new JMenuItem(insertTaskAction);
        node_table_popup.eighthItem      = new JMenuItem(insertJobAction);

        node_table_popup.expandAllItem = new JMenuItem( expandNodeAction );

        // The "+" button at the expand item's west edge stays transparent until hovered, when the
        // listener paints it.
        node_table_popup.expandButton = new JButton( "+" );
        node_table_popup.expandButton.addMouseListener( all_node_mouse_listener );
        node_table_popup.expandButton.setOpaque( false );
        node_table_popup.expandButton.setMargin( insets );
        node_table_popup.expandButton.setToolTipText( "All Sub-Nodes" );
        node_table_popup.expandAllItem.setLayout( new BorderLayout() );
        node_table_popup.expandAllItem.add( node_table_popup.expandButton, BorderLayout.WEST );


        // The collapse item gets the same "+" button, set up the same way.
        node_table_popup.expandAllAltItem = new JMenuItem( collpseNodeAction );

        node_table_popup.expandAltButton = new JButton( "+" );
        node_table_popup.expandAltButton.addMouseListener( all_node_mouse_listener );
        node_table_popup.expandAltButton.setOpaque( false );
        node_table_popup.expandAltButton.setMargin( insets );
        node_table_popup.expandAltButton.setToolTipText( "All Sub-Nodes" );
        node_table_popup.expandAllAltItem.setLayout( new BorderLayout() );
        node_table_popup.expandAllAltItem.add( node_table_popup.expandAltButton, BorderLayout.WEST );

        node_table_popup.sixthItem = new JMenuItem( deleteNodesAction );

        node_table_popup.eighthItem = new JMenuItem( insertJobAction );
        node_table_popup.eighthItem.setIcon(Icons.menuIcon);
        node_table_popup.seventhItem = new JMenuItem( insertTaskAction );
        node_table_popup.seventhItem.setIcon(Icons.menuIcon);

        node_table_popup.ninthItem   = new JMenuItem(indentAction);
        node_table_popup.tenthItem = new JMenuItem(outdentAction);

        if (node_table_popup.secondItem != null)  node_table_popup.add(node_table_popup.firstItem);
        if (node_table_popup.secondItem != null)  node_table_popup.add(node_table_popup.secondItem);
        if (node_table_popup.thirdItem != null)  node_table_popup.add(node_table_popup.thirdItem);
        node_table_popup.addSeparator();
        node_table_popup.add(node_table_popup.editNodeItem);
        node_table_popup.add(node_table_popup.setBaseScheduleItem);
        node_table_popup.add(node_table_popup.fourthItem);
        node_table_popup.add(node_table_popup.fifthItem);
        node_table_popup.addSeparator();
        node_table_popup.add(node_table_popup.sixthItem);
        node_table_popup.add(node_table_popup.seventhItem);
        node_table_popup.add(node_table_popup.eighthItem);
        node_table_popup.addSeparator();
        node_table_popup.add(node_table_popup.expandAllItem);
        node_table_popup.add(node_table_popup.expandAllAltItem);
        node_table_popup.addSeparator();
        node_table_popup.add(node_table_popup.ninthItem);
        node_table_popup.add(node_table_popup.tenthItem);


        NodeTablePopupMenu popup = node_table_popup;

        // One trigger listener and one keyboard action are shared by both tables; each passes its
        // own table to showPopupAt.
        PopupTriggerListener2     popup_trigger_listener2      = new PopupTriggerListener2(popup);
        KeyboardPopUpAction2     keyboard_popup_action   = new KeyboardPopUpAction2(popup);

        // setInvoker runs once per table, so when both tables are present the second is the
        // invoker until show sets it again.
        if (popup.my_primary_gantt_table != null)
        {
            popup.setInvoker(popup.my_primary_gantt_table);
            popup.my_primary_gantt_table.addMouseListener(popup_trigger_listener2);
            // Shift+F10 is bound both when the table has focus and when a component inside it has
            // focus, and both map to the same action key.
            popup.my_primary_gantt_table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "keyBoardPopUp");
            popup.my_primary_gantt_table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "keyBoardPopUp");
            popup.my_primary_gantt_table.getActionMap().put("keyBoardPopUp", keyboard_popup_action);
        }
        if (popup.secondGanttTable != null)
        {
            popup.setInvoker(popup.secondGanttTable);
            popup.secondGanttTable.addMouseListener(popup_trigger_listener2);
            popup.secondGanttTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "keyBoardPopUp");
            popup.secondGanttTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.SHIFT_MASK), "keyBoardPopUp");
            popup.secondGanttTable.getActionMap().put("keyBoardPopUp", keyboard_popup_action);
        }
        // Start with no table, node or selection recorded.
        clearState();
    }

    private void clearState() {
        activeTable = null;
        clickedNode = null;
        clickedRow = -1;
        clickedColumn = -1;
        selectedRows = null;
        selectedNodes = null;
    }

    /**
     * Entry point for both the mouse trigger and the keyboard action, with location in the
     * invoker's coordinates. Nothing is shown if the menu is disabled, the invoker is not an
     * enabled JTable, or its model does not resolve to a TaskTableModel2.
     */
    public final void showPopupAt( Component invoker, Point location )
    {
        if (!isEnabled()) {
            return;
        }
        // Drop the last opening's state first, so a rejected call leaves nothing stale for the
        // actions to use.
        clearState();
        // Clear the menu's own highlighted item from the last time it was shown.
        getSelectionModel().clearSelection();
        if (invoker instanceof JTable) {
            activeTable = (JTable)invoker;
        } else {
            clearState();
            return;
        }
        // Check Table is enabled...
        if (!activeTable.isEnabled()) {
            return;
        }
        // Check model - proceed only for a task table model:
        TableModel model = activeTable.getModel();
        // A wrapping ExtendedTableModel is unwrapped to its column source before the type check.
        if (model instanceof ExtendedTableModel) {
            model = ((ExtendedTableModel)model).getColumnSource();
        }
        if (!(model instanceof TaskTableModel2)) {
            return;
        }
        // Check Selection...
        TaskTableModel2  tableModel = (TaskTableModel2)model;
        JTable           table      = activeTable;
        Point            is_it_clicked       = location;

        NodeTablePopupMenu popup = this;

        // Get clicked node (if any)
        popup.clickedRow    = table.rowAtPoint( is_it_clicked );
        popup.clickedColumn = table.columnAtPoint( is_it_clicked );
        boolean clickedSelected = ((table.isRowSelected( popup.clickedRow )) && (table.isColumnSelected( popup.clickedColumn )));
        // A right-click outside the current selection moves the selection there. On the primary
        // table the whole row is selected; on the other table, changeSelection with no toggle and
        // no extend selects just that cell. A click inside the selection keeps it, so the whole
        // selection is recorded below.
        if (!clickedSelected)
        {
            if (table == popup.my_primary_gantt_table)
            {
                popup.activeTable.clearSelection();
                table.setRowSelectionInterval( popup.clickedRow, popup.clickedRow );
            }
            else
                table.changeSelection( popup.clickedRow, popup.clickedColumn, false, false );
        }
        // Snapshot the selection after it has been adjusted, mapping each selected row to its task
        // through the unwrapped model.
        popup.selectedRows = table.getSelectedRows();
        popup.selectedNodes = new TreeNode[popup.selectedRows.length];
        for (int i = 0;  i < popup.selectedRows.length;  i++) {
            popup.selectedNodes[i] = tableModel.getTask( popup.selectedRows[i] );
        }
        popup.clickedNode = tableModel.getTask( popup.clickedRow );
        // Keep the menu at least 125 pixels wide: a narrower preferred width is raised, a wider
        // one is kept.
        Dimension size = getPreferredSize();
        size.width = Math.max( size.width, 125 );
        setPreferredSize( size );
        // Reset any hover, selected or pressed look the "+" buttons kept from the previous
        // opening.
        expandButton.setOpaque( false );
        expandAltButton.setOpaque( false );
        expandButton.setSelected( false );
        expandAltButton.setSelected( false );
        expandButton.getModel().setPressed( false );
        expandAltButton.getModel().setPressed( false );
        expandAltButton.setOpaque( false );
        show( invoker, location.x, location.y );
    }
}
