/*
 * Modal dialog that collects a user name and password. dialogInit builds the two fields and the OK
 * and Cancel buttons, and wires them to one DialogActionHandler and one DialogKeyHandler. Those
 * handlers set confirmed and hide the dialog. showDialog blocks until the dialog is hidden,
 * disposes it and returns confirmed; getUserName and getPassword then read what was typed.
 */
package unnamed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class PasswordDialog extends JDialog {
    private JLabel userNameLabel;
    /**
     * Package-visible, like the password field and the buttons, so the handlers can compare event
     * sources against them.
     */
    JTextField userNameField;
    private JLabel passwordLabel;
    JPasswordField passwordField;
    JButton okButton;
    JButton cancelButton;
    /**
     * Set by a handler just before it hides the dialog. It stays false if the dialog is closed in
     * any other way.
     */
    boolean confirmed = false;

    public PasswordDialog(final Frame frame, final String title) {
        super(frame, title, true);
        // super has already applied the given title; a null title is replaced here with a default.
        if (title == null) {
            this.setTitle("Password Dialog");
        }
        // pack has already run in dialogInit, so the dialog's size is known when it is centered on
        // the frame. Without a frame, the default location is kept.
        if (frame != null) {
            this.setLocationRelativeTo(frame);
        }
    }

    public PasswordDialog() {
        this(null, null);
    }

    public final String getUserName() {
        return this.userNameField.getText();
    }

    public final String getPassword() {
        // Builds a new String from the field's character array on every call.
        return new String(this.passwordField.getPassword());
    }

    /**
     * JDialog's constructor calls this before the body of the PasswordDialog constructor runs.
     * Field initializers run after super returns, so any field assigned here must not have an
     * initializer, or the initializer would overwrite it.
     */
    @Override
    protected final void dialogInit() {
        DialogKeyHandler dialogKeyHandler = null;
        DialogActionHandler dialogActionHandler = null;
        super.dialogInit();
        this.userNameLabel = new JLabel("UserName: ");
        this.userNameField = new JTextField(16);
        this.passwordLabel = new JLabel("Password: ");
        this.passwordField = new JPasswordField(16);
        this.okButton = new JButton("OK");
        this.cancelButton = new JButton("Cancel");
        dialogKeyHandler = new DialogKeyHandler(this);
        // The key handler is also added to each field and button, so Escape is caught whichever of
        // them has focus.
        this.addKeyListener(dialogKeyHandler);
        dialogActionHandler = new DialogActionHandler(this);
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // One constraints object is reused for every component, so later changes to gridy,
        // gridwidth and anchor carry over to every add after them.
        gridBagConstraints.insets.top = 5;
        gridBagConstraints.insets.bottom = 5;
        final JPanel contentPanel = new JPanel(layout);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 7, 15));
        // 13 is GridBagConstraints.EAST, which aligns the labels and fields to the right of their
        // cells.
        gridBagConstraints.anchor = 13;
        contentPanel.add(this.userNameLabel, gridBagConstraints);
        this.userNameField.addActionListener(dialogActionHandler);
        this.userNameField.addKeyListener(dialogKeyHandler);
        contentPanel.add(this.userNameField, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        contentPanel.add(this.passwordLabel, gridBagConstraints);
        this.passwordField.addActionListener(dialogActionHandler);
        this.passwordField.addKeyListener(dialogKeyHandler);
        contentPanel.add(this.passwordField, gridBagConstraints);
        gridBagConstraints.gridy = 2;
        // gridwidth 0 is REMAINDER and anchor 10 is CENTER, so the button row spans the grid and
        // is centered.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = 10;
        final JPanel panel = new JPanel();
        this.okButton.addActionListener(dialogActionHandler);
        this.okButton.addKeyListener(dialogKeyHandler);
        this.cancelButton.addActionListener(dialogActionHandler);
        this.cancelButton.addKeyListener(dialogKeyHandler);
        panel.add(this.okButton);
        panel.add(this.cancelButton);
        // The button panel is added without constraints, so its constraints are set on the layout
        // first.
        layout.setConstraints(panel, gridBagConstraints);
        contentPanel.add(panel);
        this.getContentPane().add(contentPanel);
        this.pack();
    }

    public final boolean showDialog() {
        // Because the dialog is modal, this call blocks until a handler or the window close hides
        // the dialog.
        this.setVisible(true);
        // Disposing releases the native window, while the text fields keep their contents for the
        // getters.
        this.dispose();
        return this.confirmed;
    }
}
