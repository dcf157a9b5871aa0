package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the http host check box activation.
 */
final class HttpHostListener implements ActionListener
{
  private ProxySettingsDialog dialog;

  HttpHostListener(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Enables only the HTTP host and port fields once HTTP is selected.
    dialog.updateFieldStates();
  }

}
