package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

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

    /**
     * Runs main of the given class in a new JVM on this class path and answers its output; the
     * child must end with exit code 0 within two minutes.
     */
    static String runInNewJvm(Class<?> main, String... args) throws Exception {
        String[] command = new String[4 + args.length];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = main.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        File log = File.createTempFile("jxp-child", ".log");
        log.deleteOnExit();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        if (!ended || p.exitValue() != 0) {
            throw new AssertionError("child JVM failed:\n" + out);
        }
        return out;
    }
}
