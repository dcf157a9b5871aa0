/*
 * Click-timer action that resets the chart's drag state and stops the click timer, so it fires
 * once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScrollTimerListener implements ActionListener
{
    private GanttPanel2 owner;
    ScrollTimerListener(GanttPanel2 owner) { this.owner=owner;  }
    public final void actionPerformed(ActionEvent evt)
    {
        owner.resetDrag();
        owner.clickTimer.stop();
    }
}
