package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Redo button of the undo/redo dialog to its redoPressed handler.
 */
final class RedoPressedListener implements ActionListener
{
  private UndoRedoDialog owner;

  RedoPressedListener(UndoRedoDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent e ){UndoRedoDialog.redoPressed(this.owner, e);}
}// RedoPressedListener
