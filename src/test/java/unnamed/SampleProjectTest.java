package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help > Sample Projects > A_sampleProject opens the sample shipped with the program.
 */
public class SampleProjectTest {

    @Test
    public void sampleProjectAOpensWithItsTasks() throws Exception {
        final MainFrame frame = AppFixture.start();
        final AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.sampleProjectAItem.doClick();
                done.set(true);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.get()) {
            assertTrue("sample project opened in time", System.currentTimeMillis() < end);
            // A changed project left by an earlier test is not saved.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && "SAVE CHANGES DIALOG".equals(((JDialog) w).getTitle())) {
                            noButton((JDialog) w).doClick();
                        }
                    }
                }
            });
            Thread.sleep(50);
        }
        final AtomicReference<String> seen = new AtomicReference<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TaskNode root = (TaskNode) ((TaskTreeModel) frame.getService(ManagerType.TaskTreeModel, true)).getRoot();
                StringBuilder names = new StringBuilder();
                for (java.util.Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
                    names.append(((TaskNode) e.nextElement()).getName()).append('|');
                }
                ProjectMenu menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
                seen.set(names + "\n" + menu.getProjectUrl());
            }
        });
        assertEquals("Garden Party|Plan|Guest list|Invitations|Party day|", seen.get().split("\n")[0]);
        assertTrue(seen.get(), seen.get().endsWith("/A_sampleProject.jxp"));
    }

    private static AbstractButton noButton(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof AbstractButton && "No".equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof java.awt.Container) {
                AbstractButton inner = noButton((java.awt.Container) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
