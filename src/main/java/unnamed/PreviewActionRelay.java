package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, unchanged, to the dialog through access$400.
 */
final class PreviewActionRelay implements ActionListener {
        private ImageSetupDialog target;

        PreviewActionRelay(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
           ImageSetupDialog.access$400(target, e);
        }
}
