/*
 * Forwards row-selection changes from the column table to SelectionSynchronizer.syncRowSelection,
 * covering only the event's own index range.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ColumnSelectionListener implements ListSelectionListener {
    private SelectionSynchronizer owner;

    ColumnSelectionListener(SelectionSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent listSelectionEvent) {
        // The shared syncing flag keeps this from reacting to selection changes the synchronizer
        // makes itself, which would otherwise bounce between the two tables.
        if (this.owner.syncing) {
            return;
        }
        this.owner.syncing = true;
        this.owner.syncRowSelection(listSelectionEvent, false);
        this.owner.syncing = false;
    }
}
