package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the dialog through access$400.
 */
final class ActionRelayG implements ActionListener {
			private ActivationDialog target;

			ActionRelayG(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
			   ActivationDialog.access$400(target, e);
			}
		}
