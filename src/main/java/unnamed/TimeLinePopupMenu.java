/*
 * Builds the chart's one-item popup menu, whose item opens the format dialog through
 * ShowFormatDialogAction, and attaches it to the chart for both mouse popup triggers and
 * Shift+F10. The chart field is shared: FormatDialogListener reaches the chart through it to zoom
 * to the chosen row.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * TimeLinePopupMenu.java
 *
 * This class creates a popup menu item for the chart.
 */
public final class TimeLinePopupMenu extends JPopupMenu
{
	TimeLinePanel chart;

   public TimeLinePopupMenu( TimeLinePanel aChart )
   {
      JMenuItem menuItem;
      chart = aChart;
      menuItem = new JMenuItem("TimeLine Format...");

      menuItem.addActionListener(new ShowFormatDialogAction(this, aChart) );
      this.add(menuItem);

		PopupMouseListener mouseListener = new PopupMouseListener(this);
		PopupKeyAction popupKeyActn = new PopupKeyAction(this);

		// With a null chart the menu is built but not attached to any mouse or key input.
		if (aChart != null)
		{
			setInvoker(aChart);

			// listen for mouse input
			aChart.addMouseListener(mouseListener);

			// The SHIFT+F10 key...
			InputMap inputMap = aChart.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// Shift+F10 is bound in both the ancestor and the focused input maps, so it works
			// whether the chart or one of its children has focus; both bindings lead to the same
			// action.
			KeyStroke shiftF10 = KeyStroke.getKeyStroke (KeyEvent.VK_F10, KeyEvent.SHIFT_MASK);
			inputMap.put(shiftF10, "keyBoardPopUp");
			inputMap = aChart.getInputMap(JComponent.WHEN_FOCUSED);
			shiftF10 = KeyStroke.getKeyStroke (KeyEvent.VK_F10, KeyEvent.SHIFT_MASK);
			inputMap.put(shiftF10, "keyBoardPopUp");
			ActionMap posInfoActionMap = aChart.getActionMap();
			posInfoActionMap.put("keyBoardPopUp", popupKeyActn);
			aChart.getActionMap().put("keyBoardPopUp", popupKeyActn);
		}
	}


	/**
    * Shows the popup menu at the given point
	 * @param junk
	 * @param pt
	 */
	public final void showAt(Component junk, Point pt)
	{
		// A disabled menu ignores both mouse and keyboard requests.
		if (!isEnabled())
			return;

		TimeLinePopupMenu popUp = this;
		popUp.show(junk, pt.x, pt.y);
		return;
	}
}
