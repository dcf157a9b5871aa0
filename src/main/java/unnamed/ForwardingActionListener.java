/*
 * Adapts an ActionHandler to ActionListener by passing the held target and each event to the
 * static ActionHandler._doAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {

    private ActionHandler target;

    ForwardingActionListener(final ActionHandler target) {
        this.target = target;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        ActionHandler._doAction(target, e);
    }
}
