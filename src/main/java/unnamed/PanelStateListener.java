/*
 * Hides the floating note dialog once its TimerPiePanel reports a change with a remaining count
 * below zero. Events from other sources are ignored.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelStateListener implements ChangeListener {
    private FloatingNoteDialog owner;

    PanelStateListener(FloatingNoteDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        final Object source;
        if ((source = changeEvent.getSource()) instanceof TimerPiePanel) {
            final int remaining = ((TimerPiePanel)source).getRemaining();
            // A remaining count of exactly zero keeps the dialog visible; only a negative count
            // hides it.
            if (remaining <= 0 && remaining < 0) {
                this.owner.setVisible(false);
                return;
            }
        }
    }
}
