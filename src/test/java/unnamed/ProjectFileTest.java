/*
 * Exercises the File menu operations through the ProjectMenu service, on one application started
 * once for the class, with every file written into one temporary folder. Each test begins with
 * newProject, then builds a small project on the event thread with buildProject or
 * buildSolvedProject. Jobs that show a file chooser or a modal dialog are started with
 * invokeLater, which keeps the test thread free to answer the chooser (withChooser, answerChooser)
 * or to find and dispose the dialog (waitForDialog). Saved and exported files are read back as
 * text and compared after a round trip, so lost or reordered data shows up as a difference.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.answerNoToSave;
import static unnamed.AppFixture.fileItem;
import static unnamed.AppFixture.find;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.rootTask;
import static unnamed.AppFixture.showingDialog;
import static unnamed.AppFixture.step;
import static unnamed.AppFixture.waitUntil;

import java.awt.Component;
import java.awt.Container;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu's jobs through ProjectMenu: save and open .jxp, a recent project, Export and Import
 * XML, a file that is not a project, HTML export and printing.
 */
public class ProjectFileTest {

    private static MainFrame frame;
    private static ProjectMenu menu;
    private static File dir;

    @BeforeClass
    public static void startApp() throws Exception {
        frame = AppFixture.start();
        menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
        dir = Files.createTempDirectory("jxp-files").toFile();
    }

    @Test
    public void savedProjectOpensAgainEqual() throws Exception {
        newProject();
        buildSolvedProject();

        File a = new File(dir, "roundTrip.jxp");
        // The test treats a result of 0 from saveProject as a completed save.
        assertEquals(0, (int) withChooser(a, () -> menu.saveProject(true, false)));
        String saved = nativeXml(a);
        // The saved XML must contain each of these element tags, spelled exactly as they stand
        // here.
        for (String part : new String[] { "<Link ", "<Aribitrary ", "<TaskResourceLink ", "<ScheduleRule ", "<Resource " }) {
            assertTrue(part + " in " + saved, saved.contains(part));
        }

        newProject();
        // The task tree must be empty here, otherwise the check on the first child below could
        // pass on data left from the build.
        assertEquals(0, (int) onEdt(() -> rootTask().getChildCount()));
        assertTrue(onEdt(() -> menu.openProject(a.toURI().toURL(), false, ".jxp", true)));
        assertEquals(a.toURI().toURL(), onEdt(() -> menu.getProjectUrl()));
        assertEquals("Design", onEdt(() -> ((TaskNode) rootTask().getChildAt(0)).getName()));
        assertEquals(2, (int) onEdt(() -> rootTask().getChildAt(0).getChildCount()));

        File b = new File(dir, "again.jxp");
        assertEquals(0, (int) withChooser(b, () -> menu.saveProject(true, false)));
        // The reopened project, saved again, must give the same XML text as the first save;
        // buildSolvedProject's second solver pass is what makes the two equal.
        assertEquals(saved, nativeXml(b));
    }

    @Test
    public void recentProjectOpensFromTheFileMenu() throws Exception {
        newProject();
        onEdt(() -> { buildProject(); return null; });
        File recent = new File(dir, "recent.jxp");
        withChooser(recent, () -> menu.saveProject(true, false));
        newProject();
        onEdt(() -> {
            // Clicks the first HistoryMenuItem found in the File menu; the assertions below expect
            // it to open the file that was just saved.
            for (Component c : menu.fileMenu.getMenuComponents()) {
                if (c instanceof HistoryMenuItem) {
                    ((HistoryMenuItem) c).doClick();
                    break;
                }
            }
            return null;
        });
        assertEquals(recent.toURI().toURL(), onEdt(() -> menu.getProjectUrl()));
        assertEquals("Design", onEdt(() -> ((TaskNode) rootTask().getChildAt(0)).getName()));
    }

    @Test
    public void exportedXmlImportsAgainEqual() throws Exception {
        newProject();
        buildSolvedProject();
        File x = new File(dir, "exported.xml");
        withChooser(x, () -> { fileItem(ExportXmlAction.class).doClick(); return null; });
        String exported = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.startsWith("<?xml") && exported.contains("<Link "));

        newProject();
        withChooser(x, () -> { fileItem(ImportXmlAction.class).doClick(); return null; });
        // After the import, the project takes the imported file's folder and base name with a .jxp
        // extension: exported.xml becomes exported.jxp.
        assertEquals(new File(dir, "exported.jxp").toURI().toURL(), onEdt(() -> menu.getProjectUrl()));

        File y = new File(dir, "again.xml");
        withChooser(y, () -> { fileItem(ExportXmlAction.class).doClick(); return null; });
        // Exporting the imported project again must produce exactly the same text as the first
        // export.
        assertEquals(exported, new String(Files.readAllBytes(y.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileThatIsNotAProjectIsRefused() throws Exception {
        newProject();
        onEdt(() -> { buildProject(); return null; });
        File notes = new File(dir, "notes.xml");
        // Well-formed XML that holds none of the project's elements.
        Files.write(notes.toPath(), "<Notes><Note>hello</Note></Notes>".getBytes(StandardCharsets.UTF_8));

        AtomicReference<Boolean> opened = new AtomicReference<Boolean>();
        // openProject runs later on the event thread because it shows a modal dialog; opened stays
        // null until the call returns, which is how the wait below detects the end.
        SwingUtilities.invokeLater(() -> opened.set(menu.openProject(toUrl(notes), false, ".xml", true)));
        JDialog refusal = waitForDialog("Problem loading Document");
        String message = onEdt(() -> String.valueOf(find(refusal, JOptionPane.class, null).getMessage()));
        onEdt(() -> { refusal.dispose(); return null; });
        assertTrue(message, message.contains("does not appear to be a valid jxProject file"));
        // A second "Error Reading File" dialog may follow the first one; it is disposed within the
        // poll so openProject can return.
        waitUntil("the refused open", 10000, () -> {
            JDialog error = showingDialog("Error Reading File");
            if (error != null) error.dispose();
            return opened.get() != null;
        });
        // the refused file does not become the project's file, which a Save would overwrite
        assertFalse(opened.get());
        // A null URL means a later Save would ask for a file rather than overwrite notes.xml.
        assertNull(onEdt(() -> menu.getProjectUrl()));
        assertEquals("Design", onEdt(() -> ((TaskNode) rootTask().getChildAt(0)).getName()));
    }

    @Test
    public void linksClosingCyclesAreRemovedWhenOpened() throws Exception {
        newProject();
        step(() -> {
            TaskTableController table = (TaskTableController) frame.getService(ManagerType.TreeTableGUILogic, true);
            TaskNode root = rootTask();
            for (int i = 0; i < 4; i++) {
                // Four top-level tasks, at indexes 0 to 3.
                table.insertNodeAt(root, i);
            }
            // two pairs of tasks that link both ways, which the link editors would refuse
            for (int i = 0; i < 4; i += 2) {
                new TaskLink((TaskNode) root.getChildAt(i), (TaskNode) root.getChildAt(i + 1)).connect();
                new TaskLink((TaskNode) root.getChildAt(i + 1), (TaskNode) root.getChildAt(i)).connect();
            }
        });
        File cycles = new File(dir, "cycles.jxp");
        withChooser(cycles, () -> menu.saveProject(true, false));

        newProject();
        AtomicReference<Boolean> opened = new AtomicReference<Boolean>();
        SwingUtilities.invokeLater(() -> opened.set(menu.openProject(toUrl(cycles), false, ".jxp", true)));
        // Opening the file with the two cycles must report the removal in this dialog before
        // openProject returns.
        JDialog removed = waitForDialog("Invalid Links Removed");
        onEdt(() -> { removed.dispose(); return null; });
        waitUntil("the opened file", 10000, () -> opened.get() != null);
        assertTrue(opened.get());
        // All four tasks survive the load; only links are dropped.
        assertEquals(4, (int) onEdt(() -> rootTask().getChildCount()));
        assertEquals(2, (int) onEdt(() -> TaskTableModel.getIndexSize()));
    }

    @Test
    public void htmlExportWritesThePageAndItsImages() throws Exception {
        newProject();
        onEdt(() -> { buildProject(); return null; });
        File html = new File(dir, "plan.html");
        onEdt(() -> { fileItem(HtmlExportAction.class).doClick(); return null; });
        try {
            // The local button helper finds Save As among the showing components of the export
            // view.
            AbstractButton save = onEdt(() -> button(frame, "Save As..."));
            assertNotNull(save);
            withChooser(html, () -> { save.doClick(); return null; });
            // Up to three minutes are allowed because the page is written only after the image job
            // finishes.
            waitUntil("the html page", 180000, () -> html.length() > 0);
            String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<img") && page.contains("Plan"));
            // The images are counted as the files in the folder whose names start with plan_.
            assertTrue(imageCount() > 0);
        } finally {
            // Close runs in finally so that a failed check does not leave the export view open for
            // the next test.
            onEdt(() -> { button(frame, "Close").doClick(); return null; });
        }
    }

    @Test
    public void theThirdCancelInterruptsTheRunningImageJob() throws Exception {
        newProject();
        onEdt(() -> { buildProject(); fileItem(HtmlExportAction.class).doClick(); return null; });
        PrintView view = PrintView.getInstance(frame, false);
        BlockingFlag guard = view.pageable.getBufferGuard();
        guard.acquire(); // the job waits at its first page until the guard is signalled
        try {
            AbstractButton save = onEdt(() -> button(frame, "Save As..."));
            // Save As runs later because it opens the modal file chooser, which the test thread
            // then answers.
            SwingUtilities.invokeLater(() -> save.doClick());
            answerChooser(new File(dir, "held.html"));
            waitUntil("the progress dialog", 10000, () -> view.printDialog != null && view.printDialog.isShowing());
            assertTrue(onEdt(() -> view.isImageRunning()));
            // Three Cancel clicks while the job is held at its first page; by the test's name, the
            // third is the one that interrupts it.
            for (int i = 0; i < 3; i++) {
                onEdt(() -> { button(view.printDialog, "Cancel").doClick(); return null; });
            }
        } finally {
            // The guard is released in finally so the held job can go on even when a check above
            // fails.
            guard.signal();
        }
        view.imageThread.join(30000);
        assertTrue(view.imageThread.isInterrupted());
        waitUntil("the closed progress dialog", 10000, () -> view.printDialog == null);
        onEdt(() -> { button(frame, "Close").doClick(); return null; });
    }

    @Test
    public void printingWithoutAPrintServiceIsRefused() throws Exception {
        // The refusal appears only when there is no print service, so on a machine that has one
        // the test is skipped.
        Assume.assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null);
        newProject();
        onEdt(() -> { buildProject(); fileItem(PrintPreviewAction.class).doClick(); return null; });
        try {
            AbstractButton print = onEdt(() -> button(frame, "Print"));
            assertNotNull(print);
            SwingUtilities.invokeLater(() -> print.doClick());
            JDialog refusal = waitForDialog("Print Error");
            String message = onEdt(() -> String.valueOf(find(refusal, JOptionPane.class, null).getMessage()));
            onEdt(() -> { refusal.dispose(); return null; });
            assertEquals("You cannot print until you choose a print service", message);
        } finally {
            onEdt(() -> { button(frame, "Close").doClick(); return null; });
        }
    }

    /** File > New, answering No when the program asks to save the changed project. */
    private static void newProject() throws Exception {
        step(() -> { }); // a solver run left queued would change the new project
        AtomicReference<Boolean> done = new AtomicReference<Boolean>(false);
        // menu.newProject runs later because it may show a modal save prompt; done turns true only
        // once it returns.
        SwingUtilities.invokeLater(() -> { menu.newProject(); done.set(true); });
        waitUntil("the new project", 10000, () -> {
            // Each poll answers No to a save prompt if one is showing, so the prompt cannot stall
            // the wait.
            answerNoToSave();
            return done.get();
        });
    }

    private static int imageCount() {
        File[] images = dir.listFiles((d, n) -> n.startsWith("plan_"));
        // listFiles returns null if the folder cannot be read, and that case counts as zero
        // images.
        return images == null ? 0 : images.length;
    }

    /** Two tasks, two sub-tasks linked, a start constraint and a new resource assigned. */
    private static void buildProject() {
        // Runs on the event thread; every caller wraps it in onEdt or step.
        TaskTableController table = (TaskTableController) frame.getService(ManagerType.TreeTableGUILogic, true);
        TaskNode root = rootTask();
        root.setName("Plan");
        table.insertNodeAt(root, 0);
        table.insertNodeAt(root, 1);
        TaskNode design = (TaskNode) root.getChildAt(0);
        TaskNode build = (TaskNode) root.getChildAt(1);
        design.setName("Design");
        build.setName("Build");
        table.insertNodeAt(design, 0);
        table.insertNodeAt(design, 1);
        TaskNode sketch = (TaskNode) design.getChildAt(0);
        TaskNode review = (TaskNode) design.getChildAt(1);
        sketch.setName("Sketch");
        review.setName("Review");
        // The link is added between captureRanks and rerank on the task manager.
        ScheduleSolver.getTaskManager().captureRanks();
        TaskLinkValidator.addLink(new TaskLink(sketch, review));
        ScheduleSolver.getTaskManager().rerank();
        // The start limit is three days past Build's current start: a start of S milliseconds
        // gives S + 3 × TimeUnit.DAY.getMillis().
        build.setStartLimit(build.getStartDate() + TimeUnit.DAY.getMillis() * 3);
        ((ScheduleTableController) frame.getService(ManagerType.CalTableGUILogic, true)).addResourceNode(null, 0);
        ScheduleNode calendars = (ScheduleNode) CalendarTreeModel.getInstance(true).getRoot();
        // The resource just added is taken as the last child of the calendar tree's root.
        Resource resource = (Resource) calendars.getChildAt(calendars.getChildCount() - 1);
        resource.setFirstName("Ann");
        resource.setLastName("Lee");
        // attach must return true, meaning the assignment of Build to the resource at 100 was
        // accepted.
        assertTrue(new TaskResourceLink(build, resource, 100).attach());
    }

    /**
     * buildProject, then the solver starts over once it is done, as after a load: a rank pass reads
     * the absMinRank of a predecessor's parent from the pass before, so one pass alone would differ
     * from a reload.
     */
    private static void buildSolvedProject() throws Exception {
        ScheduleSolver solver = ((TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true)).getLock();
        step(() -> {
            buildProject();
            solver.run();
        });
        step(() -> {
            // reset makes the second run start over, as after loading the file.
            solver.reset();
            solver.run();
        });
    }

    private static java.net.URL toUrl(File f) {
        try {
            // Wraps the checked exception so the method can be called inside lambdas given to
            // invokeLater.
            return f.toURI().toURL();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The XML after the native header, unzipped when the header's flag says so. */
    private static String nativeXml(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            // A native file starts with a header of VersionInfo.dataLength bytes, and this single
            // read must fill all of it.
            byte[] header = new byte[VersionInfo.dataLength];
            assertEquals(header.length, in.read(header));
            // The header's flag must be set, because everything after it is read as gzip.
            assertTrue(VersionInfo.hasFlag(header));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream gz = new GZIPInputStream(in);
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = gz.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Starts the job on the event thread, picks the file in the program's file chooser when it
     * shows, and answers the job's result.
     */
    private static <T> T withChooser(File file, Callable<T> job) throws Exception {
        // A result is wrapped in a one-element array so that a job returning null can be told
        // apart from a job that has not finished; a Throwable is stored bare.
        AtomicReference<Object> result = new AtomicReference<Object>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.set(new Object[] { job.call() });
            } catch (Throwable t) {
                result.set(t);
            }
        });
        // The job waits inside the modal chooser on the event thread while the test thread
        // approves the file in it.
        answerChooser(file);
        waitUntil("the job to end", 30000, () -> result.get() != null);
        // A failure of the job is raised again here on the test thread, so it fails the test
        // instead of being lost on the event thread.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked")
        T value = (T) ((Object[]) result.get())[0];
        return value;
    }

    /** Waits for the file chooser and approves the file in it. */
    private static void answerChooser(File file) throws Exception {
        waitUntil("the file chooser", 10000, () -> {
            // Polled until the chooser exists and is showing, because it appears only after the
            // job has started.
            ProjectFileChooser chooser = ProjectFileChooser.getInstance(false);
            return chooser != null && chooser.isShowing();
        });
        onEdt(() -> {
            ProjectFileChooser chooser = ProjectFileChooser.getInstance(false);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    private static JDialog waitForDialog(String title) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<JDialog>();
        waitUntil("dialog " + title, 10000, () -> {
            // Each poll first answers No to any save prompt, so a prompt showing in front does not
            // stop the wanted dialog from appearing.
            answerNoToSave();
            found.set(showingDialog(title));
            return found.get() != null;
        });
        return found.get();
    }

    /** The showing button with the text: unlike AppFixture.button, hidden ones in the frame don't count. */
    private static AbstractButton button(Container c, String text) {
        // Searches depth first in component order and returns the first match, so when two showing
        // buttons have the same text, the earlier one wins.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton inner = button((Container) child, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
