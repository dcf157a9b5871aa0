package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Print button of the undo/redo dialog to its printEdits handler.
 */
final class PrintEditsListener implements ActionListener
{
  private UndoRedoDialog owner;

  PrintEditsListener(UndoRedoDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent e ){UndoRedoDialog.printEdits(this.owner, e);}
}// PrintEditsListener
