/*
 * Checks that settings survive a restart by running the application in two separate JVMs that
 * share one temporary home folder. ChangeAndExit stores a number preference, a nested date-format
 * list and a file history entry, prints the install line, then clicks the File menu item whose
 * action is ExitAction. The test reads preferences.xml from the versioned folder, then runs
 * ReadBack, which starts again with the same home and prints what it finds. Both runs print the
 * install line through install(), so a matching line shows the value kept in attributes.cfg is the
 * same in both runs.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Settings changed, saved by File > Exit, and read back at the next start (two JVMs, one home).
 */
public class SettingsTest {

    @Test
    public void settingsSavedAtExitAreReadAtTheNextStart() throws Exception {
        File home = Files.createTempDirectory("jxp-settings").toFile();
        File project = new File(home, "plan.jxp");
        String first = AppFixture.runInNewJvm(ChangeAndExit.class, home.getAbsolutePath(), project.getAbsolutePath());
        // Cuts from "install=" to the end of that line: output "install=X\nmore" gives
        // "install=X".
        String install = first.substring(first.indexOf("install="));
        install = install.substring(0, install.indexOf('\n'));

        File versionDir = new File(home, ".jxProject/" + VersionInfo.getVersionString(null));
        String prefs = new String(Files.readAllBytes(new File(versionDir, "preferences.xml").toPath()), "UTF-8");
        // The stored date-format list is written under its class name.
        assertTrue(prefs, prefs.contains("java.util.Vector"));

        String out = AppFixture.runInNewJvm(ReadBack.class, home.getAbsolutePath());
        assertTrue(out, out.contains("rowShadeDivisor=3"));
        // The Vector holding one Vector prints through toString as [[dd.MM.yyyy, ddd]].
        assertTrue(out, out.contains("dateFormats=[[dd.MM.yyyy, ddd]]"));
        assertTrue(out, out.contains("history=" + project.toURI().toURL()));
        // attributes.cfg, encrypted, keeps the first start's install time
        assertTrue(out, out.contains(install));
    }

    /** The install time that attributes.cfg keeps, as each run prints it. */
    static String install() {
        return "install=" + AppPrefs.getInstance().getConfigElement(false).getChild("Setup").getAttributeValue("install");
    }

    /** Changes a setting, a date format list and the file history, then clicks File > Exit. */
    static final class ChangeAndExit {
        public static void main(final String[] args) throws Exception {
            final MainFrame frame = AppFixture.start(new File(args[0]));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Preferences.put("Gantt.rowShadeDivisor", new Integer(3));
                    Vector row = new Vector();
                    row.add("dd.MM.yyyy");
                    row.add("ddd");
                    Vector formats = new Vector();
                    formats.add(row);
                    Preferences.put("Date.formats", formats);
                    try {
                        FileHistory.getInstance(true).addUrl(new File(args[1]).toURI().toURL());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    // Printed before Exit is clicked, because Exit ends the JVM.
                    System.out.println(install());
                    ProjectMenu menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
                    // The Exit item is found by the class of its action, not by its text.
                    for (Component c : menu.fileMenu.getMenuComponents()) {
                        if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof ExitAction) {
                            ((JMenuItem) c).doClick();
                        }
                    }
                }
            });
            // Reached only if the Exit click returned without ending the JVM; exit code 1 and the
            // message mark the failure in the output.
            System.out.println("File > Exit did not end the program");
            System.exit(1);
        }
    }

    /** Starts again with the same home and prints what was read back. */
    static final class ReadBack {
        public static void main(String[] args) throws Exception {
            AppFixture.start(new File(args[0]));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    System.out.println("rowShadeDivisor=" + Preferences.get("Gantt.rowShadeDivisor"));
                    System.out.println("dateFormats=" + Preferences.get("Date.formats"));
                    UrlEntry first = FileHistory.getInstance(true).getEntry(0);
                    // An empty history prints "history=null", which the test's check then rejects.
                    System.out.println("history=" + (first == null ? null : first.url));
                    System.out.println(install());
                }
            });
            // An explicit exit ends the JVM even while the Swing threads started by the
            // application are still running.
            System.exit(0);
        }
    }
}
