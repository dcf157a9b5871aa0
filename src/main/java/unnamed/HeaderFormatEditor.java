/*
 * Edits a date-format string in a JTable cell through a modal DateFormatDialog. openEditor records
 * table, row and column for a DialogHandler, which writes the chosen format back to that cell; the
 * dialog starts with the cell's current value and sits below the cell's right edge. closeDialog
 * closes it only while this editor's handler is still its listener.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public final class HeaderFormatEditor extends DelegatingCellEditor {

  JTable table;
  int row;
  int column;
  private DialogHandler dialogHandler = null;

  public HeaderFormatEditor(TableCellEditor delegate) {
    super(delegate);
  }
  
  @Override
  final protected void openEditor(JTable table, int row, int col) {
    this.table = table;
    this.row = row;
    this.column = col;
    Window window = SwingUtilities.getWindowAncestor(table);
    
    Object obj = table.getValueAt(row, col);
    
    dialogHandler = new DialogHandler(this);
    
    dialogHandler.dialog = DateFormatDialog.showDialog(window, true);
    dialogHandler.dialog.setActionListener(dialogHandler);
    dialogHandler.dialog.setModal(true);
    // Row and column are shown 1-based; e.g. cell (0, 2) gets the title suffix (1, 3).
    dialogHandler.dialog.setTitle("TimeLine Header Date Format (row, col): ("
      + (row+1) + ", " + (col+1) + ")");
    
    // initialize dialog with our format string
    dialogHandler.dialog.selectFormat((String)obj, true);

    Rectangle targetBounds = table.getCellRect(row, col, true);
    
    Point origin = new Point(targetBounds.x, targetBounds.y);
    
    // getCellRect gives table coordinates, while placeWindowAt expects screen coordinates, so the
    // origin is converted first.
    SwingUtilities.convertPointToScreen(origin, table);
    
    targetBounds.x = origin.x;
    targetBounds.y = origin.y;
    
    // place the dialog below the right edge of the cell so that we don't
    // obscure the cell
    WindowPlacer.placeWindowAt(dialogHandler.dialog, targetBounds, 4, 3, 3);
    
    dialogHandler.dialog.setVisible(true);
  }
  
  final public void closeDialog() {
    if (dialogHandler == null)
      return;
    if (dialogHandler.dialog == null)
      return;
    if (dialogHandler.dialog.getActionListener() != dialogHandler)
      return;
    dialogHandler.dialog.close();
  }
}
