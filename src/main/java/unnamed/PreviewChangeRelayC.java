package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the dialog through access$800; it holds no other state.
 */
final class PreviewChangeRelayC implements ChangeListener {
        private ImageSetupDialog target;

        PreviewChangeRelayC(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
            ImageSetupDialog.access$800(target, e);
        }
}
