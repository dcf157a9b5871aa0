/*
 * Change listener on the second scroll bar's model that copies its value to the first bar, guarded
 * by the synchronizer's shared syncing flag.
 */
package unnamed;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SyncToFirstBarListener implements ChangeListener {
    private ScrollBarSynchronizer owner;

    SyncToFirstBarListener(ScrollBarSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        if (this.owner.syncing) {
            return;
        }
        // Setting the first bar fires that bar's model listener, which sees syncing set and
        // returns instead of copying the value back.
        this.owner.syncing = true;
        this.owner.firstBar.setValue(((BoundedRangeModel)changeEvent.getSource()).getValue());
        this.owner.syncing = false;
    }
}
