/*
 * Timer callback that closes a compound edit once the idle delay passes with no new edit. It logs
 * the timer's delay only when a group was actually still open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class CompoundEditStopListener implements ActionListener {

    private CompoundEditManager owner;

    CompoundEditStopListener(final CompoundEditManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (owner.endCompoundEdit()) {
            final Timer t = (Timer) e.getSource();
            System.out.println("CompoundEditStopTimer has shut down an active compound edit. - delay: " + t.getDelay());
        }
    }
}
