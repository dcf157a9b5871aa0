package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through handleOk.
 */
final class ActionRelayA implements ActionListener {
			private ActivationDialog target;

			ActionRelayA(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleOk(target, e);
			}
		}
