/*
 * Opens the shared image setup dialog for the view, placing it next to the Image Setup button
 * before showing it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImageSetupListener implements ActionListener {
	ImageSetupListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		ImageSetupDialog d = ImageSetupDialog.getInstance(view, true);
		WindowPlacer.placeRelativeTo(d, view.imageSetupButton, 6, 3, 3);
		d.setVisible(true);
	}

	private PrintView view;
}
