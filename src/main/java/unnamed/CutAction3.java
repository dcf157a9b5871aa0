/*
 * Cuts the selection of the owner's tables in two steps. copySelection puts the block on the
 * clipboard, then pasteFromClipboard(true) reads that same text back and resets each cell that had
 * non-empty text to its default value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class CutAction3 extends AbstractAction {
  private TableClipboard owner = null;

  public CutAction3(TableClipboard owner) {
    this.owner = owner;
    putValue(NAME, "Cut");
    putValue(ACTION_COMMAND_KEY, "Cut");
    putValue(SHORT_DESCRIPTION, "Cut");
    putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK, false) );
    putValue(SMALL_ICON, Icons.CUT);
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    System.out.println("First part of cut action is to do a copy");
    boolean success = false;
    // Copy to clipboard first
    success = this.owner.copyAction.copySelection();
    // When the copy fails nothing is reset, so cells are not cleared without first being copied.
    if (!success) {
      System.out.println("Nothing copied");
      return;
    }
    System.out.println("The second part of cut action is to paste nulls or defaults");
    this.owner.pasteAction.pasteFromClipboard(true);
  }
}
