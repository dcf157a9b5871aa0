/*
 * Counterpart of the fill-down action, without a mnemonic or accelerator: fillSelection(false)
 * copies the bottom value of each selected run upward.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FillUpAction2 extends AbstractAction {
  private TableClipboard owner = null;

  public FillUpAction2(TableClipboard owner) {
    this.owner = owner;
    putValue(NAME, "Fill Up");
    putValue(ACTION_COMMAND_KEY, "Fill Up");
    putValue(SHORT_DESCRIPTION, "Fill Up");
    putValue(SMALL_ICON, Icons.FILL_UP);
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.fillSelection(false);
  }

}
