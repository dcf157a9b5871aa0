/*
 * Opens the chart context menu at the mouse point; both press and release are checked because
 * platforms differ in which one is the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PopupMouseAdapter extends MouseAdapter {
	private ChartContextMenu popupController;

	public PopupMouseAdapter(ChartContextMenu controller) {
		super();
		popupController = controller;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) { maybeShowPopup(e); }
	@Override
	public final void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
	private void maybeShowPopup(MouseEvent event) {
		if(!event.isPopupTrigger()) return;
		// Holding Shift suppresses the menu.
		if (event.isShiftDown()) return;
		popupController.showFor(event.getComponent(), event.getPoint());
	}
}
