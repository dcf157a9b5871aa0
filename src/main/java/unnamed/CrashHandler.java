package unnamed;

import com.renlerix.main.JXPMain;

final class CrashHandler implements Thread.UncaughtExceptionHandler
    {
    //---------------------------------------------------------------------------

    public final void  uncaughtException
    (
            Thread      ignore,
            Throwable   pThrowable
    )
        {
        long currentTime, deltaTime;

        currentTime = System.currentTimeMillis();
        deltaTime = currentTime - CrashGuard.lastCrashTime;

        // If this crash occurred more than 20 seconds after the last one, then
        // reset our counter (which keeps track of how many times in a row we have crashed)
        // and reset our 'lastCrashTime' time.

        if ((deltaTime > 0) && (deltaTime < (20 * TimeUnit.SEC.getMillis())))
            {
            // The window is measured from lastCrashTime, which is not moved here, so it runs 20
            // seconds from the first crash.
            CrashGuard.crashCount += 1;
            }
        else
            {
            CrashGuard.crashCount  = 0;
            CrashGuard.lastCrashTime = currentTime;
            }

        // Counts 0 to 2 show a dialog: crashes at 0, 5 and 10 s get dialogs, and one at 15 s is
        // only printed.
        if (CrashGuard.crashCount < 3)
            {
            ErrorDialog.showException(JXPMain.getFirstProject(), pThrowable, false);
            }
        else
            {
            pThrowable.printStackTrace();
            }
        }

    //---------------------------------------------------------------------------
    }
