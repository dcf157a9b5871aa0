/*
 * Opens the chart's popup menu from the keyboard at a point a quarter of the way into the source
 * component's visible area, and does nothing when the source is not a JComponent or none of it is
 * visible.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * PopupKeyAction.java
 *
 * Shows the popup menu from the keyboard.
 */

public final class PopupKeyAction extends AbstractAction
{
   	private TimeLinePopupMenu menu;

	public PopupKeyAction(TimeLinePopupMenu mnu)
	{
      super();
		menu = mnu;
	}

   @Override
   public final void actionPerformed(ActionEvent evt)
	{Object src;
      JComponent jc;
      Rectangle r;
      Point pt;
		src = evt.getSource();

      if ((src instanceof JComponent) == false)
			return;

      jc = (JComponent)src;
		r = jc.getVisibleRect();
		if (r == null || r.isEmpty() == true)
			return;

		// For a visible rect at (0,0) sized 400 by 200 the menu opens at (100,50).
		pt = new Point(r.x + (r.width / 4), r.y + (r.height / 4));
      menu.showAt(jc, pt);
		return;
	}
}
