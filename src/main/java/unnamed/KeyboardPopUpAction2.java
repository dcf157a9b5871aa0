/*
 * Shows the node table popup from the keyboard (bound to Shift+F10 by NodeTablePopupMenu),
 * anchored inside the table's visible area.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public final class KeyboardPopUpAction2 extends AbstractAction {

    private NodeTablePopupMenu my_popup_menu;

    public KeyboardPopUpAction2(NodeTablePopupMenu menu) {
        my_popup_menu = menu;
    }

    public final void actionPerformed( ActionEvent event )
    {
        Object annoying_posibility = event.getSource();
        if (!(annoying_posibility instanceof JTable))
            return;
        JTable    table    = (JTable)annoying_posibility; // Shift+F10: place the popup inside the first visible selected cell
        Rectangle rect     = table.getVisibleRect();
        // With no part of the table on screen, the menu is not shown.
        if (rect == null || rect.isEmpty())
            return;
        Point     location = null;
        int[]     rows     = table.getSelectedRows();
        int[]     cols     = table.getSelectedColumns();
        // Selected rows times selected columns can include cells that are not selected, so each
        // pair is checked. The first selected cell that is partly visible wins.
        search:
        for (int row : rows)        for (int col : cols)
            if (table.isCellSelected( row, col )) {
                Rectangle cellRect  = table.getCellRect( row, col, true );
                Rectangle visibleRect = rect;
                if (!(visibleRect = visibleRect.intersection( cellRect )).isEmpty()) {
                    Rectangle box = visibleRect;
                    // The anchor is a quarter of the way into the cell's visible part: a part at x
                    // 100, y 40, 80 wide and 16 high gives (120, 44).
                    location = new Point(box.x + box.width / 4, box.y + box.height / 4);
                    break search;
                }
            }
        // Fallback: a quarter of the way into the table's visible area.
        if (location == null) {
            location = new Point(rect.x + rect.width / 4, rect.y + rect.height / 4);
        }
        my_popup_menu.showPopupAt( table, location );

    }
}
