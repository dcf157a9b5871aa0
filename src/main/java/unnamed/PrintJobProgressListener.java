package unnamed;

import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.swing.SwingUtilities;

/**
 * A print job listener that forwards print job events to the owner's print dialog on the event
 * dispatch thread and passes progress updates on to it.
 */
public final class PrintJobProgressListener implements PrintJobListener {

	private CoalescedCellUpdater progressNotifier;
	final PrintView owner;

	/**
	 * Constructs a PrintJobProgressListener.
	 * 
	 * @param ownerPanel
	 *            the print view whose dialog is updated.
	 */
	public PrintJobProgressListener(PrintView ownerPanel) {
		owner = ownerPanel;
		progressNotifier = new CoalescedCellUpdater(PrintJobProgressListener.this);
	}

	/**
	 * Queues a progress update for the print dialog, if one is showing.
	 * 
	 * @param ordinal
	 *            first progress value.
	 * @param task
	 *            second progress value.
	 */
	public final synchronized void reportProgress(int ordinal, int task) {
		// Progress is dropped, not queued, while no print dialog is showing.
		if (owner.printDialog != null) {
			progressNotifier.queueUpdate(ordinal, task);
		}
	}

	@Override
	public final synchronized void printDataTransferCompleted(PrintJobEvent pe) {
		dispatchEvent(pe, true);
	}

	@Override
	public final synchronized void printJobCanceled(PrintJobEvent pe) {
		dispatchEvent(pe, true);
	}

	@Override
	public final synchronized void printJobCompleted(PrintJobEvent pe) {
		dispatchEvent(pe, true);
	}

	@Override
	public final synchronized void printJobFailed(PrintJobEvent pe) {
		dispatchEvent(pe, true);
	}

	@Override
	public final synchronized void printJobNoMoreEvents(PrintJobEvent pe) {
		dispatchEvent(pe, false);
	}

	@Override
	public final synchronized void printJobRequiresAttention(PrintJobEvent pe) {
		dispatchEvent(pe, false);
	}

	/**
	 * schedule is true for the terminal events (transfer completed, canceled, completed, failed),
	 * which also schedule the dialog's disposal; the other events only update the dialog.
	 */
	private void dispatchEvent(PrintJobEvent pe, boolean schedule) {
		// Print job events may arrive on any thread; off the event dispatch thread the same work
		// is posted there, so the dialog is only touched on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			// The dialog may already be gone; such events are discarded.
			if (owner.printDialog != null) {
				owner.printDialog.onPrintJobEvent(pe);
				if (schedule)
					owner.scheduleDialogDispose();
			}
		} else {
			SwingUtilities.invokeLater(new PrintJobNotifier(PrintJobProgressListener.this, pe,
					schedule));
		}
	}
}
