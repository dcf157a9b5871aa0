package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays each poll tick to the owning dialog's pollTestStatus, without the event.
 */
final class ActivationPollListener implements ActionListener {
  private ProxySettingsDialog owner;

  ActivationPollListener(ProxySettingsDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.pollTestStatus();
  }
}
