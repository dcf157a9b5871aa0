/*
 * Forwards each action event's command string to the owning main frame, which applies it as the
 * look-and-feel choice.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionCommandListener implements ActionListener {
    private MainFrame owner;

    ActionCommandListener(final MainFrame f) {
        owner = f;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        final String c = ae.getActionCommand();
        owner.applyLookAndFeel(c);
    }
}
