/*
 * Action that opens a chart context menu for a JComponent source, for use where no mouse position
 * exists.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Shows the context menu for the source component, placed inside its visible area.
 */
public final class PopupActionListener extends AbstractAction {
	private ChartContextMenu popupController;
	public PopupActionListener(ChartContextMenu controller) {
		super();
		popupController		= controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object eventSource		= e.getSource();
		if(!(eventSource instanceof JComponent)) return;
		JComponent ownerPanel	= (JComponent)eventSource;
		Rectangle rect			= ownerPanel.getVisibleRect();
		// A non-JComponent source or an empty visible area shows no menu.
		if (rect==null || rect.isEmpty())
			return;
		// Anchors the menu a quarter of the way into the visible area, e.g. a 400x200 rect at
		// (0,0) gives (100,50).
		Point pos	= new Point(rect.x + (rect.width / 4), rect.y + (rect.height / 4));
		popupController.showFor(ownerPanel, pos);
	}
}
