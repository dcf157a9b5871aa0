package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through handleSubmit.
 */
final class ActionRelayE implements ActionListener {
			private ActivationDialog target;

			ActionRelayE(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleSubmit(target, e);
			}
		}
