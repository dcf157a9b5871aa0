/*
 * Opens projects bundled with the program through the main frame's sample menu items and checks
 * what was loaded. The test for sample A clicks its item later on the event thread, answers any
 * save prompt while it polls, then reads the task names in preorder and the project URL in one
 * event-thread call. The test for sample C waits for its root task's name to appear, then checks
 * how the scheduled dates and work relate across the task tree.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.answerNoToSave;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.rootTask;
import static unnamed.AppFixture.waitUntil;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help > Sample Projects opens the samples shipped with the program; a loaded sample is scheduled.
 */
public class SampleProjectTest {

    @Test
    public void sampleProjectAOpensWithItsTasks() throws Exception {
        final MainFrame frame = AppFixture.start();
        final AtomicBoolean done = new AtomicBoolean();
        // The click runs later because it may show a modal save prompt, which the poll below
        // answers.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.sampleProjectAItem.doClick();
                done.set(true);
            }
        });
        // A changed project left by an earlier test is not saved.
        waitUntil("the sample project", 20000, () -> {
            answerNoToSave();
            return done.get();
        });
        // Both values are read in one event-thread call and joined with a newline, so the check
        // below can split them apart again.
        String seen = onEdt(() -> {
            TaskNode root = (TaskNode) ((TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true)).getRoot();
            StringBuilder names = new StringBuilder();
            for (java.util.Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
                names.append(((TaskNode) e.nextElement()).getName()).append('|');
            }
            ProjectMenu menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
            return names + "\n" + menu.getProjectUrl();
        });
        // Preorder lists each task before its children, starting with the root.
        assertEquals("Garden Party|Plan|Guest list|Invitations|Party day|", seen.split("\n")[0]);
        assertTrue(seen, seen.endsWith("/A_sampleProject.jxp"));
    }

    @Test
    public void sampleProjectCIsScheduledWhenOpened() throws Exception {
        final MainFrame frame = AppFixture.start();
        SwingUtilities.invokeLater(() -> frame.sampleProjectCItem.doClick());
        // The wait ends once the root task carries sample C's name, which the click sets only
        // after the load.
        waitUntil("sample C", 20000, () -> "Software Release".equals(rootTask().getName()));
        String seen = onEdt(() -> {
            TaskNode top = rootTask();
            TaskNode develop = (TaskNode) top.getChildAt(0);
            TaskNode release = (TaskNode) top.getChildAt(1);
            TaskNode code = (TaskNode) develop.getChildAt(0);
            TaskNode test = (TaskNode) develop.getChildAt(1);
            // Five checks: Test starts no earlier than Code finishes, Release starts no earlier
            // than Develop finishes, the root starts with Develop and finishes with Release, and
            // the root's work is the sum of its two children, with Develop's work above zero.
            return (test.getStartDate() >= code.getFinishDate()) + " " + (release.getStartDate() >= develop.getFinishDate())
                    + " " + (top.getStartDate() == develop.getStartDate()) + " " + (top.getFinishDate() == release.getFinishDate())
                    + " " + (top.getWork() == develop.getWork() + release.getWork() && develop.getWork() > 0);
        });
        assertEquals("true true true true true", seen);
    }
}
