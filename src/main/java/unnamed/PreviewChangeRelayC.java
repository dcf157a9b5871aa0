package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Restarts the dialog's refresh timer on each change; it holds no other state.
 */
final class PreviewChangeRelayC implements ChangeListener {
        private ImageSetupDialog target;

        PreviewChangeRelayC(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
            target.refreshTimer.restart();
        }
}
