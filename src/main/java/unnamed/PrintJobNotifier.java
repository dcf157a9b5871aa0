package unnamed;

import javax.print.event.PrintJobEvent;

final class PrintJobNotifier implements Runnable
{
    private PrintJobProgressListener owner;
    private PrintJobEvent pe;
    private boolean clearAfter;

    PrintJobNotifier(PrintJobProgressListener inBatchSetPut, PrintJobEvent inPe, boolean inClearAfter)
    {
        owner = inBatchSetPut;
        pe = inPe;
        clearAfter = inClearAfter;
    }

    public final void run()
    {
        // With no progress view present nothing happens, not even the requested clearPrintJob.
        if (owner.owner.progressView != null)
        {
            owner.owner.progressView.printJobChanged(pe);
            if (clearAfter) owner.owner.clearPrintJob();
        }
    }
}
