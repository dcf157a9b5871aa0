/*
 * Moves the selected row of the visible table down one place through
 * VisibleColumnsTableModel.moveColumn, then keeps the selection on the moved row.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

final class MoveDownListener
    implements ActionListener
{
  private ColumnSelectionDialog dialog;

  MoveDownListener(ColumnSelectionDialog availableDialog)
  {
    super();
    dialog = availableDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // getSelectedRow returns only the first selected row, or -1 with no selection, so only one row
    // moves per click.
    int selRow = dialog.visibleTable.getSelectedRow();
    // With 5 rows and row 4 selected, moveDown is 5, which fails the bound check below, so the
    // last row stays put.
    int moveDown = selRow + 1;
    TableModel tModel = dialog.visibleTable.getModel();
    if (tModel instanceof VisibleColumnsTableModel)
    {
      VisibleColumnsTableModel vModel = (VisibleColumnsTableModel) tModel;
      //nothing to move without a selection
      if (selRow >= 0 && moveDown < vModel.getRowCount())
      {
        vModel.moveColumn(selRow, moveDown);
        //adjust selection
        dialog.visibleTable.clearSelection();
        // Reselecting the new index lets repeated clicks keep moving the same column downward.
        dialog.visibleTable.addRowSelectionInterval(moveDown, moveDown);
      }
    }
  }
}
