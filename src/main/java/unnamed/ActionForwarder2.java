/*
 * Relays each action event it receives to the dialog given at construction by calling that
 * dialog's fireAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder2 implements ActionListener {

	private DateFormatDialog owner = null;

	ActionForwarder2(DateFormatDialog dialog) {
		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.fireAction(e);
	}
}
