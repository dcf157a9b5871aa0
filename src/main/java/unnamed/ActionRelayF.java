package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through handleRunTest.
 */
final class ActionRelayF implements ActionListener {
			private ActivationDialog target;

			ActionRelayF(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleRunTest(target, e);
			}
		}
