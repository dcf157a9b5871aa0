/*
 * Flash-timer action that puts back the TimedTextField's saved background and stops the timer,
 * ending the flash after one delay.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreFieldColorListener implements ActionListener
{
    private TimedTextField owner;
    RestoreFieldColorListener(TimedTextField owner) { this.owner=owner; }
    public final void actionPerformed(ActionEvent e)
    {
        owner.setBackground( owner.savedBackground);
        owner.flashTimer.stop();
    }
}
