package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog's Cancel button: each action closes the owning dialog.
 */
final class ActivationTimerListener implements ActionListener {
    private ProxySettingsDialog owner;

    ActivationTimerListener(ProxySettingsDialog owner) {
            this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
            owner.closeDialog();
    }
}
