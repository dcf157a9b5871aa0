package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog on Cancel through its close method.
 */
final class PreviewActionRelay implements ActionListener {
        private ImageSetupDialog target;

        PreviewActionRelay(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
           target.close();
        }
}
