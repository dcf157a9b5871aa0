/*
 * Relays each action event, unchanged, to the options dialog that was given when the listener was
 * built.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the ganttHardLinksBox check box's action events to
 * GlobalOptionsDialog.ganttHardLinksBoxActionPerformed.
 */
final class OwnerActionListener4 implements ActionListener {
    private GlobalOptionsDialog owner;

    OwnerActionListener4(final GlobalOptionsDialog d) {
        // Not checked for null, so a null dialog throws NullPointerException at the first event
        // rather than here.
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.ganttHardLinksBoxActionPerformed(e);
    }
}
