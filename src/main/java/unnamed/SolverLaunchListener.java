/*
 * Opens the global options dialog on its "solver" tab, placed against the chart's visible area in
 * screen coordinates. Does nothing unless the context menu holds both a chart and a click point.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

final class SolverLaunchListener implements ActionListener
{
   private ChartContextMenu menu;
   SolverLaunchListener(ChartContextMenu     menu) { this.menu = menu; }
   public final void actionPerformed(ActionEvent e)
   {
      if (menu.chart != null && menu.clickPoint != null) {
         // The chart's window ancestor must be a JFrame, or the cast throws.
         JFrame                frame = (JFrame) SwingUtilities.getWindowAncestor(menu.chart);
         GlobalOptionsDialog   dialog;
         Rectangle               world;
         Point                 point;

         dialog = GlobalOptionsDialog.getInstance(frame, true);
         // The visible rectangle is in chart coordinates. Only its corner is converted to screen
         // coordinates, and its width and height are kept before WindowPlacer uses it.
         world  = menu.chart.getVisibleRect();
         point  = new Point(world.x, world.y);
         SwingUtilities.convertPointToScreen(point, menu.chart);
         world.x = point.x;
         world.y = point.y;

         WindowPlacer.placeWindowAt(dialog, world, 8, 3, 3);
         dialog.selectTabByTitle("solver");
         dialog.setVisible(true);
      }
   }
}//end class SolverLaunchListener
