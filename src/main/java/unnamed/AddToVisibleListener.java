/*
 * Handles the ">>" button of ColumnSelectionDialog by restoring each row selected in the available
 * table through HiddenColumnsTableModel.restoreColumn.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

final class AddToVisibleListener
    implements ActionListener
{
  private ColumnSelectionDialog dialog;

  AddToVisibleListener(ColumnSelectionDialog availableDialog)
  {
    super();
    dialog = availableDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    int[] selectedRows = dialog.availableTable.getSelectedRows();
    int rowCount = selectedRows.length;
    if (rowCount > 0)
    {
      //check model type
      TableModel theModel = dialog.availableTable.getModel();
      // Any other model type, such as the dialog's initial DefaultTableModel, makes the click do
      // nothing.
      if (theModel instanceof HiddenColumnsTableModel)
      {
        HiddenColumnsTableModel hiddenModel = (HiddenColumnsTableModel) theModel;
        // Walks the selection from last to first. With rows {1, 3} selected, 3 is restored before
        // 1, so a removal at a higher index cannot shift a lower index that is still waiting.
        for (int tIndex = selectedRows.length - 1; tIndex>= 0; tIndex--)
        {
          int colIndex = selectedRows[tIndex];
          hiddenModel.restoreColumn(colIndex);
        }
      }
    }
  }
}
