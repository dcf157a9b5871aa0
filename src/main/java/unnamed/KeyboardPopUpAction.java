/*
 * Keyboard entry point for GanttPopupMenu, bound to Shift+F10 on each table. It finds a point
 * inside the table's visible area, preferably over a selected cell, and calls showPopup with it,
 * just as a mouse click would.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

public final class KeyboardPopUpAction extends AbstractAction
{

    private GanttPopupMenu popupMenu;

    public KeyboardPopUpAction(final GanttPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (source instanceof JTable) {
            final JTable table = (JTable)source;
            final Rectangle visibleRect = table.getVisibleRect();
            // Nothing is shown when the table has no visible area.
            if (visibleRect == null || visibleRect.isEmpty()) {
                return;
            }
            // place the popup over the first visible selected cell, else over the visible area
            Point point = null;
            final int[] rows = table.getSelectedRows();
            final int[] columns = table.getSelectedColumns();
            // Searches selected rows and columns in order for the first selected cell that is at
            // least partly visible. The outer loop stops once a point has been found.
            for (final int row : rows) {
                if (point != null) {
                    break;
                }
                for (final int column : columns) {
                    if (table.isCellSelected(row, column)) {
                        final Rectangle cellRect = visibleRect.intersection(table.getCellRect(row, column, true));
                        if (!cellRect.isEmpty()) {
                            // The point lies a quarter of the way into the visible part of the
                            // cell. For example, a visible part at x 100, y 40, width 80 and
                            // height 16 gives the point (120, 44).
                            point = new Point(cellRect.x + cellRect.width / 4, cellRect.y + cellRect.height / 4);
                            break;
                        }
                    }
                }
            }
            if (point == null) {
                // With no visible selected cell, the point is a quarter of the way into the
                // visible area.
                point = new Point(visibleRect.x + visibleRect.width / 4, visibleRect.y + visibleRect.height / 4);
            }
            this.popupMenu.showPopup(table, point);
        }
    }
}
