/*
 * Exercises Tools and Help behaviour through the running application. Synthetic mouse events and
 * button clicks drive the activation pane's popup menu, the sponsor banner and the network
 * settings dialog. Each test then reads labels, option panes or preferences to check the outcome.
 * Actions that open a message are queued with invokeLater, and the message is polled for with
 * waitUntil, which leaves the test thread free to answer it. Each test closes what it opened in a
 * finally block, and the proxy test puts back every proxy preference it changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.button;
import static unnamed.AppFixture.find;
import static unnamed.AppFixture.inView;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.optionPane;
import static unnamed.AppFixture.showing;
import static unnamed.AppFixture.showingDialog;
import static unnamed.AppFixture.waitUntil;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools and Help jobs not covered elsewhere: the activation pane and its menu, the banner's
 * rotation and double-click, the network settings saved and read back, and Help > Documentation.
 */
public class ToolsHelpJobsTest {

    /**
     * These are the preference keys the network dialog writes. Their values are saved before the
     * proxy test and put back after it, so later tests see the earlier settings.
     */
    private static final String[] PROXY_KEYS = {"http.NoProxySet", "http.ProxySet", "http.ProxyHost",
        "http.ProxyPort", "socks.ProxySet", "socks.ProxyHost", "socks.ProxyPort"};

    @BeforeClass
    public static void startApp() throws Exception {
        AppFixture.start();
    }

    @Test
    public void unlicensedShowsAdsAndTheActivationPaneMenuBlanksAndShowsIt() throws Exception {
        ControlPanel controlPanel = (ControlPanel) AppFixture.service(ManagerType.ControlPanel);
        // After the refresh, an unlicensed program shows the sponsor banner in the control panel
        // and no activation pane.
        onEdt(() -> { AppPrefs.refreshControlPanel(); return null; });
        assertSame(controlPanel, onEdt(() -> SponsorBanner.getInstance(false).getParent()));
        assertNull(onEdt(() -> find(controlPanel, ActivationPanel.class, null)));

        // The pane ControlPanel.refresh shows for a valid free licence, in a window of its own.
        JDialog host = onEdt(() -> {
            JDialog d = new JDialog(JXPMain.getFirstProject());
            // The pane is built directly with fixed values because the control panel shows none
            // here. Its second argument appears in a label followed by the grace-period marker.
            d.add(new ActivationPanel("2013-01-08 00:00:00.0", -3));
            d.pack();
            d.setVisible(true);
            return d;
        });
        try {
            ActivationPanel pane = onEdt(() -> find(host.getContentPane(), ActivationPanel.class, null));
            // A plain left press opens no menu; only a popup-trigger press does.
            assertNull(onEdt(() -> press(pane, false)));
            // Blank removes all of the pane's children. Show rebuilds them, and afterwards the
            // labels hold the constructor's values.
            onEdt(() -> { button(press(pane, true), "Blank Activation Pane").doClick(); return null; });
            assertEquals(0, (int) onEdt(() -> pane.getComponentCount()));

            onEdt(() -> { button(press(pane, true), "Show Activation Pane").doClick(); return null; });
            String texts = onEdt(() -> labels(pane, new StringBuilder()).toString());
            assertTrue(texts, texts.contains("|2013-01-08 00:00:00.0|"));
            assertTrue(texts, texts.contains("|-3    >>> GRACE PERIOD <<<|"));
        } finally {
            // Clears any menu path still selected so it can't affect later tests, then closes the
            // window.
            onEdt(() -> { MenuSelectionManager.defaultManager().clearSelectedPath(); host.dispose(); return null; });
        }
    }

    @Test
    public void bannerRotatesAndDoubleClickShowsTheSponsorsUrl() throws Exception {
        SponsorBanner banner = SponsorBanner.getInstance(false);
        // The label in the NORTH slot of the banner view's BorderLayout is where the clicks are
        // sent.
        JLabel top = onEdt(() -> (JLabel) ((BorderLayout) ((Container) banner.getViewport().getView())
                .getLayout()).getLayoutComponent(BorderLayout.NORTH));
        waitUntil("a sponsor in view", 30000, () -> inView(banner) != null);
        SponsorInfo first = onEdt(() -> inView(banner));
        // A second sponsor differing from the first shows the banner rotates; each wait allows 30
        // seconds.
        waitUntil("the next sponsor in view", 30000, () -> inView(banner) != null && inView(banner) != first);

        // A single click must open no browse message; only the double click below acts.
        SwingUtilities.invokeLater(() -> top.dispatchEvent(click(top, 1)));
        assertNull(onEdt(() -> showingDialog("Can't auto-browse")));

        AtomicReference<String> address = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            // The address is read on the event thread right before the double click, so it is the
            // address of the sponsor on top when clicked.
            address.set(banner.topSponsor.httpAddress);
            top.dispatchEvent(click(top, 2));
        });
        if (!onEdt(() -> address.get().trim().matches("(?i)https?://.*"))) {
            // The default sponsors' addresses have no protocol: the program opens nothing for them.
            assertNull(onEdt(() -> showingDialog("Can't auto-browse")));
            return;
        }
        try {
            // The test expects the fallback message that shows the address in a text area for the
            // user to copy.
            waitUntil("the URL dialog", 10000, () -> showingDialog("Can't auto-browse on this platform") != null);
            String text = onEdt(() -> find(showingDialog("Can't auto-browse"), JTextArea.class, null).getText());
            assertTrue(text, text.contains("Please cut/paste this URL into your browser: " + address.get()));
        } finally {
            onEdt(() -> {
                // Answers the message if it showed, so a failed assertion leaves no dialog open.
                JOptionPane pane = optionPane("Can't auto-browse");
                if (pane != null) {
                    pane.setValue(JOptionPane.OK_OPTION);
                }
                return null;
            });
        }
    }

    @Test
    public void networkSettingsAreSavedByOkAndReadBackAndABadPortIsRefused() throws Exception {
        // Snapshot of every proxy key, restored in the finally block.
        Object[] before = new Object[PROXY_KEYS.length];
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            before[i] = Preferences.get(PROXY_KEYS[i]);
        }
        try {
            ProxySettingsDialog dialog = openNetworkSettings();
            onEdt(() -> {
                // Ticking the SOCKS box and pressing OK saves the SOCKS host and port. The
                // reopened dialog reads them back with the SOCKS field enabled and the HTTP host
                // field disabled.
                dialog.socksHostCheck.doClick();
                dialog.socksHostField.setText("socks.example");
                dialog.socksPortField.setText("1081");
                button(dialog, "OK").doClick();
                return null;
            });
            ProxySettingsDialog socks = openNetworkSettings();
            // The expected string joins the values with spaces in the order of the expression. The
            // port is trimmed because the field's text may carry spaces.
            assertEquals("true socks.example 1081 true false", onEdt(() -> socks.socksHostCheck.isSelected() + " "
                    + socks.socksHostField.getText() + " " + socks.socksPortField.getText().trim() + " "
                    + socks.socksHostField.isEnabled() + " " + socks.httpHostField.isEnabled()));

            onEdt(() -> {
                // Switching to HTTP disables the SOCKS field but keeps its saved text, as the next
                // assertion checks.
                socks.httpHostCheck.doClick();
                socks.httpHostField.setText("proxy.example");
                socks.httpPortField.setText("3128");
                button(socks, "OK").doClick();
                return null;
            });
            ProxySettingsDialog http = openNetworkSettings();
            assertEquals("true proxy.example 3128 socks.example false", onEdt(() -> http.httpHostCheck.isSelected()
                    + " " + http.httpHostField.getText() + " " + http.httpPortField.getText().trim() + " "
                    + http.socksHostField.getText() + " " + http.socksHostField.isEnabled()));

            // Choosing no proxy and pressing OK disables both host fields in the next dialog.
            onEdt(() -> { http.noProxyCheck.doClick(); button(http, "OK").doClick(); return null; });
            ProxySettingsDialog none = openNetworkSettings();
            assertEquals("true false false", onEdt(() -> none.noProxyCheck.isSelected() + " "
                    + none.httpHostField.isEnabled() + " " + none.socksHostField.isEnabled()));

            // An emptied port: Run Test says it is no number and starts no test.
            SwingUtilities.invokeLater(() -> {
                // Run Test opens a message that this thread must answer, so these clicks are
                // queued rather than run through onEdt.
                none.httpHostCheck.doClick();
                none.httpPortField.setText("");
                button(none, "Run Test").doClick();
            });
            waitUntil("the port message", 10000, () -> optionPane("Integer Parse Exception") != null);
            JOptionPane refusal = onEdt(() -> optionPane("Integer Parse Exception"));
            assertEquals("Could not convert port number to integer: ", onEdt(() -> refusal.getMessage()));
            onEdt(() -> { refusal.setValue(JOptionPane.OK_OPTION); return null; });
            assertNull(onEdt(() -> none.accessTest));
            // Cancel leaves the no-proxy choice saved by the earlier OK, which the preference
            // check below confirms.
            onEdt(() -> { button(none, "Cancel").doClick(); return null; });
            waitUntil("the dialog to close", 10000, () -> showing(ProxySettingsDialog.class) == null);
            assertEquals(Boolean.TRUE, Preferences.get("http.NoProxySet"));
        } finally {
            // Puts each key's earlier value back, whatever the test left.
            for (int i = 0; i < PROXY_KEYS.length; i++) {
                Preferences.put(PROXY_KEYS[i], before[i]);
            }
            onEdt(() -> {
                ProxySettingsDialog left = showing(ProxySettingsDialog.class);
                if (left != null) {
                    left.closeDialog();
                }
                return null;
            });
        }
    }

    @Test
    public void documentationPointsToTheWebsite() throws Exception {
        // Queued so the message the item opens can be answered from this thread.
        SwingUtilities.invokeLater(() -> AppFixture.menuItem(JXPMain.getFirstProject(), "Documentation ...").doClick());
        waitUntil("the documentation message", 10000, () -> optionPane("Local User Documentation") != null);
        JOptionPane message = onEdt(() -> optionPane("Local User Documentation"));
        assertEquals("Go to " + JXPMain.website + " for user documentation", onEdt(() -> message.getMessage()));
        onEdt(() -> { message.setValue(JOptionPane.OK_OPTION); return null; });
        waitUntil("the message to close", 10000, () -> optionPane("Local User Documentation") == null);
    }

    /** Opens Tools > Network Settings... and answers the dialog once it shows. */
    private static ProxySettingsDialog openNetworkSettings() throws Exception {
        // Waits for any earlier dialog to close first, so the lookups below find the new dialog
        // and not the old one.
        waitUntil("the previous dialog to close", 10000, () -> showing(ProxySettingsDialog.class) == null);
        StandInFixture.clickToolsItem(JXPMain.getFirstProject(), "Network Settings ...");
        waitUntil("the Network Settings dialog", 10000, () -> showing(ProxySettingsDialog.class) != null);
        return onEdt(() -> showing(ProxySettingsDialog.class));
    }

    /** Presses a mouse button on the pane; answers the popup menu that shows, or null. */
    private static JPopupMenu press(ActivationPanel pane, boolean popupTrigger) {
        // Clearing the path first means any path found afterwards can only come from this press.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                popupTrigger ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1,
                popupTrigger, popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // The first element of the selected path is the popup menu the press opened.
        return path.length == 0 ? null : (JPopupMenu) path[0];
    }

    private static MouseEvent click(Component label, int count) {
        // Clicks at a fixed point inside the component with the given click count; the tests use 1
        // and 2.
        return new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 10, 10, count, false, MouseEvent.BUTTON1);
    }

    /**
     * Appends the text of every label depth-first, each wrapped in bars, so a check can match a
     * whole label as |text|.
     */
    private static StringBuilder labels(Container c, StringBuilder out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                out.append('|').append(((JLabel) child).getText()).append('|');
            } else if (child instanceof Container) {
                labels((Container) child, out);
            }
        }
        return out;
    }
}
