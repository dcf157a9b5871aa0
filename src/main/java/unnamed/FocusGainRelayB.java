package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes focus-gained events to selectFieldText, the handler every focus relay shares.
 */
final class FocusGainRelayB extends FocusAdapter {
			private ActivationDialog target;

			FocusGainRelayB(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void focusGained(FocusEvent e) {
			   ActivationDialog.selectFieldText(target, e);
			}
		}
