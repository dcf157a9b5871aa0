/*
 * Menu and key action that fills the selected cells of the owner's tables downward through
 * TableClipboard.fillSelection(true), copying the topmost value of each selected run over the
 * cells below it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class FillDownAction3 extends AbstractAction {
  private TableClipboard owner = null;

  public FillDownAction3(TableClipboard owner) {
    this.owner = owner;
    putValue(NAME, "Fill Down");
    putValue(ACTION_COMMAND_KEY, "Fill Down");
    putValue(SHORT_DESCRIPTION, "Fill Down");
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false) );
    putValue(SMALL_ICON, Icons.FILL_DOWN);
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.fillSelection(true);
  }

}
