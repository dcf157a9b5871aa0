/*
 * Context menu for a table header that offers three entries: column visibility, date format and
 * display units, each handled by its own listener class. The constructor registers a
 * HeaderPopupMouseAdapter on the header and builds all three entries once. Before showing the
 * menu, that adapter records the clicked column's model index in columnType and the triggering
 * event in lastEvent. The listeners read both fields back to choose a preference key and to find
 * the header, table and clicked column, so both must be set before any entry's action runs.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public final class ColumnHeaderPopupMenu extends JPopupMenu
{

    /**
     * Model index of the header column that last opened the menu. It starts at -10, which matches
     * none of the date or unit keys, so no unit is marked and no key is chosen until a header
     * click sets it.
     */
    int columnType;
    /**
     * Mouse event that opened the menu; listeners take the header from its component and the
     * clicked column from its point.
     */
    MouseEvent lastEvent;
    JMenuItem columnVisibilityItem;
    JMenuItem dateFormatItem;
    JMenu displayUnitsMenu;

    /**
     * Builds the entries in the order visibility, date format, display units, which is their order
     * in the menu. The initial level 10 leaves the seconds unit enabled.
     */
    public ColumnHeaderPopupMenu(final JTableHeader header) {
        super();
        this.columnType = -10;
        this.lastEvent = null;
        this.columnVisibilityItem = null;
        this.dateFormatItem = null;
        this.displayUnitsMenu = null;
        header.addMouseListener(new HeaderPopupMouseAdapter(this));
        this.getColumnVisibilityItem();
        this.getDateFormatItem();
        this.updateDisplayUnitsMenu(10);
    }

    /**
     * Created and added to the menu on the first call only; later calls return the same item, so
     * calling it again never adds a duplicate.
     */
    final JMenuItem getColumnVisibilityItem() {
        if (this.columnVisibilityItem == null) {
            this.columnVisibilityItem = new JMenuItem("Column Visibility...");
            this.columnVisibilityItem.setActionCommand("Column Visibility...");
            final ColumnVisibilityListener listener = new ColumnVisibilityListener(this);
            this.columnVisibilityItem.addActionListener(listener);
            this.add(this.columnVisibilityItem);
        }
        return this.columnVisibilityItem;
    }

    final JMenuItem getDateFormatItem() {
        if (this.dateFormatItem == null) {
            this.dateFormatItem = new JMenuItem("Date Format...");
            this.dateFormatItem.setActionCommand("Format");
            final DateFormatListener listener = new DateFormatListener(this);
            this.dateFormatItem.addActionListener(listener);
            this.add(this.dateFormatItem);
        }
        return this.dateFormatItem;
    }

    // the seconds item is only enabled when level is 10
    final JMenu updateDisplayUnitsMenu(final int level) {
        // On the first call builds one item per TimeUnit, labelled with the unit's name;
        // DisplayUnitsListener later maps that text back with TimeUnit.forName.
        if (this.displayUnitsMenu == null) {
            final DisplayUnitsListener listener = new DisplayUnitsListener(this);
            this.displayUnitsMenu = new JMenu("Display Units");
            for (final TimeUnit unit : TimeUnit.values()) {
                final JMenuItem item = new JMenuItem(unit.getName());
                item.addActionListener(listener);
                this.displayUnitsMenu.add(item);
            }
            this.add(this.displayUnitsMenu);
        }
        if (this.displayUnitsMenu == null) {
            System.out.println("YIKES, this should not bee!!!");
            return null;
        }
        // The column type chooses which stored preference holds the current unit; any other type
        // leaves current null, so no item gets marked.
        String key = null;
        if (this.columnType == 400) {
            key = "Gantt.workUnits";
        }
        else if (this.columnType == 500) {
            key = "Gantt.spanUnits";
        }
        else if (this.columnType == 600) {
            key = "Gantt.durationUnits";
        }
        TimeUnit current = null;
        if (key != null) {
            // The preference stores the unit as a Long millisecond count, and fromMillis turns it
            // back into a TimeUnit for comparing with item labels.
            final Long code = (Long)Preferences.get(key);
            current = TimeUnit.fromMillis(code.longValue());
        }
        for (int index = this.displayUnitsMenu.getItemCount() - 1; index >= 0; --index) {
            final JMenuItem item = this.displayUnitsMenu.getItem(index);
            if (item != null) {
                if (TimeUnit.SEC.getName().equals(item.getText())) {
                    if (level == 10) {
                        item.setEnabled(true);
                    }
                    else {
                        item.setEnabled(false);
                    }
                }
                // Every border is cleared first, so after repeated opens only the current unit
                // carries the bevel border.
                item.setBorder(null);
                if (current != null && current.getName().equals(item.getText())) {
                    item.setBorder(BorderFactory.createBevelBorder(1));
                }
            }
        }
        return this.displayUnitsMenu;
    }
}
