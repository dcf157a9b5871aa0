/*
 * Runs when SelectionTracker's one-shot timer fires. It replaces the row-header table's selection
 * with the rows of the tracker's selectedNodes, found through TreeTableModelAdapter.indexOfTask.
 * If pending is set, it then clears the tracker. An empty or null snapshot leaves the selection
 * untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionTimerListener implements ActionListener {
    private SelectionTracker tracker;

    SelectionTimerListener(SelectionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SelectionTracker tracker = this.tracker;
        if(tracker.selectedNodes != null && tracker.selectedNodes.length > 0) {
            tracker.owner.rowTable.clearSelection();
            TreeTableModelAdapter model = TreeTableModelAdapter.getInstance(true);

            for(int i = 0; i < tracker.selectedNodes.length; ++i) {
                // A node whose row lookup or selection throws is skipped, so the other nodes still
                // get selected.
                try {
                    int row = model.indexOfTask((ScheduleNode) tracker.selectedNodes[i]);
                    tracker.owner.rowTable.addRowSelectionInterval(row, row);
                } catch (Exception ex) {
                }
            }

            if(tracker.pending) {
                tracker.clear();
            }

        }
    }
}
