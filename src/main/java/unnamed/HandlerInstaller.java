/*
 * Runnable queued by CrashGuard.install; it installs CrashHandler only when run on the event
 * thread and otherwise just prints a message.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class HandlerInstaller implements Runnable
    {
    //---------------------------------------------------------------------------

    // methods

    public final void run()
        {
        if (SwingUtilities.isEventDispatchThread() == false)
            {
            System.out.println ("installAsUncaughtAwtExceptionHandler: this is not the event thread!!!!");
            }
        else
            {
            // setDefaultUncaughtExceptionHandler is static, so this covers every thread without
            // its own handler.
            Thread.currentThread().setDefaultUncaughtExceptionHandler(new CrashHandler ());
            }
        }

    //---------------------------------------------------------------------------
    }
