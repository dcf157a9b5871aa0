/*
 * Keeps the row selections of two JTables in step: a row table and a column table whose rows line
 * up by index. The two-table constructor registers three listeners: RowTableSelectionListener on
 * the row table, ColumnSelectionListener on the column table's row selection and SelectionListener
 * on its column selection. A row counts as selected in the column table only while every column
 * there is selected. selectedIndex names one row that selectCurrentIndex adds back to both tables
 * whenever the index is 0 or above.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionSynchronizer {
    JTable rowTable = null;
    JTable columnTable = null;
    /**
     * Shared with every listener. It is set while one sync is running, so the selection changes
     * that sync makes are not synced again.
     */
    boolean syncing = false;
    /**
     * A negative value turns selectCurrentIndex off.
     */
    public int selectedIndex = -1;
    private ListSelectionListener rowTableListener = null;
    private ListSelectionListener tableSelectionListener = null;
    private ListSelectionListener columnSelectionListener = null;

    /**
     * Only builds the listeners; the two-table constructor attaches them.
     */
    public SelectionSynchronizer() {
        this.rowTableListener = new RowTableSelectionListener(this);
        this.tableSelectionListener = new ColumnSelectionListener(this);
        this.columnSelectionListener = new SelectionListener(this);
    }

    public SelectionSynchronizer(final JTable columnTable, final JTable rowTable) {
        this();
        // Both tables are required; a null table throws before any listener is registered.
        if (columnTable == null || rowTable == null) {
            throw new IllegalArgumentException("Cannot sync selection of null JTable");
        }

        if (this.rowTable != null) {
            this.rowTable.getSelectionModel().removeListSelectionListener(this.rowTableListener);
        }

        if (this.columnTable != null) {
            this.columnTable.getSelectionModel().removeListSelectionListener(this.tableSelectionListener);
            this.columnTable.getColumnModel().getSelectionModel().removeListSelectionListener(this.columnSelectionListener);
        }

        this.rowTable = null;
        this.columnTable = null;
        this.columnTable = columnTable;
        this.rowTable = rowTable;
        this.columnTable.getSelectionModel().addListSelectionListener(this.tableSelectionListener);
        this.columnTable.getColumnModel().getSelectionModel().addListSelectionListener(this.columnSelectionListener);
        this.rowTable.getSelectionModel().addListSelectionListener(this.rowTableListener);
    }

    /**
     * Returns without changes when every column is selected and both tables have the same number
     * of selected rows. When only some columns are selected, any row-table selection is cleared,
     * because a partial column selection holds no full rows. The copy loop below runs only when
     * every column is selected and the row counts differ.
     */
    void syncSelections() {
        if (this.columnTable.getColumnCount() == this.columnTable.getSelectedColumnCount()) {
            if (this.rowTable.getSelectedRowCount() == this.columnTable.getSelectedRowCount()) {
                return;
            }
        }
        else {
            if (this.rowTable.getSelectedRowCount() == 0) {
                return;
            }
            if (this.rowTable.getSelectedRowCount() > 0) {
                this.rowTable.clearSelection();
                return;
            }
        }
        ListSelectionModel selectionModel3 = this.columnTable.getSelectionModel();
        ListSelectionModel selectionModel4 = this.rowTable.getSelectionModel();
        final int min = Math.min(selectionModel3.getMinSelectionIndex(), selectionModel4.getMinSelectionIndex());
        final int max = Math.max(selectionModel3.getMaxSelectionIndex(), selectionModel4.getMaxSelectionIndex());
        // A maximum below 0 means neither table has a selected row.
        if (max < 0) {
            return;
        }
        // Example: with rows 1 and 3 selected in the row table and row 2 in the column table, the
        // loop walks 1 to 3. It adds rows 1 and 3 to the column table and removes row 2.
        for (int i = min; i <= max; ++i) {
            final boolean selectedIndex = selectionModel4.isSelectedIndex(i);
            if (selectedIndex != selectionModel3.isSelectedIndex(i)) {
                if (selectedIndex) {
                    selectionModel3.addSelectionInterval(i, i);
                }
                else {
                    selectionModel3.removeSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Records the index and, if it is 0 or above and not yet selected, adds it to the row table's
     * selection. That change reaches RowTableSelectionListener unless a sync is already running. A
     * negative index is stored without touching any selection.
     */
    public final void setSelectedIndex(final int index) {
        this.selectedIndex = index;
        final ListSelectionModel selectionModel = this.rowTable.getSelectionModel();
        if (this.selectedIndex >= 0 && !selectionModel.isSelectedIndex(this.selectedIndex)) {
            selectionModel.addSelectionInterval(this.selectedIndex, this.selectedIndex);
        }
    }

    /**
     * Selects every column of the column table, then adds selectedIndex to both tables' row
     * selections, so the current row stays selected after each sync. Row selections are only added
     * to here, never narrowed. A negative index skips all of this.
     */
    void selectCurrentIndex() {
        if (this.selectedIndex < 0) {
            return;
        }
        final ListSelectionModel selectionModel = this.columnTable.getSelectionModel();
        this.columnTable.getColumnModel().getSelectionModel().setSelectionInterval(0, this.columnTable.getColumnCount() - 1);
        if (!selectionModel.isSelectedIndex(this.selectedIndex)) {
            selectionModel.addSelectionInterval(this.selectedIndex, this.selectedIndex);
        }
        final ListSelectionModel rowSelectionModel = this.rowTable.getSelectionModel();
        if (!rowSelectionModel.isSelectedIndex(this.selectedIndex)) {
            rowSelectionModel.addSelectionInterval(this.selectedIndex, this.selectedIndex);
        }
    }

    // Copies the column table's row selection to the row table; a row only counts as selected while all columns are selected.
    void syncRowSelection(final ListSelectionEvent listSelectionEvent, final boolean wholeRange) {
        boolean allColumnsSelected = false;
        final ListSelectionModel selectionModel = this.columnTable.getSelectionModel();
        if (this.columnTable.getColumnCount() == this.columnTable.getSelectedColumnCount()) {
            allColumnsSelected = true;
        }
        int first;
        int last;
        // With wholeRange, the walk goes from the lowest to the highest selected row of the column
        // table; otherwise it covers only the event's first to last index.
        if (wholeRange) {
            first = selectionModel.getMinSelectionIndex();
            last = selectionModel.getMaxSelectionIndex();
        }
        else {
            first = listSelectionEvent.getFirstIndex();
            last = listSelectionEvent.getLastIndex();
        }
        // A last index below 0, which happens with wholeRange when nothing is selected, skips the
        // whole copy and the follow-up calls.
        if (last >= 0) {
            final ListSelectionModel rowSelectionModel = this.rowTable.getSelectionModel();
            for (int i = first; i <= last; ++i) {
                boolean selected;
                // For example, with 3 of 5 columns selected allColumnsSelected is false, so every
                // row in range is removed from the row table even if it is selected in the column
                // table.
                if (allColumnsSelected & selectionModel.isSelectedIndex(i)) {
                    selected = true;
                }
                else {
                    selected = false;
                }
                if (selected != rowSelectionModel.isSelectedIndex(i)) {
                    if (selected) {
                        rowSelectionModel.addSelectionInterval(i, i);
                    }
                    else {
                        rowSelectionModel.removeSelectionInterval(i, i);
                    }
                }
            }
            // When the caller is ColumnSelectionListener, syncing is already set here, so the
            // selection changes made by these two calls are not fed back into the listeners.
            this.syncSelections();
            this.selectCurrentIndex();
        }
    }
}
