/*
 * Checks two startup paths. In the first, Probe runs in a fresh JVM with an empty temporary home
 * and prints facts about the main window, whose lines the test looks for in the output. In the
 * second, the test JVM clicks Help > About on the event thread and collects the showing state of
 * the splash and the texts of all its labels into one string, which the assertions then search.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.renlerix.main.JXPMain;

import org.junit.Test;

/**
 * The start behind the expiry check (in a JVM of its own): StartupTask opens the main window with a
 * new empty project; Help > About shows the splash.
 */
public class StartupTest {

    @Test
    public void mainWindowOpensWithANewEmptyProject() throws Exception {
        File home = Files.createTempDirectory("jxp-start").toFile();
        // A JVM of its own, so the start, the new project and the lock file come from the empty
        // home and not from state left by earlier tests.
        String out = AppFixture.runInNewJvm(Probe.class, home.getAbsolutePath());
        assertTrue(out, out.contains("showing=true"));
        assertTrue(out, out.contains("title=New Project"));
        assertTrue(out, out.contains("projectUrl=null"));
        assertTrue(out, out.contains("tasks=0"));
        // Probe prints "lock=none" when the file is missing, so this check also requires the lock
        // file to exist under home/.jxProject/<version>/.
        assertTrue(out, out.contains("lock=" + new File(home, ".jxProject/" + VersionInfo.getVersionString(null) + "/file.lock")));
    }

    @Test
    public void helpAboutShowsTheSplashWithTheLicenceState() throws Exception {
        final MainFrame frame = AppFixture.start();
        final StringBuilder shown = new StringBuilder();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuItem about = AppFixture.menuItem(frame, "About ...");
                assertTrue("Help > About ...", about != null);
                about.doClick();
                ActivationSplash splash = ActivationSplash.getInstance(frame);
                // The showing state comes first, then each label text, each followed by "|"; the
                // checks below depend on that layout.
                shown.append(splash.isShowing()).append('|');
                texts(splash, shown);
            }
        });
        String s = shown.toString();
        assertTrue(s, s.startsWith("true|"));
        // The version label is the product label, a space, then the version string.
        assertTrue(s, s.contains(JXPMain.product.getLabel() + " " + VersionInfo.getVersionString(null)));
        assertTrue(s, s.contains("Not activated"));
    }

    private static void texts(Container c, StringBuilder out) {
        for (Component child : c.getComponents()) {
            // A JLabel is also a Container, but it takes this branch, so components inside a label
            // are never searched.
            if (child instanceof JLabel) {
                out.append(((JLabel) child).getText()).append('|');
            } else if (child instanceof Container) {
                texts((Container) child, out);
            }
        }
    }

    /** Starts behind the check with the given home folder and prints what the main window shows. */
    static final class Probe {
        public static void main(String[] args) throws Exception {
            final MainFrame frame = AppFixture.start(new File(args[0]));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ProjectMenu menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
                    TaskTreeModel tree = (TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true);
                    // Prints true only when this frame is the first project and it is showing.
                    System.out.println("showing=" + (frame == JXPMain.getFirstProject() && frame.isShowing()));
                    System.out.println("title=" + frame.getTitle());
                    System.out.println("projectUrl=" + menu.getProjectUrl());
                    System.out.println("tasks=" + ((TaskNode) tree.getRoot()).getChildCount());
                    File lock = new File(AppPrefs.getVersionDir(), "file.lock");
                    System.out.println("lock=" + (lock.exists() ? lock.getPath() : "none"));
                }
            });
            // An explicit exit ends the JVM while the application's Swing threads are still
            // running.
            System.exit(0);
        }
    }
}
