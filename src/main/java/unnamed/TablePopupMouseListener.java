/*
 * Shows the table popup menu on a popup-trigger mouse event over either table. Before showing, it
 * resets the menu's state and records in the menu's fields the table, the cell under the pointer
 * and the selected rows. It first selects the clicked cell or row if that was not already
 * selected.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

final class TablePopupMouseListener extends MouseAdapter {
  private TablePopupMenu menu = null;

  TablePopupMouseListener(TablePopupMenu menu) {
    this.menu = menu;
  }

  /**
   * Both press and release are handled because platforms differ in which of the two reports
   * isPopupTrigger.
   */
  @Override
  public final void mousePressed(MouseEvent e) {
    handlePopup(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    handlePopup(e);
  }

  private void handlePopup(MouseEvent mouseEvent) {
    if (mouseEvent.isPopupTrigger() &&
        !mouseEvent.isShiftDown()) {
      if (!this.menu.isEnabled())
        return;

      this.menu.resetState();
      this.menu.getSelectionModel().clearSelection();

      Component invoker = mouseEvent.getComponent();
      if (invoker instanceof JTable) {
        this.menu.currentTable = (JTable)invoker;

        // A disabled table returns here with currentTable already set and no menu shown.
        if (this.menu.currentTable.isEnabled() == false)
          return;

        TableModel theModel = this.menu.currentTable.getModel();
        if (theModel instanceof ExtendedTableModel) {
          ((ExtendedTableModel)theModel).getColumnSource();
        }

        int row = -1;
        int col = -1;

        final JTable tempTable =  this.menu.currentTable;
        final Point popupTriggerPoint = mouseEvent.getPoint();

        // rowAtPoint and columnAtPoint return -1 outside the cells, which then counts as not
        // selected.
        row = tempTable.rowAtPoint(popupTriggerPoint);
        col = tempTable.columnAtPoint(popupTriggerPoint);
        this.menu.selectedRow = row;
        this.menu.selectedColumn = col;
        boolean selected = false;
        selected = tempTable.isRowSelected(row) &&
          tempTable.isColumnSelected(col);
        if (selected == false) {
          // A click outside the selection in the primary table selects just that whole row, or
          // nothing when the row is -1. In the other table, changeSelection with neither toggle
          // nor extend selects the single clicked cell.
          if (tempTable == this.menu.firstTable) {
            this.menu.currentTable.clearSelection();
            if (row >= 0)
              tempTable.setRowSelectionInterval(row, row);
          } else {
            tempTable.changeSelection(row, col, false, false);
          }
        }

        // Always set the selection before the selectedRows.
        this.menu.selectedRows = tempTable.getSelectedRows();

        // Want menu to be wider than default.
        Dimension dim = this.menu.getPreferredSize();
        dim.width = Math.max(dim.width, 125);
        this.menu.setPreferredSize(dim);

        // Popup the Table menu
        this.menu.show(invoker, mouseEvent.getX(), mouseEvent.getY());
      } else {
        this.menu.resetState();
      }
    }
  }
}
