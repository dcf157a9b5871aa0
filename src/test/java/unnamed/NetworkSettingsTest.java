/*
 * Drives the proxy dialog end to end on an application started once for the class. The test first
 * points the HTTP proxy preferences at a local server process from StandInFixture, then opens the
 * dialog through the Tools menu and runs its access test twice: once with the server listening and
 * once after closing it, comparing the output text each time. runTest clicks the button on the
 * event thread, then polls from the test thread until the dialog's statusLog is null, which it
 * takes as the end of the run.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.showing;
import static unnamed.AppFixture.waitUntil;

import com.renlerix.main.JXPMain;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Network Settings... > Run Test, through the HTTP proxy setting, against the stand-in.
 */
public class NetworkSettingsTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppFixture.start();
    }

    @Test
    public void runTestPassesWithTheStandInAndFailsWithoutIt() throws Exception {
        MainFrame frame = JXPMain.getFirstProject();
        StandInFixture standIn = new StandInFixture();
        try {
            standIn.useAsProxy();
            StandInFixture.clickToolsItem(frame, "Network Settings ...");
            waitUntil("the Network Settings dialog", 10000, () -> showing(ProxySettingsDialog.class) != null);
            ProxySettingsDialog dialog = onEdt(() -> showing(ProxySettingsDialog.class));
            assertTrue(onEdt(() -> dialog.httpHostCheck.isSelected()));

            String passed = runTest(dialog);
            assertTrue(passed, passed.contains("responseCode: 200"));
            assertTrue(passed, passed.contains("ACCESS TEST WAS SUCCESSFUL"));

            // The dialog and the proxy setting stay as they were, so the second run differs only
            // in that nothing now listens on the port.
            standIn.close();
            String failed = runTest(dialog);
            assertFalse(failed, failed.contains("SUCCESSFUL"));
            assertTrue(failed, failed.contains("Access test ** NOT ** successful"));

            onEdt(() -> { dialog.closeDialog(); return null; });
        } finally {
            // close() acts only while the process is alive, so calling it again after the earlier
            // close does nothing.
            standIn.close();
        }
    }

    /** Clicks Run Test and answers the output once the test has ended. */
    private static String runTest(ProxySettingsDialog dialog) throws Exception {
        onEdt(() -> { button(dialog, "Run Test").doClick(); return null; });
        waitUntil("the access test to end", 30000, () -> dialog.statusLog == null);
        return onEdt(() -> dialog.outputArea.getText());
    }
}
