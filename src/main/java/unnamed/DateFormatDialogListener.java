/*
 * Receives the date format dialog's actions and stores the chosen format under the start or finish
 * date preference. The key depends on the popup's columnType: 700 uses the start date key, 800 the
 * finish date key, and any other type does nothing. A Cancel command, matched ignoring case,
 * stores nothing. After a format is stored, the table is revalidated and repainted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public final class DateFormatDialogListener implements ActionListener
{

    /**
     * Assigned by DateFormatListener right after the dialog is created; while it is null,
     * actionPerformed returns without doing anything.
     */
    DateFormatDialog dialog;
    private ColumnHeaderPopupMenu popupMenu;

    public DateFormatDialogListener(final ColumnHeaderPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
        this.dialog = null;
    }

    public final void actionPerformed(final ActionEvent event) {
        if (event == null) {
            return;
        }
        if (this.dialog == null) {
            return;
        }
        final String command = event.getActionCommand();
        if ("Cancel".equalsIgnoreCase(command)) {
            return;
        }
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
        String format;
        // A null selection leaves the preference and the table untouched.
        if ((format = this.dialog.getSelectedFormat()) != null) {
            Preferences.put(key, format);
            final JTableHeader header = (JTableHeader) this.popupMenu.lastEvent.getComponent();
            final JTable table = header.getTable();
            table.revalidate();
            table.repaint();
        }
    }
}
