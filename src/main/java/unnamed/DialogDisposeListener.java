/*
 * Timer action that disposes the view's progress dialog and nulls the field, so the next
 * showPrintDialog builds a new one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogDisposeListener implements ActionListener {
	DialogDisposeListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		PrintView view = this.view;
		if (view.printDialog != null) {
			view.printDialog.dispose();
			view.printDialog = null;
		}
	}

	private PrintView view;
}
