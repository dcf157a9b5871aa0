/*
 * Opens the shared options dialog from the chart context menu on its "gantt" tab. The dialog is
 * placed against the chart's visible area in screen coordinates, and nothing happens when the menu
 * has no target.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class ChartOptionsListener implements ActionListener
{
    private ChartContextMenu menu;
    ChartOptionsListener(ChartContextMenu menu) { this.menu=menu; }
    public final void actionPerformed(ActionEvent e) {

        if (menu.chart == null || menu.clickPoint == null) return;

        JFrame parent = (JFrame)SwingUtilities.getWindowAncestor(menu.chart);

        // show the gantt chart options dialog
        GlobalOptionsDialog dialog =
            GlobalOptionsDialog.getInstance(parent, true);

        // get bounds relative to the screen
        Rectangle visible = menu.chart.getVisibleRect();
        // The visible rect is in chart coordinates. Only its origin is converted to the screen, so
        // the rectangle keeps its size but moves to its screen position.
        java.awt.Point p = new java.awt.Point( visible.x, visible.y  );
        SwingUtilities.convertPointToScreen(p, menu.chart);
        visible.x = p.x;
        visible.y = p.y;

        WindowPlacer.placeWindowAt(dialog, visible,
            8, 3, 3);
        dialog.selectTabByTitle("gantt");
        dialog.setVisible(true);

    } // end actionPerformed

} // end ChartOptionsListener class
