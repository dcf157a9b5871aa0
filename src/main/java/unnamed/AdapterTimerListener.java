/*
 * Runs when the adapter's one-shot refresh timer fires: it turns the strongest pending refresh
 * level into one table change event, sends it, and then clears the level.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdapterTimerListener implements ActionListener
{
    private TreeTableModelAdapter owner;
    AdapterTimerListener(TreeTableModelAdapter parent) {
        super();
        owner = parent;
    }
    @Override
    public final void actionPerformed(ActionEvent event) {
        CountedTableModelEvent tmEvent;
        // Levels 1 and 2 both span rows 0 up to a large upper bound and differ only in mode. Any
        // other level, including 0, gets the default event with mode 3.
        switch (owner.pendingRefresh) {
        case 1: tmEvent = new CountedTableModelEvent(owner, 0, 2147483637);
        tmEvent.setMode(1);
        break;
        case 2: tmEvent = new CountedTableModelEvent(owner, 0, 2147483637);
        tmEvent.setMode(2);
        break;
        default: tmEvent = new CountedTableModelEvent(owner, -1, -1, -1, 0);
        tmEvent.setMode(3);
        break;
        }
        owner.fireTableChanged(tmEvent);
        owner.pendingRefresh = 0; // once per timer running
    }
}
