/*
 * Runs one Java2D print job on its own thread. The constructor checks the document and service,
 * gets a print job from the service, rejects services that cannot take pageable documents, wraps
 * the document as a doc and requests portrait or landscape from the first page's format. run
 * registers the progress listener and prints. cancel, which may be called from another thread,
 * sets a volatile flag so that a failure caused by cancelling is not reported, then asks a
 * cancelable job to stop.
 */
package unnamed;

import java.awt.print.PageFormat;

import javax.print.CancelablePrintJob;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobListener;

public final class PrintJobThread extends Thread {
	private SimpleDoc doc;
	private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	private PrintService service;
	private DocPrintJob printJob;
	private PageFormat pageFormat;
	private PrintJobListener listener;
	private volatile boolean cancelled = false;

	public PrintJobThread(PageableDocument document, PrintService service,
			PrintJobProgressListener listener) {
		if (document == null) {
			throw new IllegalArgumentException("The print controller is null");
		}
		if (service == null) {
			throw new IllegalArgumentException("The printerJob is null");
		}

		this.service = service;
		// The job is created before the flavor check, so a service without pageable support is
		// rejected only after this call.
		printJob = this.service.createPrintJob();
		this.listener = listener;

		if (!this.service
				.isDocFlavorSupported(DocFlavor.SERVICE_FORMATTED.PAGEABLE)) {
			throw new IllegalArgumentException(
					"This print service does not support Java2D print DocFlavor");
		} else if (this.printJob == null) {
			throw new IllegalArgumentException(
					"This print service retuned a null print job");
		} else {

			// Thread name
			setName("PrintJobThread");

			// Final printing data
			doc = new SimpleDoc(document, DocFlavor.SERVICE_FORMATTED.PAGEABLE,
					null);

			// Page format
			pageFormat = document.getPageFormat(0);
			// Only PORTRAIT requests portrait; any other orientation, reverse landscape included,
			// is sent as LANDSCAPE.
			switch (pageFormat.getOrientation()) {
			case PageFormat.PORTRAIT:
				attributes.add(OrientationRequested.PORTRAIT);
				break;
			default:
				attributes.add(OrientationRequested.LANDSCAPE);
			}
		}
	}

	public final void run() {
		try {
			printJob.addPrintJobListener(listener);
			printJob.print(doc, attributes);
		} catch (Exception e) {
			// An exception after cancel has been called is swallowed; any other exception marks
			// the job cancelled and prints its trace.
			if (!cancelled) {
				cancel();
				e.printStackTrace();
			}
		}
	}

	public final boolean cancel() {
		cancelled = true;
		// This local shadows the field: the field records that cancelling was asked for, while the
		// return value is true only when a cancelable job accepted cancel without throwing.
		boolean cancelled = false;
		if (this.printJob != null) {
			if (this.printJob instanceof CancelablePrintJob) {
				final CancelablePrintJob job = (CancelablePrintJob) this.printJob;
				try {
					job.cancel();
					cancelled = true;
				} catch (Exception e) {
					cancelled = false;
				}
			}
		}
		return cancelled;
	}
}
