package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.renlerix.main.JXPMain;

import static org.junit.Assert.assertEquals;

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

    /** The root task of the frame's task tree. */
    static TaskNode rootTask() {
        return (TaskNode) ((TaskTreeModel) service(ManagerType.TaskTreeModel)).getRoot();
    }

    /** The File menu item that holds an action of the given class; fails when there is none. */
    static JMenuItem fileItem(Class<? extends Action> type) {
        ProjectMenu menu = (ProjectMenu) service(ManagerType.FileOperations);
        for (Component c : menu.fileMenu.getMenuComponents()) {
            if (c instanceof JMenuItem && type.isInstance(((JMenuItem) c).getAction())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no File menu item for " + type.getSimpleName());
    }

    /** The item of the named menu of the menu bar inside the container; fails when there is none. */
    static JMenuItem menuItem(Container container, String menu, String item) {
        JMenuBar bar = find(container, JMenuBar.class, null);
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu jm = bar.getMenu(m);
            if (jm != null && menu.equals(jm.getText())) {
                for (Component c : jm.getMenuComponents()) {
                    if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                        return (JMenuItem) c;
                    }
                }
            }
        }
        throw new AssertionError("no item " + menu + " > " + item);
    }

    /** The menu item with the text inside the container, looking into menus too, or null. */
    static JMenuItem menuItem(Container c, String text) {
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component child : children) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
            if (child instanceof Container) {
                JMenuItem inner = menuItem((Container) child, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The item of the popup menu (or of one of its submenus) with the text, or null. */
    static JMenuItem popupItem(JPopupMenu menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenu) {
                JMenuItem inner = popupItem(((JMenu) e).getPopupMenu(), text);
                if (inner != null) {
                    return inner;
                }
            }
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                return (JMenuItem) e;
            }
        }
        return null;
    }

    /** The showing tool bar button (not a menu item) inside the container that holds the action, or null. */
    static AbstractButton toolButton(Container c, Action action) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && !(child instanceof JMenuItem)
                    && ((AbstractButton) child).getAction() == action && child.isShowing()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = toolButton((Container) child, action);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The centre of the first cell of the table's row. */
    static Point centre(RowShadeTable table, int row) {
        Rectangle r = table.getCellRect(row, 0, true);
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** The sponsor of the label the banner holds in view, or null while it scrolls. */
    static SponsorInfo inView(SponsorBanner banner) {
        JViewport viewport = banner.getViewport();
        int y = viewport.getViewPosition().y;
        if (y == 0) {
            return banner.topSponsor;
        }
        return y == viewport.getView().getHeight() - viewport.getHeight() ? banner.bottomSponsor : null;
    }

    /** The XML of a project file after the native header, unzipped when the header's flag says so. */
    static String nativeXml(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            byte[] header = new byte[VersionInfo.dataLength];
            assertEquals(header.length, in.read(header));
            InputStream body = VersionInfo.hasFlag(header) ? new GZIPInputStream(in) : in;
            return new String(body.readAllBytes(), "UTF-8");
        }
    }
}
