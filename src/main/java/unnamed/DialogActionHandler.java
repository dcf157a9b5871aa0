/*
 * Routes action events from PasswordDialog's components. Enter in the user-name field moves focus
 * onward. The password field or OK confirms, and Cancel rejects; each of these records the choice
 * in the dialog's confirmed flag and hides the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionHandler implements ActionListener {
    private PasswordDialog owner;

    DialogActionHandler(PasswordDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent actionEvent) {
        final Object source;
        if ((source = actionEvent.getSource()) == this.owner.userNameField) {
            this.owner.userNameField.transferFocus();
            return;
        }
        if (source == this.owner.passwordField || source == this.owner.okButton) {
            this.owner.confirmed = true;
            // Hiding the modal dialog lets showDialog return, and showDialog then reads confirmed.
            this.owner.setVisible(false);
            return;
        }
        if (source == this.owner.cancelButton) {
            this.owner.confirmed = false;
            this.owner.setVisible(false);
            return;
        }
    }
}
