/*
 * Select-timer action for TimedNumberField that selects all text and stops the timer, so each
 * restart fires once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener
{
    private TimedNumberField owner;
    SelectAllListener(TimedNumberField owner) { this.owner=owner; }
    public final void actionPerformed(ActionEvent evt) {
        owner.selectAll();
        owner.selectTimer.stop();
    }
}
