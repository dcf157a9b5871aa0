/*
 * Re-runs the dialog's field enabling when the No Proxy check box is toggled, which disables both
 * the HTTP and SOCKS host and port fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for no proxy check box activation.
 */
final class NoProxyListener implements ActionListener
{
  private ProxySettingsDialog dialog;

  NoProxyListener(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    dialog.updateFieldStates();
  }

}
