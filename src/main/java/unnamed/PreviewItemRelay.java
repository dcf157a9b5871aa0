package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Restarts the dialog's refresh timer on each type change.
 */
final class PreviewItemRelay implements ItemListener {
        private ImageSetupDialog target;

        PreviewItemRelay(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void itemStateChanged(ItemEvent e) {
          target.refreshTimer.restart();
        }
    }
