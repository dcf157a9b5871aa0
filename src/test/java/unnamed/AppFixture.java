package unnamed;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import com.renlerix.main.JXPMain;

/**
 * Starts the program behind the expiry check, once per JVM: a fresh temporary home folder, then
 * what JXPMain's constructor does after the check, then StartupTask on the event thread.
 */
final class AppFixture {

    private static MainFrame frame = null;

    private AppFixture() {
    }

    static MainFrame start() throws Exception {
        return start(null);
    }

    /** As start(), with the given home folder (null: a fresh temporary one). */
    static synchronized MainFrame start(File home) throws Exception {
        if (frame == null) {
            if (home == null) {
                home = Files.createTempDirectory("jxp-home").toFile();
            }
            System.setProperty("user.home", home.getAbsolutePath());
            CrashGuard.install();
            AppPrefs.getInstance().loadConfig();
            if (!AppPrefs.acquireLock()) {
                throw new IllegalStateException("file.lock not acquired in " + home);
            }
            SwingUtilities.invokeAndWait(new StartupTask(new String[0]));
            frame = JXPMain.getFirstProject();
        }
        return frame;
    }
}
