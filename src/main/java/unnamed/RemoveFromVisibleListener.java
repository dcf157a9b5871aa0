/*
 * Hides the rows selected in the visible table through VisibleColumnsTableModel.hideColumn, but
 * stops once the table is down to one row, so at least one column stays visible.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

final class RemoveFromVisibleListener
    implements ActionListener
{
  private ColumnSelectionDialog dialog;

  RemoveFromVisibleListener(ColumnSelectionDialog availableDialog)
  {
    super();
    dialog = availableDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int[] selectedRows = dialog.visibleTable.getSelectedRows();
    int rowCount = selectedRows.length;
    if (rowCount > 0)
    {
      //check model type
      TableModel theModel = dialog.visibleTable.getModel();
      if (theModel instanceof VisibleColumnsTableModel)
      {
        VisibleColumnsTableModel visibleModel = (VisibleColumnsTableModel) theModel;
        //remove in reverse order
        for (int tIndex = selectedRows.length - 1; tIndex>= 0; tIndex--)
        {
          int colIndex = selectedRows[tIndex];
          // The row count is read again on each pass, so it reflects the rows hidden by earlier
          // passes.
          int tableRows = dialog.visibleTable.getRowCount();
          if (tableRows > 1)
            //remove from the visible list
            visibleModel.hideColumn(colIndex);
          else
            //done if only 1 left must be one visible
            break;
        }
      }
    }
  }
}
