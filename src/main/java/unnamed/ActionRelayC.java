package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls handleActivationTimer on the dialog; the event itself is not passed.
 */
final class ActionRelayC implements ActionListener {
			private ActivationDialog target;

			ActionRelayC(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleActivationTimer(target);
			}
		}
