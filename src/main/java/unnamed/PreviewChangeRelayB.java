package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the dialog through access$700; it holds no other state.
 */
final class PreviewChangeRelayB implements ChangeListener {
        private ImageSetupDialog target;

        PreviewChangeRelayB(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
            ImageSetupDialog.access$700(target, e);
        }
}
