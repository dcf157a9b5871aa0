package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import com.renlerix.main.JXPMain;

/**
 * The splash window shown at start and by Help > About: the program's label, its version and the
 * licence state. It hides itself when its time is up.
 */
public final class ActivationSplash extends JWindow {

    private static ActivationSplash instance = null;

    private final JLabel productLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel licenseeLabel = new JLabel("", SwingConstants.CENTER);
    private final JLabel expiryLabel = new JLabel("", SwingConstants.CENTER);
    private Timer hideTimer = null;

    private ActivationSplash(final Frame owner) {
        super(owner);
        JPanel panel = new JPanel(new GridLayout(3, 1, 0, 8));
        panel.setBackground(Color.white);
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.gray),
                BorderFactory.createEmptyBorder(20, 30, 20, 30)));
        productLabel.setFont(productLabel.getFont().deriveFont(18f));
        panel.add(productLabel);
        panel.add(licenseeLabel);
        panel.add(expiryLabel);
        getContentPane().add(panel, BorderLayout.CENTER);
        showLicense(null);
    }

    public static ActivationSplash getInstance(final Frame owner) {
        if (instance == null) {
            instance = new ActivationSplash(owner);
        }
        return instance;
    }

    /**
     * Shows the window, with the licence state when info is given, and hides it after millis
     * milliseconds. Returns at once.
     */
    public void showFor(final int millis, final LicenseInfo info) {
        if (info != null) {
            showLicense(info);
        }
        setLocationRelativeTo(null);
        setVisible(true);
        toFront();
        if (hideTimer != null) {
            hideTimer.stop();
        }
        hideTimer = new Timer(millis, new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                setVisible(false);
            }
        });
        hideTimer.setRepeats(false);
        hideTimer.start();
    }

    /**
     * Shows the label and version, the licensee's name while the licence holds, else "Not
     * activated", and the licence's expiry when it has one.
     */
    public void showLicense(final LicenseInfo info) {
        productLabel.setText(JXPMain.product.getLabel() + " " + VersionInfo.getVersionString(null));
        if (info != null && info.isWithinDays(0)) {
            licenseeLabel.setText("Licensed to: " + info.getFirstName() + " " + info.getLastName());
        } else {
            licenseeLabel.setText("Not activated");
        }
        expiryLabel.setText(info == null || info.expiry == null ? " " : "Expires: " + info.getExpiryText());
        pack();
    }
}
