/*
 * Change listener on the first scroll bar's model that copies its value to the second bar, guarded
 * by the synchronizer's shared syncing flag.
 */
package unnamed;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SyncToSecondBarListener implements ChangeListener {
    private ScrollBarSynchronizer owner;

    SyncToSecondBarListener(ScrollBarSynchronizer owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent changeEvent) {
        if (this.owner.syncing) {
            return;
        }
        // Setting the second bar fires that bar's model listener, which sees syncing set and
        // returns instead of writing the value back.
        this.owner.syncing = true;
        this.owner.secondBar.setValue(((BoundedRangeModel)changeEvent.getSource()).getValue());
        this.owner.syncing = false;
    }
}
