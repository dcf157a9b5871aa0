/*
 * Applies a display unit chosen from the header menu's units submenu. The clicked item's label is
 * turned back into a TimeUnit, which is stored in milliseconds under the work, span or duration
 * key chosen by the popup's columnType (400, 500 or 600); any other type returns early. The task
 * model's columns are rebuilt, and the clicked column's header text is refreshed from the model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class DisplayUnitsListener implements ActionListener
{
    private ColumnHeaderPopupMenu popupMenu;

    DisplayUnitsListener(final ColumnHeaderPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void actionPerformed(final ActionEvent event) {
        final JMenuItem item = (JMenuItem)event.getSource();
        // The item's text is a TimeUnit name, because ColumnHeaderPopupMenu labels each item with
        // unit.getName().
        final TimeUnit unit = TimeUnit.forName(item.getText());
        event.getActionCommand();
        String key = null;
        if (this.popupMenu.columnType == 400) {
            key = "Gantt.workUnits";
        }
        else if (this.popupMenu.columnType == 500) {
            key = "Gantt.spanUnits";
        }
        else {
            if (this.popupMenu.columnType != 600) {
                return;
            }
            key = "Gantt.durationUnits";
        }
        // Stored as milliseconds, which is the form updateDisplayUnitsMenu reads back through
        // TimeUnit.fromMillis.
        Preferences.put(key, Long.valueOf(unit.getMillis()));
        final JTableHeader header = (JTableHeader) this.popupMenu.lastEvent.getComponent();
        final JTable table = header.getTable();
        final TaskTableModel model = (TaskTableModel)table.getModel();
        // Columns are rebuilt after the preference changes, so the column name read below comes
        // from the new state.
        model.initColumns();
        final int column = header.columnAtPoint(this.popupMenu.lastEvent.getPoint());
        final TableColumnModel columnModel = header.getColumnModel();
        // The clicked view column is converted to its model index before the name is read. For
        // example, if view column 2 shows model column 5, the header of view column 2 gets the
        // model's name for column 5.
        columnModel.getColumn(column).setHeaderValue(model.getColumnName(table.convertColumnIndexToModel(column)));
        header.revalidate();
        header.repaint();
        table.revalidate();
        table.repaint();
    }
}
