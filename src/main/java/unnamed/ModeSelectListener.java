/*
 * Passes the combo box's selected mode string to setMode, which ignores the current mode and
 * rebuilds the toolbar for a new one.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class ModeSelectListener implements ActionListener {
	ModeSelectListener(PrintView view) {
		this.view = view;
	}

	public final void actionPerformed(ActionEvent e) {
		JComboBox box = (JComboBox) e.getSource();
		String mode = (String) box.getSelectedItem();
		view.setMode(mode);
	}

	private PrintView view;
}
