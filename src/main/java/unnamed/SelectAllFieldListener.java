/*
 * Select-timer action for TimedTextField that selects the whole text, then stops the timer so each
 * restart selects once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllFieldListener implements ActionListener {

    private TimedTextField owner;
    SelectAllFieldListener(TimedTextField owner) { this.owner=owner; }
    public final void actionPerformed(ActionEvent evt)
    {
        owner.selectAll();
        owner.selectTimer.stop();
    }
}
