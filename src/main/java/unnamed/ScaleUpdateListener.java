/*
 * Runs when the update timer fires and applies both spinner values. A changed content scale is set
 * on the document, which is repaginated, and an open image setup dialog updates its label. A
 * changed zoom goes to the preview panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScaleUpdateListener implements ActionListener {
	ScaleUpdateListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintView view = this.view;
		double contentScale = ((Number) view.contentScaleModel.getNumber())
				.doubleValue();
		double zoomScale = ((Number) view.zoomScaleModel.getNumber())
				.doubleValue();
		boolean paginated = false;
		if (contentScale != view.pageable.getScale()) {
			view.pageable.setScale(contentScale);
			view.pageable.paginate();
			ImageSetupDialog d = ImageSetupDialog.getInstance(view, false);
			if (d != null)
				d.updateInputLabel();
			paginated = true;
		}
		if (zoomScale != view.getPageComponent().getZoom()) {
			// If zoom changed too, the resize and repaint below are skipped and only setZoom runs.
			paginated = false;
			view.getPageComponent().setZoom(zoomScale);
		}
		// Reached only when the content scale alone changed and the preview exists.
		if (paginated && view.pageComponent != null) {
			view.pageComponent.updateSize();
			view.pageComponent.repaint();
		}
	}

	private PrintView view;
}
