package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Receives actions from the DateFormatDialog. Unless the action is Cancel,
 * the selected format string is written into the owner's table cell.
 */
public final class DialogHandler implements ActionListener {

  DateFormatDialog dialog;
  private HeaderFormatEditor owner;

  /**
   * Assigns the owner and sets the dialog to null.
   *
   * @param owner the HeaderFormatEditor that receives the formatString we obtain from the dialog
   */
  public DialogHandler(HeaderFormatEditor owner) {
    this.owner = owner;
    this.dialog = null;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Null events, and actions that arrive before a dialog is assigned, are ignored.
    if ((e == null) || (dialog == null))
      return;

    // Any command other than Cancel commits, and the comparison ignores case.
    if ("Cancel".equalsIgnoreCase(e.getActionCommand()))
      return;

    String s;
    s = dialog.getSelectedFormat();
    // A null selection leaves the cell unchanged.
    if (s != null)
      owner.table.setValueAt(s, owner.row, owner.column);
  }
}
