/*
 * Opens the shared options dialog on its "fte" tab, placed against the chart's visible area
 * converted to screen coordinates. It does nothing when the context menu has no chart or click
 * point.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class FteWorkListener implements ActionListener
{
    private ChartContextMenu menu;
    FteWorkListener(ChartContextMenu menu) { this.menu=menu; }

    public final void actionPerformed(ActionEvent e) {
        if ( menu.chart == null || menu.clickPoint == null) return;
        JFrame parent = (JFrame)SwingUtilities.getWindowAncestor(menu.chart);

        // show the options dialog
        GlobalOptionsDialog dialog = GlobalOptionsDialog.getInstance(parent, true);
        // get bounds relative to the screen
        Rectangle visible = menu.chart.getVisibleRect();
        // Only the origin is converted to screen coordinates; the visible rect's width and height
        // carry over unchanged.
        java.awt.Point p = new java.awt.Point(visible.x, visible.y);

        SwingUtilities.convertPointToScreen(p, menu.chart);
        visible.x = p.x;
        visible.y = p.y;
        WindowPlacer.placeWindowAt( dialog, visible, 8
              , 3, 3);
        dialog.selectTabByTitle("fte");
        dialog.setVisible(true);
    } // end actionPerformed
} // end FteWorkListener class
