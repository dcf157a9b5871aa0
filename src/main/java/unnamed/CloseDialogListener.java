/*
 * Disposes the column selection dialog on OK; nothing is committed here, since the other buttons'
 * listeners change the models directly.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener
    implements ActionListener
{
  private ColumnSelectionDialog dialog;

  CloseDialogListener(ColumnSelectionDialog availableDialog)
  {
    super();
    dialog = availableDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    //just close
    dialog.dispose();
  }
}
