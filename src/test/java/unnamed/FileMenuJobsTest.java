/*
 * Checks the File menu's jobs against one running program whose frame, project menu and temp
 * folder are shared by every test through static fields. Each test copies a sample project shipped
 * with the program into the temp folder, opens it through ProjectMenu.openProject, then clicks
 * menu items with invokeLater, because a click may block on a modal dialog. Questions, messages
 * and the file chooser are then answered from the test thread by polling the open windows.
 * Starting with a file argument and exiting are run in a child JVM through the nested main
 * classes, each with its own user.home. Those tests check the child's printed output or the file
 * it saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.fileItem;
import static unnamed.AppFixture.nativeXml;
import static unnamed.AppFixture.rootTask;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu's jobs not covered elsewhere: a project file given at the start, New, Open... of
 * .jxp and .xml, the Recent Projects dialog, Close, Save and Save As, Exit and the window's close
 * box, and Help > Sample Projects B and C.
 */
public class FileMenuJobsTest {

    /**
     * Set once in startApp and used by every test and helper; ChangeAndExit also assigns menu in
     * its own JVM.
     */
    private static MainFrame frame;
    private static ProjectMenu menu;
    private static File dir;

    @BeforeClass
    public static void startApp() throws Exception {
        frame = AppFixture.start();
        menu = (ProjectMenu) AppFixture.service(ManagerType.FileOperations);
        // Every sample copy and the written .xml go into this one folder.
        dir = Files.createTempDirectory("jxp-menu").toFile();
    }

    @Test
    public void aProjectFileGivenAtTheStartOpens() throws Exception {
        // The child sets user.home to this folder before loading its settings and taking its lock,
        // so it starts apart from this process's settings.
        File home = Files.createTempDirectory("jxp-args").toFile();
        File plan = sampleCopy("A_sampleProject", "start plan.jxp");
        String out = AppFixture.runInNewJvm(StartWithFile.class, home.getAbsolutePath(), plan.getPath());
        assertTrue(out, out.contains("tasks=Plan|Guest list|Invitations|Party day|"));
        assertTrue(out, out.contains("url=" + plan.toURI().toURL()));
        // The title is the file URL with "%20" shown as a space, for example
        // ".../start%20plan.jxp" shown as ".../start plan.jxp".
        assertTrue(out, out.contains("title=" + plan.toURI().toURL().toString().replace("%20", " ")));
    }

    @Test
    public void newAsksToSaveAChangedProject() throws Exception {
        File plan = sampleCopy("A_sampleProject", "new.jxp");
        open(plan);
        // Saved right after opening, so the next open finds the file unchanged.
        AppFixture.onEdt(() -> { fileItem(SaveAction.class).doClick(); return null; });
        open(plan); // a file opened and scheduled counts as unchanged: New does not ask
        click(NewAction.class);
        // Stops as soon as the save question shows or the project is closed; the assertion then
        // rules out the first case.
        AppFixture.waitUntil("the new project", 10000, () -> asked() || menu.getProjectUrl() == null);
        assertFalse(AppFixture.onEdt(() -> asked()));
        open(plan);
        change("Renamed");
        click(NewAction.class);
        // Cancel keeps the project, so the top task still has the new name.
        answer("Cancel");
        assertEquals("Renamed", AppFixture.onEdt(() -> names()).split("\\|")[0]);
        click(NewAction.class);
        // Yes saves before clearing, which the check on the file below proves.
        answer("Yes");
        AppFixture.waitUntil("the new project", 10000, () -> menu.getProjectUrl() == null);
        assertEquals("", AppFixture.onEdt(() -> names()));
        assertTrue(nativeXml(plan).contains("Renamed"));
    }

    @Test
    public void openReadsJxpAndXmlFiles() throws Exception {
        File plan = sampleCopy("B_sampleProject", "open.jxp");
        newProject();
        click(OpenAction.class);
        choose(plan);
        AppFixture.waitUntil("the opened project", 10000, () -> plan.toURI().toURL().equals(menu.getProjectUrl()));
        String names = AppFixture.onEdt(() -> names());
        assertFalse(names.isEmpty());
        click(OpenAction.class);
        // The cancelled chooser leaves the open project and its URL as they were.
        choose(null); // cancelled: the project stays
        assertEquals(plan.toURI().toURL(), AppFixture.onEdt(() -> menu.getProjectUrl()));

        // A .xml file holding the same content as the .jxp sample.
        File xml = new File(dir, "open.xml");
        Files.write(xml.toPath(), nativeXml(plan).getBytes("UTF-8"));
        newProject();
        click(OpenAction.class);
        choose(xml);
        // Opening the .xml is expected to leave the project at open.jxp in the same folder, with
        // its tasks loaded.
        AppFixture.waitUntil("the opened xml", 10000, () -> new File(dir, "open.jxp").toURI().toURL().equals(menu.getProjectUrl())
                && !names().isEmpty());
        // The tasks read from the .xml match those read from the .jxp.
        assertEquals(names, AppFixture.onEdt(() -> names()));
    }

    @Test
    public void recentProjectsDialogOpensAndRemovesEntries() throws Exception {
        File first = sampleCopy("A_sampleProject", "recent1.jxp");
        File second = sampleCopy("B_sampleProject", "recent2.jxp");
        open(first);
        open(second);
        // Both files are now in the history while the project itself is new and empty.
        newProject();
        FileHistory history = FileHistory.getInstance(true);
        click(RecentAction.class);
        JDialog dialog = dialog("File History Dialog");
        JList list = history.getList(true);
        try {
            AppFixture.onEdt(() -> { list.clearSelection(); return null; });
            // With no row selected, Remove Entry shows a modal message, so it is clicked later and
            // the message is answered from here.
            SwingUtilities.invokeLater(() -> AppFixture.button(dialog, "Remove Entry").doClick());
            answer("OK"); // "You must select a row/file/url"

            // The file opened last is listed first, so index 1 is the earlier file.
            AppFixture.onEdt(() -> { list.setSelectedIndex(1); AppFixture.button(dialog, "Open").doClick(); return null; });
            assertEquals(first.toURI().toURL(), AppFixture.onEdt(() -> menu.getProjectUrl()));

            // Opening the earlier file moved it to the top, so removing index 0 drops it and
            // leaves the later file as entry 0.
            AppFixture.onEdt(() -> { list.setSelectedIndex(0); AppFixture.button(dialog, "Remove Entry").doClick(); return null; });
            assertEquals(second.toURI().toURL(), AppFixture.onEdt(() -> history.getEntry(0).url));
            assertFalse(AppFixture.onEdt(() -> historyItems().contains(first.getName())));
        } finally {
            AppFixture.onEdt(() -> { AppFixture.button(dialog, "Close").doClick(); return null; });
        }
    }

    @Test
    public void closeLeavesAnEmptyNewProject() throws Exception {
        File plan = sampleCopy("C_sampleProject", "close.jxp");
        open(plan);
        change("Changed");
        click(CloseAction.class);
        // Cancel keeps the project open under its file URL.
        answer("Cancel");
        assertEquals(plan.toURI().toURL(), AppFixture.onEdt(() -> menu.getProjectUrl()));
        click(CloseAction.class);
        // No closes without saving, so the file on disk must not hold the new name.
        answer("No");
        AppFixture.waitUntil("the closed project", 10000, () -> menu.getProjectUrl() == null);
        assertEquals("New Project", AppFixture.onEdt(() -> frame.getTitle()));
        assertEquals("", AppFixture.onEdt(() -> names()));
        assertFalse(nativeXml(plan).contains("Changed"));
    }

    @Test
    public void saveWritesTheProjectFileAndSaveAsANewOne() throws Exception {
        File plan = sampleCopy("A_sampleProject", "save.jxp");
        open(plan);
        change("Saved");
        // Save is clicked directly on the event thread because a project that already has a file
        // is saved without a dialog.
        AppFixture.onEdt(() -> { fileItem(SaveAction.class).doClick(); return null; });
        assertTrue(nativeXml(plan).contains("Saved"));
        // Saving also clears the changed flag of the task table.
        assertFalse(AppFixture.onEdt(() -> TaskTableModel.getInstance(true).isDirty()));

        click(SaveAsAction.class);
        choose(new File(dir, "saved as")); // a name without extension gets .jxp
        File copy = new File(dir, "saved as.jxp");
        AppFixture.waitUntil("the saved copy", 10000, () -> copy.toURI().toURL().equals(menu.getProjectUrl()));
        // Save As writes the same content as the saved original.
        assertEquals(nativeXml(plan), nativeXml(copy));
    }

    @Test
    public void closingTheWindowAsksAndExitSaves() throws Exception {
        File plan = sampleCopy("A_sampleProject", "exit.jxp");
        open(plan);
        change("Kept");
        // The close box is simulated with a WINDOW_CLOSING event, sent later because it opens the
        // save question.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        answer("Cancel");
        // Cancel leaves the window open with the change still there.
        assertTrue(AppFixture.onEdt(() -> frame.isShowing()));
        assertEquals("Kept", AppFixture.onEdt(() -> names()).split("\\|")[0]);
        // Answers No to the save question, so the unsaved change is dropped and does not reach
        // later tests.
        newProject();

        File home = Files.createTempDirectory("jxp-exit").toFile();
        // The child prints only when Exit failed; that output becomes the assertion message.
        String out = AppFixture.runInNewJvm(ChangeAndExit.class, home.getAbsolutePath(), plan.getPath());
        assertTrue(out, nativeXml(plan).contains("Exited"));
    }

    @Test
    public void sampleProjectsBAndCOpen() throws Exception {
        // The expected task names, in order, for the items in the same order below.
        String[] tasks = { "Design|Sketch|Review|Build|", "Develop|Code|Test|Release|" };
        JMenuItem[] items = { frame.sampleProjectBItem, frame.sampleProjectCItem };
        for (int i = 0; i < items.length; i++) {
            JMenuItem item = items[i];
            newProject();
            // Clicked later because loading a sample may block the event thread.
            SwingUtilities.invokeLater(() -> item.doClick());
            String name = item.getText();
            // Waits up to 20 seconds until the project URL ends in "/" plus the item's text plus
            // ".jxp".
            AppFixture.waitUntil(name, 20000, () -> menu.getProjectUrl() != null
                    && menu.getProjectUrl().toString().endsWith("/" + name + ".jxp"));
            assertEquals(tasks[i], AppFixture.onEdt(() -> names()));
        }
        newProject();
    }

    //## the File menu

    /** Clicks the File menu item of the action later on the event thread (it may open a dialog). */
    private static void click(Class<? extends Action> type) {
        // Runs without waiting, so the test thread stays free to answer any dialog the action
        // shows.
        SwingUtilities.invokeLater(() -> fileItem(type).doClick());
    }

    /** The texts of the numbered history items at the bottom of the File menu. */
    private static String historyItems() {
        // Each history item's text followed by '|'; the menu's other entries are skipped.
        StringBuilder s = new StringBuilder();
        for (Component c : menu.fileMenu.getMenuComponents()) {
            if (c instanceof HistoryMenuItem) {
                s.append(((HistoryMenuItem) c).getText()).append('|');
            }
        }
        return s.toString();
    }

    /** File > New, answering No if the program asks to save. */
    private static void newProject() throws Exception {
        AppFixture.step(() -> { }); // a solver run left queued would change the new project
        click(NewAction.class);
        // Each poll answers No to any save question; the wait succeeds only on a poll that sees no
        // question and a project with no URL.
        AppFixture.waitUntil("the new project", 10000, () -> {
            boolean asked = asked();
            AppFixture.answerNoToSave();
            return !asked && menu.getProjectUrl() == null;
        });
    }

    /** Whether the program is asking to save the project. */
    private static boolean asked() {
        // The question is found by the title of its showing dialog.
        return AppFixture.showingDialog("SAVE CHANGES DIALOG") != null;
    }

    /**
     * Opens the file as the history and the command line do, answering No if asked to save, and
     * lets the solver finish scheduling it.
     */
    private static void open(File file) throws Exception {
        newProject();
        URL url = file.toURI().toURL();
        // Run through step, so the wait covers scheduling as well as loading.
        AppFixture.step(() -> menu.openProject(url, false, ".jxp", true));
    }

    /** Answers the showing question or message with the button of the text. */
    private static void answer(String text) throws Exception {
        // Polls for up to 10 seconds and, in the first showing dialog that contains a JOptionPane,
        // clicks the button with the given text.
        AppFixture.waitUntil("a question", 10000, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && AppFixture.find((JDialog) w, JOptionPane.class, null) != null) {
                    AppFixture.button((JDialog) w, text).doClick();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Waits for a showing dialog with the title, then fetches it on the event thread.
     */
    private static JDialog dialog(String title) throws Exception {
        AppFixture.waitUntil(title, 10000, () -> AppFixture.showingDialog(title) != null);
        return AppFixture.onEdt(() -> AppFixture.showingDialog(title));
    }

    /** Picks the file in the program's file chooser once it shows; null cancels the chooser. */
    private static void choose(File file) throws Exception {
        // Waits up to 10 seconds for the chooser to exist and be showing.
        AppFixture.waitUntil("the file chooser", 10000, () -> {
            ProjectFileChooser chooser = ProjectFileChooser.getInstance(false);
            return chooser != null && chooser.isShowing();
        });
        AppFixture.onEdt(() -> {
            ProjectFileChooser chooser = ProjectFileChooser.getInstance(false);
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
            return null;
        });
    }

    //## the project

    /** Renames the top task, which marks the project changed. */
    private static void change(String name) throws Exception {
        // Run through step, so the change is in the model before the caller goes on.
        AppFixture.step(() -> ((TaskNode) rootTask().getChildAt(0)).setName(name));
    }

    /** The names of the tasks, below the root, in order. */
    static String names() {
        // Preorder puts each parent before its children; every name is followed by '|', so a
        // project with no tasks gives "".
        StringBuilder s = new StringBuilder();
        for (Enumeration e = rootTask().preorderEnumeration(); e.hasMoreElements();) {
            TaskNode node = (TaskNode) e.nextElement();
            if (node != rootTask()) {
                s.append(node.getName()).append('|');
            }
        }
        return s.toString();
    }

    /** A copy of the sample shipped with the program, in the test folder under the name. */
    private static File sampleCopy(String sample, String name) throws Exception {
        File copy = new File(dir, name);
        try (InputStream in = SampleProject.getSampleUrl(SampleProject.valueOf(sample)).openStream()) {
            // The copy replaces any file of that name left in the folder.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy;
    }

    //## child JVMs

    /** Starts as JXPMain does behind the check, with the project file as the first argument. */
    static final class StartWithFile {
        public static void main(String[] args) throws Exception {
            // The home is set before the settings are loaded, so they are read from and locked in
            // the child's own folder.
            System.setProperty("user.home", args[0]);
            CrashGuard.install();
            AppPrefs.getInstance().loadConfig();
            AppPrefs.acquireLock();
            // The project file is passed to StartupTask as the only argument, as it would be from
            // the command line.
            SwingUtilities.invokeAndWait(new StartupTask(new String[] { args[1] }));
            SwingUtilities.invokeAndWait(() -> {
                ProjectMenu m = (ProjectMenu) AppFixture.service(ManagerType.FileOperations);
                System.out.println("tasks=" + names());
                System.out.println("url=" + m.getProjectUrl());
                System.out.println("title=" + com.renlerix.main.JXPMain.getFirstProject().getTitle());
            });
            // Exits explicitly, since the program's window would otherwise keep the JVM alive.
            System.exit(0);
        }
    }

    /** Opens the project, changes it, clicks File > Exit, answers Cancel, then Exit and Yes. */
    static final class ChangeAndExit {
        public static void main(String[] args) throws Exception {
            AppFixture.start(new File(args[0]));
            // The shared static field is set because the helpers reused below read it.
            menu = (ProjectMenu) AppFixture.service(ManagerType.FileOperations);
            URL url = new File(args[1]).toURI().toURL();
            AppFixture.onEdt(() -> menu.openProject(url, false, ".jxp", true));
            change("Exited");
            click(ExitAction.class);
            answer("Cancel");
            click(ExitAction.class);
            answer("Yes");
            // A working Exit ends the process during this wait; otherwise the message and exit
            // code 1 tell the parent test that it failed.
            Thread.sleep(60000);
            System.out.println("File > Exit did not end the program");
            System.exit(1);
        }
    }
}
