/*
 * Opens the column chooser dialog when the header menu's visibility entry is chosen. It reaches
 * the header through the popup's lastEvent, so the header adapter must have shown the menu first.
 * The dialog is created only when the header's column model is a HiddenColumnModel. It is then
 * placed next to the header cell that was clicked.
 */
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

final class ColumnVisibilityListener implements ActionListener
{
    private ColumnHeaderPopupMenu popupMenu;

    ColumnVisibilityListener(final ColumnHeaderPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void actionPerformed(final ActionEvent event) {
        event.getActionCommand();
        // The event's component is the JTableHeader that the popup was shown on, because
        // HeaderPopupMouseAdapter passes it to show().
        final JTableHeader header = (JTableHeader) this.popupMenu.lastEvent.getComponent();
        final TableColumnModel columnModel = header.getColumnModel();
        final JTable table = header.getTable();
        if (columnModel instanceof HiddenColumnModel) {
            final HiddenColumnModel hiddenModel = (HiddenColumnModel)columnModel;
            if (table instanceof RowShadeTable) {
                final RowShadeTable shadeTable = (RowShadeTable)table;
                // Editing is cancelled before the modal dialog opens, so no cell editor stays
                // active while columns are shown or hidden.
                shadeTable.cancelEditing();
            }
            if (hiddenModel != null) {
                final Window window = SwingUtilities.getWindowAncestor(header);
                // The frame stays null when the header sits in a window that is not a JFrame.
                JFrame frame = null;
                if (window != null && window instanceof JFrame) {
                    frame = (JFrame)window;
                }
                final ColumnSelectionDialog dialog = hiddenModel.createColumnChooser(frame, true);
                dialog.setTitle("Gantt Table Column Visiblity");
                // Gets the clicked column's header rectangle in header coordinates and moves its
                // origin to screen coordinates, so WindowPlacer can position the dialog relative
                // to that cell on screen.
                final Rectangle bounds = header.getHeaderRect(header.columnAtPoint(this.popupMenu.lastEvent.getPoint()));
                final Point screenPoint = new Point(bounds.x, bounds.y);
                SwingUtilities.convertPointToScreen(screenPoint, header);
                bounds.x = screenPoint.x;
                bounds.y = screenPoint.y;
                WindowPlacer.placeWindowAt(dialog, bounds, 4, 3, 3);
                dialog.setVisible(true);
            }
        }
        else {
            System.out.println("not an instance of TaskTableModelAdapter");
        }
    }
}
