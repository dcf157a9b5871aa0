package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through handleCancel.
 */
final class ActionRelayB implements ActionListener {
			private ActivationDialog target;

			ActionRelayB(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleCancel(target, e);
			}
		}
