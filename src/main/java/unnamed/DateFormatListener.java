/*
 * Opens the date format dialog for the start or finish date column when the header menu's date
 * entry is chosen. The preference key comes from the popup's columnType: 700 for start, 800 for
 * finish, and any other type returns early. Any active cell edit is cancelled first. A new
 * DateFormatDialogListener is attached to each dialog and given the dialog before it is shown. The
 * current stored format is preselected, and the dialog is placed beside the clicked header cell.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

final class DateFormatListener implements ActionListener
{

    private ColumnHeaderPopupMenu popupMenu;

    DateFormatListener(final ColumnHeaderPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void actionPerformed(final ActionEvent event) {
        event.getActionCommand();
        String key = null;
        if (this.popupMenu.columnType == 700) {
            key = "Gantt.startDateFormat";
        }
        else {
            if (this.popupMenu.columnType != 800) {
                return;
            }
            key = "Gantt.finishDateFormat";
        }
        final JTableHeader header = (JTableHeader) this.popupMenu.lastEvent.getComponent();
        final JTable table = header.getTable();
        table.getModel();
        if (table instanceof RowShadeTable) {
            final RowShadeTable shadeTable = (RowShadeTable)table;
            // Cancelling any active edit before the dialog opens keeps a half-edited date cell
            // from staying open while the format changes.
            final boolean editCancelled = shadeTable.cancelEditing();
            if (editCancelled) {
                System.out.println("active edit killed");
            }
            else {
                System.out.println("No active edit");
            }
        }
        final Window window = SwingUtilities.getWindowAncestor(header);
        // A new listener is created for each dialog, and its dialog field is set before the dialog
        // becomes visible. The listener ignores events while that field is null.
        final DateFormatDialogListener dialogListener = new DateFormatDialogListener(this.popupMenu);
        dialogListener.dialog = DateFormatDialog.showDialog(window, true);
        dialogListener.dialog.setActionListener(dialogListener);
        dialogListener.dialog.setModal(true);
        // The preference key itself is used as the dialog title.
        dialogListener.dialog.setTitle(key);
        dialogListener.dialog.selectFormat((String) Preferences.get(key), true);
        // Converts the clicked header cell's origin to screen coordinates, so the dialog is placed
        // by that cell.
        final Rectangle bounds = header.getHeaderRect(header.columnAtPoint(this.popupMenu.lastEvent.getPoint()));
        final Point screenPoint = new Point(bounds.x, bounds.y);
        SwingUtilities.convertPointToScreen(screenPoint, header);
        bounds.x = screenPoint.x;
        bounds.y = screenPoint.y;
        WindowPlacer.placeWindowAt(dialogListener.dialog, bounds, 4, 3, 3);
        dialogListener.dialog.setVisible(true);
    }
}
