/*
 * Mirrors selection changes from the row table onto the column table. When the row table has a
 * selection, every column of the column table is selected and each row in the event's range is
 * made to match. The synchronizer then reconciles the two tables and reselects its current index.
 * The shared syncing flag stops the listeners from re-entering one another.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowTableSelectionListener implements ListSelectionListener {
    private SelectionSynchronizer owner;

    RowTableSelectionListener(SelectionSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent listSelectionEvent) {
        if (this.owner.syncing) {
            return;
        }
        this.owner.syncing = true;
        final ListSelectionModel selectionModel = this.owner.rowTable.getSelectionModel();
        // With an empty row selection the copy step is skipped, but syncSelections and
        // selectCurrentIndex still run.
        if (!selectionModel.isSelectionEmpty()) {
            final ListSelectionModel selectionModel2 = this.owner.columnTable.getSelectionModel();
            final ListSelectionModel selectionModel3 = this.owner.columnTable.getColumnModel().getSelectionModel();
            // Selecting every column turns a row selection in the column table into whole rows,
            // which ColumnSelectionListener's path requires before it counts a row as selected.
            if (this.owner.columnTable.getColumnCount() != this.owner.columnTable.getSelectedColumnCount()) {
                selectionModel3.setSelectionInterval(0, this.owner.columnTable.getColumnCount() - 1);
            }
            // Only indexes in the event's range are compared. For a change covering rows 2 to 4,
            // rows 2, 3 and 4 are each added to or removed from the column table to match the row
            // table.
            for (int i = listSelectionEvent.getFirstIndex(); i <= listSelectionEvent.getLastIndex(); ++i) {
                final boolean rowSelected = selectionModel.isSelectedIndex(i);
                if (rowSelected != selectionModel2.isSelectedIndex(i)) {
                    if (rowSelected) {
                        selectionModel2.addSelectionInterval(i, i);
                    }
                    else {
                        selectionModel2.removeSelectionInterval(i, i);
                    }
                }
            }
        }
        this.owner.syncSelections();
        this.owner.selectCurrentIndex();
        this.owner.syncing = false;
    }
}
