package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the dialog through access$600; it holds no other state.
 */
final class PreviewChangeRelayA implements ChangeListener {
        private ImageSetupDialog target;

        PreviewChangeRelayA(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void stateChanged(ChangeEvent e) {
         ImageSetupDialog.access$600(target, e);
        }
}
