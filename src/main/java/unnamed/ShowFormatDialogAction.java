/*
 * Opens the format dialog beside the chart each time the menu item fires. It finds the chart's
 * owning JFrame, or passes null when the chart is not in one, and takes the dialog from
 * TimeLineFormatDialog.getInstance. A new FormatDialogListener is wired into the dialog, which is
 * made non-modal and placed against the chart's visible area in screen coordinates.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * ShowFormatDialogAction.java
 *
 * Opens the TimeLine format dialog next to the chart.
 */
final class ShowFormatDialogAction implements ActionListener
{
      private TimeLinePanel chart;
      private TimeLinePopupMenu menu;

      ShowFormatDialogAction(TimeLinePopupMenu m, TimeLinePanel aChart)
      {
         menu = m;
         chart = aChart;
      }

      @Override
      public final void actionPerformed( ActionEvent ignored )
      {
         Window win;
         FormatDialogListener listener;
         JFrame frame;
         String title = "TimeLine Format Dialog";
         Rectangle pnl;

         win = SwingUtilities.getWindowAncestor(chart);
         frame = null;
         if (win != null && win instanceof JFrame)
            frame = (JFrame)win;

         listener = new FormatDialogListener(menu);

         // Setting the field lets the listener read the dialog's selected row; it ignores every
         // action while the field is null.
         listener.dialog = TimeLineFormatDialog.getInstance(frame, true);
         listener.dialog.setDialogListener(listener);
         listener.dialog.setModal(false);
         listener.dialog.setTitle(title);

         // getVisibleRect is in the chart's own coordinates, so its corner is converted to screen
         // coordinates before WindowPlacer positions the dialog; width and height stay as they
         // are.
         pnl = chart.getVisibleRect();
         Point pt = new Point(pnl.x, pnl.y);
         SwingUtilities.convertPointToScreen(pt, chart);
         pnl.x = pt.x;
         pnl.y = pt.y;

         WindowPlacer.placeWindowAt(listener.dialog, pnl,
                                       6,
                                       3,
                                       3);
         listener.dialog.setVisible(true);
      }

} // ShowFormatDialogAction
