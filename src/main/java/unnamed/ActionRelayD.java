package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls handleTestTimer on the dialog; the event itself is not passed.
 */
final class ActionRelayD implements ActionListener {
			private ActivationDialog target;

			ActionRelayD(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.handleTestTimer(target);
			}
		}
