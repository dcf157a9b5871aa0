/*
 * A Runnable that hands one print-job event to the print dialog of its owner's owner. When it was
 * built with clearAfter true, it then asks that owner to schedule disposal of the dialog.
 */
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
        // With no print dialog present nothing happens, not even the requested dispose.
        if (owner.owner.printDialog != null)
        {
            owner.owner.printDialog.onPrintJobEvent(pe);
            if (clearAfter) owner.owner.scheduleDialogDispose();
        }
    }
}
