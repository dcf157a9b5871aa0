/*
 * Relays each action event, unchanged, to the options dialog that was given when the listener was
 * built.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the ganttRowShadeBox check box's action events to
 * GlobalOptionsDialog.ganttRowShadeBoxActionPerformed.
 */
final class OwnerActionListener3 implements ActionListener {
    private GlobalOptionsDialog owner;

    OwnerActionListener3(final GlobalOptionsDialog d) {
        // Not checked for null, so a null dialog throws NullPointerException at the first event
        // rather than here.
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.ganttRowShadeBoxActionPerformed(e);
    }
}
