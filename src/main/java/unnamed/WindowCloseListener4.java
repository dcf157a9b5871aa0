/*
 * Routes the window's close request to the dialog's closeDialog, which hides and disposes the
 * dialog without saving any field values.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for closing of the dialog.
 */
final class WindowCloseListener4 extends WindowAdapter
{
  private ProxySettingsDialog dialog;

  WindowCloseListener4(ProxySettingsDialog dialog)
  {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(WindowEvent event)
  {
    dialog.closeDialog();
  }

}
