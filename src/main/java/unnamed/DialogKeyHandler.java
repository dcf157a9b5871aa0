/*
 * Key handler for PasswordDialog: Escape anywhere, or Enter on Cancel, rejects the dialog, and
 * Enter on OK confirms it.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyHandler extends KeyAdapter {
    private PasswordDialog owner;

    DialogKeyHandler(PasswordDialog owner) {
        this.owner = owner;
    }

    public final void keyPressed(final KeyEvent keyEvent) {
        // 27 and 10 are the key codes for Escape and Enter. The two checks are independent, but
        // any single key press can match at most one of them.
        if (keyEvent.getKeyCode() == 27 || (keyEvent.getSource() == this.owner.cancelButton && keyEvent.getKeyCode() == 10)) {
            this.owner.confirmed = false;
            this.owner.setVisible(false);
        }
        if (keyEvent.getSource() == this.owner.okButton && keyEvent.getKeyCode() == 10) {
            this.owner.confirmed = true;
            this.owner.setVisible(false);
        }
    }
}
