/*
 * Handles the Close button: if the view still has an owner, clears the print, printer and paper
 * button tooltips, asks the owner to refresh, then drops the owner so later clicks do nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {
	CloseListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintView view = this.view;
		if (view.owner != null) {
			if (view.printButton != null)
				view.printButton.setToolTipText(null);
			if (view.printerSelectButton != null)
				view.printerSelectButton.setToolTipText(null);
			if (view.paperSelectButton != null)
				view.paperSelectButton.setToolTipText(null);
			if (view.owner != null)
				view.owner.refresh();
			view.owner = null;
		}
	}

	private PrintView view;
}
