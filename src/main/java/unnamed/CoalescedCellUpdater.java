/*
 * Merges bursts of progress updates into one call on the event thread. queueUpdate stores the
 * latest row and column and schedules itself only when no run is outstanding; run re-arms that
 * flag and forwards the stored values to the print dialog.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class CoalescedCellUpdater implements Runnable
{
    private PrintJobProgressListener owner;
    private int row;
    private int column;
    /**
     * True while no run is scheduled. For example, queueUpdate(1,2) then queueUpdate(3,4) before
     * run gives one invokeLater and then setProgress(3,4).
     */
    private boolean pending;

    public CoalescedCellUpdater(PrintJobProgressListener inOwner)
    {
        owner = inOwner;
        pending = true;
    }

    public final synchronized void queueUpdate(int inRow, int inColumn)
    {
        row = inRow;
        column = inColumn;
        if (pending)
        {
            pending = false;
            SwingUtilities.invokeLater(this);
        }
    }

    public final void run()
    {
        int currentRow;
        int currentColumn;
        synchronized (this)
        {
            // Re-arming before the values are read means an update queued after this block
            // schedules a fresh run and is not lost.
            pending = true;
            currentRow = row;
            currentColumn = column;
        }
        owner.owner.printDialog.setProgress(currentRow, currentColumn);
    }
}
