/*
 * Change listener that restarts its timer on each change. A non-repeating timer therefore fires
 * only once changes pause for its delay.
 */
package unnamed;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RestartTimerChangeListener implements ChangeListener {

    private Timer timer;

    RestartTimerChangeListener(SchedulePanel schedulepanel, Timer timer) {
        this.timer = timer;
    }

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        timer.restart();
    }
}
