/*
 * Moves the selected row of the visible table up one place through
 * VisibleColumnsTableModel.moveColumn and keeps the selection on it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

final class MoveUpListener
    implements ActionListener
{
  private ColumnSelectionDialog dialog;

  MoveUpListener(ColumnSelectionDialog availableDialog)
  {
    super();
    dialog = availableDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int selRow = dialog.visibleTable.getSelectedRow();
    int moveUp = selRow - 1;
    // No selection gives selRow -1 and moveUp -2, and row 0 gives -1, so both are skipped; a
    // selected row is always below the row count, so no upper check is made.
    if (moveUp >= 0)
    {
      //check for VisibleColumnsTableModel
      TableModel tModel = dialog.visibleTable.getModel();
      if (tModel instanceof VisibleColumnsTableModel)
      {
        VisibleColumnsTableModel vModel = (VisibleColumnsTableModel) tModel;
        vModel.moveColumn(selRow, moveUp);
        //adjust selection
        dialog.visibleTable.clearSelection();
        // Reselecting the new index lets repeated clicks keep moving the same column upward.
        dialog.visibleTable.addRowSelectionInterval(moveUp, moveUp);
      }
    }
  }
}
