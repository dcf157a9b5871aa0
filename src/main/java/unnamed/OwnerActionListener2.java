/*
 * Keeps the GlobalOptionsDialog given at construction and passes each action event unchanged to
 * its ganttDateLineBoxActionPerformed; a null dialog fails at the first event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the ganttDateLineBox check box's action events to
 * GlobalOptionsDialog.ganttDateLineBoxActionPerformed.
 */
final class OwnerActionListener2 implements ActionListener {
    private GlobalOptionsDialog owner;

    OwnerActionListener2(final GlobalOptionsDialog d) {
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.ganttDateLineBoxActionPerformed(e);
    }
}
