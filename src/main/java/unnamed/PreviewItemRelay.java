package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item state changes to the dialog through access$500.
 */
final class PreviewItemRelay implements ItemListener {
        private ImageSetupDialog target;

        PreviewItemRelay(ImageSetupDialog target) {
            this.target = target;
        }

        @Override
        public final void itemStateChanged(ItemEvent e) {
          ImageSetupDialog.access$500(target, e);
        }
    }
