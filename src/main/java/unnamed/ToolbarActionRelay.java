/*
 * Forwards each action event, together with the ActionHandler it was built with, to the static
 * ActionHandler.access$500; the relay keeps no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionRelay implements ActionListener {
            private ActionHandler target;

            ToolbarActionRelay(ActionHandler target) {
                this.target = target;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
               ActionHandler.access$500(target, e);
            }
        }//end class ToolbarActionRelay.
