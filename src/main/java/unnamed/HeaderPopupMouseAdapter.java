/*
 * Shows the column header menu when the platform's popup trigger occurs on a table header, and
 * first sets up the menu for the clicked column. The clicked view column is converted to a model
 * index. That index becomes the popup's columnType, and it decides which entries are enabled.
 * Model columns 400, 500 and 600 enable the display units submenu. Columns 700 and 800 enable the
 * date format entry. Every column enables column visibility. The event is stored in lastEvent
 * before show(), so the entry listeners can find the header and column.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

final class HeaderPopupMouseAdapter extends MouseAdapter
{
    private ColumnHeaderPopupMenu popupMenu;

    HeaderPopupMouseAdapter(final ColumnHeaderPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    /**
     * Both press and release are checked because platforms differ on which of the two reports the
     * popup trigger.
     */
    public final void mousePressed(final MouseEvent event) {
        this.showPopupIfTrigger(event);
    }

    public final void mouseReleased(final MouseEvent event) {
        this.showPopupIfTrigger(event);
    }

    private void showPopupIfTrigger(final MouseEvent event) {
        if (event.isPopupTrigger()) {
            final JTableHeader header = (JTableHeader) event.getComponent();
            final JTable table = header.getTable();
            table.getModel();
            // The switch uses the model index, so reordering columns in the view does not change
            // which entries a column gets.
            final int modelColumn = table.convertColumnIndexToModel(header.columnAtPoint(event.getPoint()));
            switch (modelColumn) {
                case 400: {
                    this.popupMenu.columnType = 400;
                    // Level 15 disables the seconds unit for this column, while the 600 column
                    // below passes 10 and keeps seconds enabled.
                    this.popupMenu.updateDisplayUnitsMenu(15);
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(false);
                    this.popupMenu.displayUnitsMenu.setEnabled(true);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
                case 600: {
                    this.popupMenu.columnType = 600;
                    this.popupMenu.updateDisplayUnitsMenu(10);
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(false);
                    this.popupMenu.displayUnitsMenu.setEnabled(true);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
                case 500: {
                    this.popupMenu.columnType = 500;
                    this.popupMenu.updateDisplayUnitsMenu(15);
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(false);
                    this.popupMenu.displayUnitsMenu.setEnabled(true);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
                case 700: {
                    this.popupMenu.columnType = 700;
                    // Only returns the item that the constructor already built; the call adds
                    // nothing new.
                    this.popupMenu.getDateFormatItem();
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(true);
                    this.popupMenu.displayUnitsMenu.setEnabled(false);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
                case 800: {
                    this.popupMenu.columnType = 800;
                    this.popupMenu.getDateFormatItem();
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(true);
                    this.popupMenu.displayUnitsMenu.setEnabled(false);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
                default: {
                    // Unmatched indexes are still stored, so the date and unit listeners see a
                    // type they do not handle and return without acting.
                    this.popupMenu.columnType = modelColumn;
                    this.popupMenu.getColumnVisibilityItem();
                    this.popupMenu.columnVisibilityItem.setEnabled(true);
                    this.popupMenu.dateFormatItem.setEnabled(false);
                    this.popupMenu.displayUnitsMenu.setEnabled(false);
                    this.popupMenu.lastEvent = event;
                    this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
                    break;
                }
            }
        }
    }
}
