/*
 * Builds a scroll pane with two RowShadeTables side by side. A single-column table sits in the row
 * header and a table with a tree-drawn column fills the main viewport, and both draw their data
 * from the shared TreeTableModelAdapter instance. The constructor wires drag handles from
 * DragController, cell editors, header renderers and popup menus, adds four tree-table columns
 * from the adapter's column info, then restores their saved order. Both tables go to a
 * SelectionSynchronizer, and a SelectionTracker reads back the row-header selection. The public
 * setters apply selection mode, row height and view mode to both tables together.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JScrollPane descendant that synchronizes scrolling of the JTreeTable and a RowShadeTable.  Enables a list of tasks
 * with alternating row shading to be displayed next to the the task tree with scrolling tasks synchronized.
 */
public class CalendarScrollPane extends JScrollPane {
    RowShadeTable treeTable;
    RowShadeTable rowTable;
    TableTree tree;
    private TimedNumberField headerLabel;
    private NodeTablePopupMenu headerPopup;
    public final SelectionTracker selection;
    protected SelectionSynchronizer editor;
    private WindowPlacer viewports;

    public CalendarScrollPane() {
        // 22 and 32 are JScrollPane's VERTICAL_SCROLLBAR_ALWAYS and HORIZONTAL_SCROLLBAR_ALWAYS,
        // so both scroll bars stay visible even when the content fits.
        super(22, 32);
        this.treeTable = null;
        this.rowTable = null;
        this.tree = null;
        this.headerLabel = new TimedNumberField(0, 5, 3);
        this.headerPopup = null;
        this.selection = new SelectionTracker(this);
        this.editor = null;
        this.viewports = new WindowPlacer(1);
        this.headerLabel.setHorizontalAlignment(2);
        HeaderCellRenderer headerRenderer = new HeaderCellRenderer();
        TableModel model = TreeTableModelAdapter.getInstance(true).getTableModelView();
        TableEvent rowHandle = DragController.getInstance(true).createHandle(true, true, null);
        rowHandle.setMode(1);
        rowHandle.setSelectionMode(1);
        this.rowTable = new RowShadeTable(model, headerRenderer, rowHandle);
        rowHandle.name = "CalRowHeaderTable";
        ClickToEditEditor aCellEditor = new ClickToEditEditor();
        this.rowTable.setCellEditor(aCellEditor);
        this.rowTable.setDefaultEditor(Object.class, aCellEditor);
        rowHandle.setTable(this.rowTable);
        // 0 is JTable.AUTO_RESIZE_OFF, so columns keep their set widths and the pane scrolls
        // sideways instead of squeezing them.
        this.rowTable.setAutoResizeMode(0);
        // Columns are added by hand below with custom widths; with automatic creation left on, a
        // model structure change would rebuild the columns and discard those settings.
        this.rowTable.setAutoCreateColumnsFromModel(false);
        JViewport vp = this.viewports.getFirst();
        vp.setView(this.rowTable);
        // 1 is JViewport.BLIT_SCROLL_MODE, which scrolls by copying already-painted pixels.
        vp.setScrollMode(1);
        this.setRowHeader(vp);
        JTableHeader b = this.rowTable.getTableHeader();
        b.setDefaultRenderer(headerRenderer);
        b.setOpaque(false);
        // The row table's header goes in the upper-left corner so it lines up above the row-header
        // column.
        this.setCorner("UPPER_LEFT_CORNER", b);
        new RenumberPopupMenu(b, "CalendarModel");
        DefaultTableColumnModel dtlm = (DefaultTableColumnModel) this.rowTable.getColumnModel();
        // The row-header column shows model column 0, starting at 28 pixels wide and resizable up
        // to 60.
        TableColumn column = new TableColumn(0);
        column.setHeaderValue(model.getColumnName(0));
        column.setMinWidth(28);
        column.setMaxWidth(60);
        column.setPreferredWidth(28);
        column.setResizable(true);
        dtlm.addColumn(column);
        TreeTableModelAdapter treeModel = TreeTableModelAdapter.getInstance(true);
        this.treeTable = new RowShadeTable(treeModel, null, null);
        this.treeTable.setAutoResizeMode(0);
        this.treeTable.setAutoCreateColumnsFromModel(false);
        this.treeTable.setColumnSelectionAllowed(true);
        TableEvent treeHandle = DragController.getInstance(true).createHandle(false, true, this.treeTable);
        treeHandle.setMode(1);
        treeHandle.setSelectionMode(1);
        treeHandle.name = "CalTreeTable";
        vp = this.viewports.getSecond();
        vp.setView(this.treeTable);
        vp.setScrollMode(1);
        this.setViewport(vp);
        vp.setBackground(Icons.background);
        this.tree = new TableTree(CalendarTreeModel.getInstance(false));
        TreeTableModelAdapter.getInstance(true).attachTree(this.tree);
        this.tree.putClientProperty("JTree.lineStyle", "Angled");
        // The cast throws ClassCastException unless the tree table's column model is a
        // HiddenColumnModel, which restoreColumnOrder below also needs.
        HiddenColumnModel hdlm = (HiddenColumnModel) this.treeTable.getColumnModel();
        b = this.treeTable.getTableHeader();
        b.setDefaultRenderer(headerRenderer);
        b.setOpaque(false);
        headerRenderer.setPreferredSize(new Dimension(30, 30));
        new TableHeaderPopupMenu(b);
        // Column 2100 is drawn by the tree itself and edited through a TreeTableCellEditor with
        // editing turned off. The same id serves as the column-info key, the TableColumn model
        // index and the editor's column, so all three must agree.
        ColumnProperties spec = treeModel.getColumnInfo(2100);
        column = new TableColumn(2100);
        column.setCellRenderer(this.tree);
        TreeTableCellEditor treeEditor = new TreeTableCellEditor(this.tree, this.treeTable, 2100);
        treeEditor.setEditable(false);
        column.setCellEditor(treeEditor);
        column.setHeaderValue(spec.headerName);
        column.setIdentifier(new Integer(spec.modelIndex));
        column.setMinWidth(spec.width);
        column.setPreferredWidth(spec.preferredWidth);
        column.setResizable(spec.visible);
        hdlm.addColumn(column);
        // Columns 2200, 2300 and 2400 repeat the same setup from their column info but keep the
        // default renderer and editor.
        spec = treeModel.getColumnInfo(2200);
        column = new TableColumn(2200);
        column.setHeaderValue(spec.headerName);
        column.setIdentifier(new Integer(spec.modelIndex));
        column.setMinWidth(spec.width);
        column.setPreferredWidth(spec.preferredWidth);
        column.setResizable(spec.visible);
        hdlm.addColumn(column);
        spec = treeModel.getColumnInfo(2300);
        column = new TableColumn(2300);
        column.setHeaderValue(spec.headerName);
        column.setIdentifier(new Integer(spec.modelIndex));
        column.setMinWidth(spec.width);
        column.setPreferredWidth(spec.preferredWidth);
        column.setResizable(spec.visible);
        hdlm.addColumn(column);
        spec = treeModel.getColumnInfo(2400);
        column = new TableColumn(2400);
        column.setHeaderValue(spec.headerName);
        column.setIdentifier(new Integer(spec.modelIndex));
        column.setMinWidth(spec.width);
        column.setPreferredWidth(spec.preferredWidth);
        column.setResizable(spec.visible);
        hdlm.addColumn(column);
        // Runs only after all four columns exist, so the saved order can be applied to the full
        // set.
        hdlm.restoreColumnOrder();
        // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, so rows can be selected in separate
        // ranges.
        this.setSelectionMode2(2);
        // Created only after both tables are fully built, because it takes both of them.
        this.editor = new SelectionSynchronizer(this.treeTable, this.rowTable);
        this.headerPopup = new NodeTablePopupMenu(this.rowTable, this.treeTable, "Table Header Popup");
        // Applies the shading stored in Preferences as soon as the tables exist.
        this.updateRowShading();
    }

    public final JPopupMenu getHeaderPopup() {
        return this.headerPopup;
    }

    /**
     * Reads the shade divisor and colour from Preferences and applies them only to the tree table.
     * The pane is revalidated and repainted only when setRowShading reports a change. A missing
     * divisor preference makes the unboxing throw NullPointerException.
     */
    public final void updateRowShading() {
        boolean update = false;
        Integer divisor = (Integer) Preferences.get("Schedule.rowShadeDivisor");
        Color color = (Color) Preferences.get("Schedule.rowShadeColor");
        if(this.treeTable.setRowShading(divisor.intValue(), color)) {
            update = true;
        }

        if(update) {
            this.revalidate();
            this.repaint();
        }

    }

    /**
     * Switches the drag-handle options of both tables for view modes 0, 1 and 2; any other value
     * changes nothing. In mode 0, the tree handle gets option 10 off and 11 on, the row handle
     * gets both on, and both handles return to selection mode 1 after their refresh. In mode 1,
     * option 11 is off for both handles and option 10 is on only for the row handle. Mode 2 turns
     * both options off on both handles. The handles are only looked up when a DragController
     * already exists, since getInstance(false) may return null.
     */
    public final void setViewMode(int newMode) {
        DragController dc = DragController.getInstance(false);
        TableEvent ttte = null;
        TableEvent rtte = null;
        if(dc != null) {
            ttte = dc.findHandle(this.treeTable);
            rtte = dc.findHandle(this.rowTable);
        }

        if(ttte != null) {
            switch (newMode) {
                case 0:
                    ttte.setOption(10, false);
                    ttte.setOption(11, true);
                    ttte.refresh();
                    ttte.setSelectionMode(1);
                    break;
                case 1:
                    ttte.setOption(10, false);
                    ttte.setOption(11, false);
                    ttte.refresh();
                    break;
                case 2:
                    ttte.setOption(10, false);
                    ttte.setOption(11, false);
                    ttte.refresh();
            }
        }

        if(rtte != null) {
            switch (newMode) {
                case 0:
                    rtte.setOption(10, true);
                    rtte.setOption(11, true);
                    rtte.refresh();
                    rtte.setSelectionMode(1);
                    break;
                case 1:
                    rtte.setOption(10, true);
                    rtte.setOption(11, false);
                    rtte.refresh();
                    break;
                case 2:
                    rtte.setOption(10, false);
                    rtte.setOption(11, false);
                    rtte.refresh();
            }
        }

    }

    public final void setSelectionMode2(int type) {
        if(this.treeTable != null) {
            this.treeTable.setSelectionMode(type);
            // The tree table's column selection is kept at 1,
            // ListSelectionModel.SINGLE_INTERVAL_SELECTION, whatever row mode is passed.
            this.treeTable.getColumnModel().getSelectionModel().setSelectionMode(1);
        }

        if(this.rowTable != null) {
            this.rowTable.setSelectionMode(type);
        }

    }

    /**
     * Sets the same height on both tables so each row-header row stays beside its tree-table row
     * while they scroll together.
     */
    public final void setRowHeight(int height) {
        if(this.treeTable != null) {
            this.treeTable.setRowHeight(height);
        }

        if(this.rowTable != null) {
            this.rowTable.setRowHeight(height);
        }

    }

    @Override
    public void updateUI() {
        // super.updateUI installs look-and-feel defaults, so the viewport background is set again
        // afterwards.
        super.updateUI();
        this.getViewport().setBackground(Icons.background);
    }

    /**
     * Clears the tracker's node snapshot and cursor as well as both tables' selections.
     */
    public final void clearSelections() {
        this.selection.clear();
        this.treeTable.clearSelection();
        this.rowTable.clearSelection();
    }
}
