/*
 * Turns the HTML-mode controls and the close button off or on for a watched window. While the
 * window is showing, save, image setup, the mode selector and close are disabled and close loses
 * its tooltip. Otherwise they are re-enabled, and image setup shows the current image type as
 * tooltip. Activation and closing run the same code.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowStateListener extends WindowAdapter {
	WindowStateListener(PrintView view) {
		this.view = view;
	}

	public final void windowActivated(WindowEvent e) {
		Window w = e.getWindow();
		PrintView view = this.view;
		boolean toClose = w.isShowing();
		if (toClose) {
			// The save and image setup buttons exist only after HTML mode was entered, so events
			// must not arrive before then.
			view.saveButton.setEnabled(false);
			view.imageSetupButton.setEnabled(false);
			view.modeSelector.setEnabled(false);
			view.closeButton.setEnabled(false);
			view.closeButton.setToolTipText(null);
		} else {
			view.saveButton.setEnabled(true);
			view.imageSetupButton.setEnabled(true);
			view.modeSelector.setEnabled(true);
			view.closeButton.setEnabled(true);
			if (view.imageSettings != null) {
				String type = view.imageSettings.getImageType();
				view.imageSetupButton.setToolTipText(type);
			}
		}
	}

	public final void windowClosed(WindowEvent e) {
		Window w = e.getWindow();
		PrintView view = this.view;
		// A closed window is normally no longer showing, so this usually takes the enabling
		// branch.
		boolean toClose = w.isShowing();
		if (toClose) {
			view.saveButton.setEnabled(false);
			view.imageSetupButton.setEnabled(false);
			view.modeSelector.setEnabled(false);
			view.closeButton.setEnabled(false);
			view.closeButton.setToolTipText(null);
		} else {
			view.saveButton.setEnabled(true);
			view.imageSetupButton.setEnabled(true);
			view.modeSelector.setEnabled(true);
			view.closeButton.setEnabled(true);
			if (view.imageSettings != null) {
				String type = view.imageSettings.getImageType();
				view.imageSetupButton.setToolTipText(type);
			}
		}
	}

	private PrintView view;
}
