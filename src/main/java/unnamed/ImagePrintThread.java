/*
 * Runs an export on a separate thread named ImageJobThread. run registers the listener with the
 * job writer, then passes it the document and the target file. cancelJob can be called from
 * another thread: it sets the volatile cancelled flag before asking the job writer to stop, so a
 * failure that follows a cancel is ignored.
 */
package unnamed;

import java.io.File;

import javax.print.event.PrintJobListener;

public final class ImagePrintThread extends Thread {
    private PageableDocument printer;
    private File file;
    private PrintJobListener listener;
    private volatile boolean cancelled = false;
   
    private HtmlImagePrintJob jobWriter;

    public ImagePrintThread(PageableDocument printer, File file, HtmlImagePrintJob jobWriter,
        PrintJobProgressListener listener) {
        if (printer == null) throw new IllegalArgumentException("The print controller is null");
        if (file == null) throw new IllegalArgumentException("The html file name is null");
        this.jobWriter = jobWriter;
        this.printer = printer;
        this.listener = listener;
        this.file = file;          
        setName("ImageJobThread");
    }

    @Override
    public final void run() {
        try {
            jobWriter.addPrintJobListener(this.listener);
            jobWriter.export(this.printer, this.file);
        } catch(Exception e) {
            // Only a failure that no cancel preceded cancels the job and prints its trace.
            if (!cancelled) {
                cancelJob();
                e.printStackTrace();
            }
        }
    }

    public final boolean cancelJob() {
        // The local result shadows the field; it is true only when a job writer exists and its
        // cancel did not throw.
        boolean cancelled = false;
        this.cancelled = true;
        if (jobWriter != null)
            try {
                jobWriter.cancel();
                cancelled = true;
            } catch(Exception e) {}
        return cancelled;
    }

}
