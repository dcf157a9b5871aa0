/*
 * Keeps a snapshot of the tree nodes behind a CalendarScrollPane's selected row-header rows,
 * sorted by row. nextNode hands them out one at a time and skips descendants of the node last
 * returned. refresh rebuilds the snapshot and can first extend the selection to the children of
 * selected rows. scheduleRefresh stores the pending flag and restarts a 100 ms one-shot timer
 * whose SelectionTimerListener reselects the snapshot's rows. clear resets the snapshot and the
 * cursor.
 */
package unnamed;

import java.util.Arrays;

import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectionTracker {
    private Timer debounceTimer;
    public DefaultMutableTreeNode[] selectedNodes;
    int lastIndex;
    boolean pending;
    CalendarScrollPane owner;

    public SelectionTracker(CalendarScrollPane pane) {
        owner = pane;
        SelectionTimerListener aListener = new SelectionTimerListener(this);
        // setRepeats(false) makes the timer one-shot, and restart in scheduleRefresh pushes it
        // back, so a burst of calls fires the listener once, 100 ms after the last.
        this.debounceTimer = new Timer(100, aListener);
        this.selectedNodes = null;
        this.lastIndex = -1;
        this.pending = true;
        this.debounceTimer.setRepeats(false);
    }

    public final int getSelectedRowCount() {
        return this.owner.rowTable.getSelectedRowCount();
    }

    /**
     * The first call after clear returns element 0. Later calls scan forward for the first node
     * that is not inside the subtree of the node last returned. For [A, A1, A2, B], where A1 and
     * A2 are children of A, calls return A, then B, then null. After null, lastIndex is unchanged,
     * so every later call also returns null.
     */
    public final DefaultMutableTreeNode nextNode() {
        DefaultMutableTreeNode nextNode = null;
        if(this.selectedNodes == null) {
            nextNode = null;
        } else if(this.selectedNodes.length <= 0) {
            nextNode = null;
        } else if(this.lastIndex >= 0) {
            DefaultMutableTreeNode parent = this.selectedNodes[this.lastIndex];

            for(int ix = this.lastIndex + 1; ix < this.selectedNodes.length && (nextNode = this.selectedNodes[ix]) != null; ++ix) {
                if(!nextNode.isNodeAncestor(parent)) {
                    this.lastIndex = ix;
                    break;
                }

                nextNode = null;
            }
        } else {
            this.lastIndex = 0;
            nextNode = this.selectedNodes[this.lastIndex];
        }

        return nextNode;
    }

    public final boolean isRowSelected(int row) {
        return this.owner.rowTable.isRowSelected(row);
    }

    /**
     * After clearing, and only if useChildNodes is set, the scan starts at the lowest selected row
     * and adds each unselected row whose parent's row is selected. Because rows are visited
     * top-down, a newly added row also pulls in its own children, so whole subtrees get selected.
     * The scan stops at the first unselected row past the highest selected row plus one.
     */
    public final void refresh(boolean useChildNodes) {
        this.clear();
        if(useChildNodes) {
            SelectionTracker tracker = this;
            ListSelectionModel selectionModel;
            if(!(selectionModel = tracker.owner.rowTable.getSelectionModel()).isSelectionEmpty()) {
                int minIndex = selectionModel.getMinSelectionIndex();
                int maxIndex = selectionModel.getMaxSelectionIndex() + 1;
                int numRows = tracker.owner.rowTable.getRowCount();
                TreeTableModelAdapter range = TreeTableModelAdapter.getInstance(true);

                for(int i = minIndex; i < numRows; ++i) {
                    boolean isSelected;
                    DefaultMutableTreeNode parent;
                    if(!(isSelected = selectionModel.isSelectedIndex(i)) && (parent = range.getTask(i)) != null && selectionModel.isSelectedIndex(range.indexOfTask((ScheduleNode) parent.getParent()))) {
                        tracker.owner.rowTable.addRowSelectionInterval(i, i);
                        isSelected = true;
                    }

                    if(!isSelected && i > maxIndex) {
                        break;
                    }
                }
            }
        }

        int[] selectedRows;
        if((selectedRows = this.owner.rowTable.getSelectedRows()) != null && selectedRows.length > 0) {
            // Sorting puts parents before their descendants, which nextNode's forward skip depends
            // on.
            Arrays.sort(selectedRows);
            this.selectedNodes = new DefaultMutableTreeNode[selectedRows.length];
            TreeTableModelAdapter model = TreeTableModelAdapter.getInstance(true);

            for(int i = 0; i < selectedRows.length; ++i) {
                this.selectedNodes[i] = model.getTask(selectedRows[i]);
            }
        }

    }

    /**
     * pending decides whether the timer listener clears the snapshot after reselecting its rows.
     */
    public final void scheduleRefresh(boolean useChildNodes) {
        this.pending = useChildNodes;
        this.debounceTimer.restart();
    }

    public final void clear() {
        this.selectedNodes = null;
        this.lastIndex = -1;
    }

    public SelectionTracker() {
    }
}
