/*
 * Stops the dialog's running proxy access test when the Cancel Test button fires; if no test has
 * been started, it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the cancel test button.
 */
final class CancelTestListener implements ActionListener
{
  private ProxySettingsDialog dialog;

  CancelTestListener(ProxySettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if(dialog.accessTest != null)
      dialog.accessTest.stop();
  }


}
