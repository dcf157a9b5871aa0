/*
 * Installs CrashHandler through the event queue and holds the crash-counting state that
 * CrashHandler reads and updates.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class CrashGuard
    {
    //---------------------------------------------------------------------------

    public static void install()
        {
        SwingUtilities.invokeLater(new HandlerInstaller ());
        }

    //---------------------------------------------------------------------------

    // data

    static long lastCrashTime = Long.MIN_VALUE;
    /**
     * Counts repeat crashes within 20 seconds of lastCrashTime. CrashHandler shows a dialog only
     * while this count stays below 3.
     */
    static int crashCount     = 0;

    //---------------------------------------------------------------------------
    }
