package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Passes focus-gained events to selectFieldText, the handler every focus relay shares.
 */
final class FocusGainRelayE extends FocusAdapter {
			private ActivationDialog target;

			FocusGainRelayE(ActivationDialog target) {
				this.target = target;
			}

			@Override
			public final void focusGained(FocusEvent e) {
			   ActivationDialog.selectFieldText(target, e);
			}
		}
