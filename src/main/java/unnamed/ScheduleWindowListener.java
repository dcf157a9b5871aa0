/*
 * Window listener that sets the owning panel's view mode when a window is activated or closed. It
 * chooses mode 2 if the event's window is showing and mode 0 otherwise.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ScheduleWindowListener extends WindowAdapter {

    private SchedulePanel owner;

    ScheduleWindowListener(SchedulePanel schedulepanel) {
        owner = schedulepanel;
    }

    @Override
    public final void windowActivated(WindowEvent windowevent) {
        Window window = windowevent.getWindow();
        boolean flag = window.isShowing();
        // setViewMode returns at once when the mode is unchanged, so repeated activations do no
        // extra work.
        if(flag)
            owner.setViewMode(2);
        else
            owner.setViewMode(0);
    }

    @Override
    public final void windowClosed(WindowEvent windowevent) {
        Window window = windowevent.getWindow();
        boolean flag = window.isShowing();
        if(flag)
            owner.setViewMode(2);
        else
            owner.setViewMode(0);
    }
}
