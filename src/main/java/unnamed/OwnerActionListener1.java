/*
 * Keeps the GlobalOptionsDialog given at construction and passes each action event unchanged to
 * its ganttSchedulesBoxActionPerformed; a null dialog fails at the first event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the ganttSchedulesBox check box's action events to
 * GlobalOptionsDialog.ganttSchedulesBoxActionPerformed.
 */
final class OwnerActionListener1 implements ActionListener {
    private GlobalOptionsDialog owner;

    OwnerActionListener1(final GlobalOptionsDialog d) {
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.ganttSchedulesBoxActionPerformed(e);
    }
}
