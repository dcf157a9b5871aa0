package unnamed;

import java.awt.Frame;

import javax.print.event.PrintJobEvent;
import javax.swing.JDialog;

/**
 * Handles tracking of the printing process through the printer event notification system
 * Extends JDialog to display current print status, etc.
 */
public final class PrintProgressDialog extends JDialog
{
	private PrintProgressPanel panel;
	private PrintView handler = null;
	private int cancelCount = 0;
	// are we really printing or writing?
	boolean printerDestination;

	/**
	 * Creates the modal dialog and stores the print view for later callbacks
	 *
	 * @param handler             the print view doing the job
	 * @param parent              owner frame
	 * @param text                dialog title
	 * @param isPrintDestination  unused
	 */
	PrintProgressDialog(PrintView handler, Frame parent, String text, boolean isPrintDestination)
	{
		// The dialog is modal, so showing it blocks the caller until it is hidden.
		super(parent, text, true);
		// The constructor flag is ignored. The destination type stays printer until setDestination
		// changes it.
		this.printerDestination = true;

		this.panel = new PrintProgressPanel(this);
		this.handler = handler;

		this.getContentPane().add(this.panel);
		// The window close button does nothing, so the job must be ended through cancel or by the
		// print view.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Sized after the panel is added, so the dialog fits the panel.
		this.pack();
	}

	/**
	 *  shows the destination and whether it is a printer or a file
	 *
	 * @param destination  name of the destination
	 * @param printer      true if printing to a printer
	 */
	public final void setDestination(String destination, boolean printer)
	{
		this.panel.setPrinterName(destination);
		this.printerDestination = printer;
		if (this.printerDestination)
		{
			this.panel.setPrinter("Printer:");
		}
		else
		{
			this.panel.setPrinter("File:");
		}
	}

	/**
	 *  updates the progress shown in the panel
	 *
	 * @param rangeStart  first value
	 * @param rangeEnd    second value
	 */
	public final void setProgress(int rangeStart, int rangeEnd)
	{
		this.panel.updateProgress(rangeStart, rangeEnd);
	}

	/**
	 * Sets the progress range from zero to the given value
	 *
	 * @param startProgress unused
	 * @param range upper end of the range
	 */
	public final void setPageProgress(int startProgress, int range)
	{
		this.panel.setProgressRange(0, range);
	}

	/**
	 *  cancel pressed, request a cancel of the current job; the third press interrupts it
	 */
	public final void requestCancel()
	{
		System.out.println("User has requested that we Cancel!!!");
		boolean allowCancel;
		if (allowCancel = this.handler.cancelPrint())
		{
			this.panel.setTitle("Cancelling job ...");
		}
		else
		{
			this.panel.setTitle("Press Cancel 3 times to kill the job ...");
		}
		// Every press counts, whether or not cancelPrint accepted the request.
		this.cancelCount++;
		// 3 button pushes and we're talking killing
		if (this.cancelCount > 2)
		{
			// The third press and every one after it interrupts the job.
			this.handler.interruptPrint();
		}
	}

	/**
	 *  shows the status reported by a print job event
	 *
	 * @param event  the print job event
	 */
	public final void onPrintJobEvent(PrintJobEvent event)
	{
		switch (event.getPrintEventType())
		{
			case PrintJobEvent.DATA_TRANSFER_COMPLETE:
				this.panel.setTitle("Data Transfer Complete");
				break;
			case PrintJobEvent.JOB_CANCELED:
				this.panel.setTitle("Job cancelled");
				break;
			case PrintJobEvent.JOB_COMPLETE:
				this.panel.setTitle("Job complete");
				break;
			case PrintJobEvent.JOB_FAILED:
				this.panel.setTitle("Job failed");
				break;
			// The print service will report nothing further about this job.
			case PrintJobEvent.NO_MORE_EVENTS:
				// all done!
				this.panel.setTitle("No more events are scheduled");
				System.out.println("NO_MORE_EVENTS: " + event);
				break;
			case PrintJobEvent.REQUIRES_ATTENTION:
				this.panel.setTitle("Printer requires attention ...");
				break;
			// Any event type not listed gets a generic message instead of being ignored.
			default:
				this.panel.setTitle("Undefined job event occurred ...");
				break;
		}
	}
}
