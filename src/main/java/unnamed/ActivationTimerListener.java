package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays each timer tick, with its event, to the owning dialog's static handler.
 */
final class ActivationTimerListener implements ActionListener {
    private ProxySettingsDialog owner;

    ActivationTimerListener(ProxySettingsDialog owner) {
            this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
            ProxySettingsDialog.handleTimerTick(owner, event);
    }
}
