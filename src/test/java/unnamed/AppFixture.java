package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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

    //## Swing helpers shared by the tests

    /** The frame's service of the given type. */
    static Object service(ManagerType type) {
        return JXPMain.getFirstProject().getService(type, true);
    }

    /** Runs the call on the event thread and answers its result, rethrowing what it threw. */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        }
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Runs the step on the event thread, then lets the solver finish its queued runs. */
    static void step(Runnable r) throws Exception {
        onEdt(() -> {
            r.run();
            return null;
        });
        TaskTreeModel model = (TaskTreeModel) service(ManagerType.TaskTreeModel);
        for (int i = 0; i < 1000 && onEdt(() -> model.getLock().isScheduled()); i++) {
            Thread.sleep(5);
        }
    }

    /** Polls the condition on the event thread until it holds; fails after the timeout. */
    static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!Boolean.TRUE.equals(onEdt(condition))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The showing window of the given class, or null. */
    static <W extends Window> W showing(Class<W> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The showing dialog whose title starts with the text, or null. */
    static JDialog showingDialog(String titleStart) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
                    && ((JDialog) w).getTitle().startsWith(titleStart)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** The option pane of the showing dialog whose title starts with the text, or null. */
    static JOptionPane optionPane(String titleStart) {
        JDialog dialog = showingDialog(titleStart);
        return dialog == null ? null : find(dialog, JOptionPane.class, null);
    }

    /** On the event thread: answers No to the showing save prompt for a changed project, if any. */
    static void answerNoToSave() {
        JDialog ask = showingDialog("SAVE CHANGES DIALOG");
        if (ask != null) {
            button(ask, "No").doClick();
        }
    }

    /** The button with the given text inside the container, or null. */
    static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, text);
    }

    /** The first component of the type inside the container (with the text, for buttons), or null. */
    static <C extends Component> C find(Container container, Class<C> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                C inner = find((Container) c, type, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
