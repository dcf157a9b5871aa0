/*
 * Relays each change event to the owning options dialog's work-totals update, so the totals are
 * recomputed on every state change it hears.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChartStateListener implements ChangeListener {
    private GlobalOptionsDialog owner;

    ChartStateListener(final GlobalOptionsDialog d) {
        owner = d;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        owner.updateWorkTotals(e);
    }
}
