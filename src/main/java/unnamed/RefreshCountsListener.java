package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Refresh button of the undo/redo dialog to its refreshCounts handler.
 */
final class RefreshCountsListener implements ActionListener
{
  private UndoRedoDialog owner;

  RefreshCountsListener(UndoRedoDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent e ){UndoRedoDialog.refreshCounts(this.owner, e);}
}// RefreshCountsListener
