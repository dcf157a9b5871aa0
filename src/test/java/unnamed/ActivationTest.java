/*
 * Drives the License Activation dialog from the Tools menu, with each test sending the program's
 * requests through a new StandInFixture set up as proxy. Setup opens the dialog and fetches it on
 * the event thread, and teardown closes it and then the fixture, even when closing throws. The
 * three tests cover the access test, a well-formed serial that the server refuses, and a malformed
 * serial turned down before any request. Every read of Swing state goes through onEdt, or through
 * waitUntil, which polls on the event thread until the condition holds or the timeout passes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.optionPane;
import static unnamed.AppFixture.showing;
import static unnamed.AppFixture.waitUntil;

import com.renlerix.main.JXPMain;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > License Activation...: the access test and the licence request, against the stand-in,
 * which always refuses licences.
 */
public class ActivationTest {

    /**
     * Seventeen digits whose last two are the check value of the first fifteen, so the program's
     * own format check passes; the server refuses it like any other serial.
     */
    private static final String WELL_FORMED_SERIAL = "1234-5678-901234-511";

    private StandInFixture standIn;
    private ActivationDialog dialog;

    @BeforeClass
    public static void startApp() throws Exception {
        AppFixture.start();
    }

    @Before
    public void openDialog() throws Exception {
        // A fresh fixture per test, made the proxy before the menu click, so the dialog's requests
        // during this test go through it.
        standIn = new StandInFixture();
        standIn.useAsProxy();
        StandInFixture.clickToolsItem(JXPMain.getFirstProject(), "License Activation ...");
        waitUntil("the activation dialog", 10000, () -> showing(ActivationDialog.class) != null);
        dialog = onEdt(() -> showing(ActivationDialog.class));
    }

    @After
    public void closeDialog() throws Exception {
        try {
            if (dialog != null) {
                // The null check keeps teardown from failing when setup did not get as far as
                // finding the dialog.
                onEdt(() -> { dialog.closeDialog(); return null; });
            }
        } finally {
            standIn.close();
        }
    }

    @Test
    public void runTestPassesTheAccessTest() throws Exception {
        onEdt(() -> { button(dialog, "Run Test").doClick(); return null; });
        // The access test counts as finished once messageQueue is null; the wait allows up to a
        // minute.
        waitUntil("the access test to end", 60000, () -> dialog.messageQueue == null);
        String output = onEdt(() -> dialog.testArea.getText());
        assertTrue(output, output.contains("Getting URLDocument WAS SUCCESSFUL"));
        assertTrue(output, output.contains("Access Test WAS SUCCESSFUL"));
    }

    @Test
    public void submitEndsInTheServersRefusalAndWritesNoLicence() throws Exception {
        onEdt(() -> {
            dialog.serialNumberField.setText(WELL_FORMED_SERIAL);
            dialog.submitButton.doClick();
            return null;
        });
        // The refusal shows as an option pane whose title starts with the error code; setting
        // OK_OPTION closes it, and only after that does the test wait for the final status.
        waitUntil("the refusal message", 60000, () -> optionPane("Activation Ecode: 403") != null);
        JOptionPane refusal = onEdt(() -> optionPane("Activation Ecode: 403"));
        String message = onEdt(() -> String.valueOf(refusal.getMessage()));
        assertTrue(message, message.contains("Licence request refused"));
        onEdt(() -> { refusal.setValue(JOptionPane.OK_OPTION); return null; });

        waitUntil("the final status", 10000, () -> dialog.statusArea.getText().contains("Active License? false"));
        String status = onEdt(() -> dialog.statusArea.getText());
        assertTrue(status, status.contains("Server response body: <ECODE>403</ECODE>"));
        assertTrue(status, status.contains("FAILURE of Activation Post"));
        // A refused request still leaves the request file behind, but no licence file, and submit
        // is enabled again.
        assertTrue(AppPrefs.getLicenseRequestFile().exists());
        assertFalse(AppPrefs.getLicenseFile().exists());
        assertTrue(onEdt(() -> dialog.submitButton.isEnabled()));
    }

    @Test
    public void malformedSerialIsRefusedBeforeAnyConnection() throws Exception {
        onEdt(() -> {
            dialog.serialNumberField.setText("9999-9999-99999-999");
            dialog.submitButton.doClick();
            return null;
        });
        String status = onEdt(() -> dialog.statusArea.getText());
        // Validation ends inside doClick, so the status can be read at once and no activation
        // worker has been created.
        assertTrue(status, status.startsWith("Registration Request Failed Validation: 335"));
        assertTrue(status, status.contains("Serial Number appears to be invalid"));
        assertTrue(status, status.contains("No communication with the server was attempted"));
        assertNull(dialog.activationWorker);
        // Gives any late request a second to reach the fixture before its count is checked to be
        // zero.
        Thread.sleep(1000);
        assertEquals(0, standIn.requestCount());
        assertFalse(AppPrefs.getLicenseFile().exists());
    }
}
