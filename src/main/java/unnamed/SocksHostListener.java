/*
 * Re-runs the dialog's field enabling when the SOCKS check box is toggled, which enables the SOCKS
 * host and port and disables the HTTP pair.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the socks check box activation.
 */
final class SocksHostListener implements ActionListener
{
  private ProxySettingsDialog dialog;

  SocksHostListener(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    dialog.updateFieldStates();
  }

}
