package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through handleCancelTest.
 */
final class ActionRelayG implements ActionListener {
			private ActivationDialog target;

			ActionRelayG(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleCancelTest(target, e);
			}
		}
