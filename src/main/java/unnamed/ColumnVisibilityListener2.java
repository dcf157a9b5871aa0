package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Shows the column visibility chooser for the clicked table header.
 */
final class ColumnVisibilityListener2 implements ActionListener {

  /**
   * the owner of this event.
   */
  private TableHeaderPopupMenu owner;

  /**
   * Default constructor.
   */
  ColumnVisibilityListener2(TableHeaderPopupMenu frame) {

    owner = frame;
  }

  /**
   * @inheritDoc
   */
  public final void actionPerformed(ActionEvent ev) {

    String actionCmd = ev.getActionCommand();

    // Get the column model and table of the clicked header
    TableColumnModel tcm = null;
    // The component of the event that opened the menu is taken to be a table header; any other
    // component makes this cast throw.
    JTableHeader tHeader = (JTableHeader) owner.popupEvent.getComponent();
    tcm = tHeader.getColumnModel();
    JTable table = tHeader.getTable();

    if (tcm instanceof HiddenColumnModel) {

      boolean cancelledEdits;
      HiddenColumnModel hiddenColumnModel = (HiddenColumnModel) tcm;
      // Check to see if we are an editor
      if (table instanceof RowShadeTable) {
        // Ask it to cancel any cell being edited
        RowShadeTable rsTable = (RowShadeTable) table;
        // Any cell edit is cancelled before the chooser opens, so no editor stays open while
        // columns are shown or hidden.
        if (cancelledEdits = rsTable.cancelEditing()) {
          System.out.println("active edit killed");
        } else {
          System.out.println("No active edit");
        }
      }
      if (hiddenColumnModel != null) {
        Window parentWindow = SwingUtilities.getWindowAncestor(tHeader);

        JFrame frame = null;
        // Only a JFrame becomes the chooser's owner; under a dialog or any other window the
        // chooser gets a null owner.
        if ((parentWindow != null) && (parentWindow instanceof JFrame)) {
          frame = (JFrame) parentWindow;
        }

        ColumnSelectionDialog colChooser =
                hiddenColumnModel.createColumnChooser(frame, true);

        colChooser.setTitle("Gantt Table Column Visiblity");

        // Place the chooser at the header of the clicked column
        int column = tHeader.columnAtPoint(owner.popupEvent.getPoint());
        Rectangle headerBnds = tHeader.getHeaderRect(column);

        Point pt = null;
        pt = new Point(headerBnds.x, headerBnds.y);
        // The header rectangle of the clicked column is moved into screen coordinates, keeping its
        // width and height, before the chooser is placed against it.
        SwingUtilities.convertPointToScreen(pt, tHeader);
        headerBnds.x = pt.x;
        headerBnds.y = pt.y;

        WindowPlacer.placeWindowAt(colChooser, headerBnds, 4, 3, 3);

        colChooser.setVisible(true);
      }
    } else {
      System.out.println("not an instance of TaskTableModelAdapter");
    }
  }
} // end ColumnVisibilityListener2 definition
