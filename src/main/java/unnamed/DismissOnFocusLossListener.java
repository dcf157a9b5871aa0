/*
 * Starts the note dialog's countdown panel when the dialog loses focus; gaining focus does
 * nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class DismissOnFocusLossListener implements WindowFocusListener {
    private FloatingNoteDialog owner;

    DismissOnFocusLossListener(FloatingNoteDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowGainedFocus(final WindowEvent windowEvent) {
    }

    @Override
    public final void windowLostFocus(final WindowEvent windowEvent) {
        // start is called only when the panel reports that no timer is running, so a repeated
        // focus loss does not call it again during a countdown.
        if (!this.owner.contentPanel.isTimerRunning()) {
            this.owner.contentPanel.start();
        }
    }
}
