/*
 * Popup menu with a single item that renumbers every node of either the calendar model or the task
 * model. It opens from the popup trigger on a table header.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public final class RenumberPopupMenu extends JPopupMenu {
    String modelType = null;

    public RenumberPopupMenu(final JTableHeader componentToWatch, final String modelType) {
        // Only the two names are accepted: a null modelType throws NullPointerException here, and
        // any other value throws IllegalArgumentException. The field stores the literal, not the
        // argument, so it is the identical string object that RenumberActionListener compares
        // against.
        if (modelType.equals("CalendarModel")) {
            this.modelType = "CalendarModel";
        }
        else {
            if (!modelType.equals("TaskModel")) {
                throw new IllegalArgumentException("Invalid modelType for ReNumberingPopUp: " + modelType);
            }
            this.modelType = "TaskModel";
        }
        final JMenuItem component;
        (component = new JMenuItem("Re-Number All Nodes")).addActionListener(new RenumberActionListener(this));
        this.add(component);
        // The mouse listener stays registered on the header for as long as the header lives.
        componentToWatch.addMouseListener(new PopupTriggerListener(this));
    }
}
