package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Undo button of the undo/redo dialog to its undoPressed handler.
 */
final class UndoPressedListener implements ActionListener
{
  private UndoRedoDialog owner;

  UndoPressedListener(UndoRedoDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent e ){UndoRedoDialog.undoPressed(this.owner, e);}
}// UndoPressedListener
