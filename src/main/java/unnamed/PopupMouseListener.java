/*
 * Opens the chart's popup menu at the mouse position on the platform's popup trigger. Both press
 * and release are checked because platforms differ in which event reports the trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * PopupMouseListener.java	   <p/>
 * Shows the popup menu on the platform's popup trigger.
 */
public final class PopupMouseListener extends MouseAdapter
{
   private TimeLinePopupMenu menu;

   public PopupMouseListener(TimeLinePopupMenu m)
   {
      menu = m;
   }

   @Override
   public final void mousePressed(MouseEvent evt)
   {
      maybeShowPopup(evt);
   }

   @Override
   public final void mouseReleased(MouseEvent evt)
   {
      maybeShowPopup(evt);
   }

   private void maybeShowPopup(MouseEvent evt)
   {
      // A trigger with Shift held is left alone.
      if (evt.isPopupTrigger() && evt.isShiftDown() == false)
         menu.showAt(evt.getComponent(), evt.getPoint());
   }
}
