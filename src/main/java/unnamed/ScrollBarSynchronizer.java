/*
 * Keeps two scroll bars at the same value by listening to each bar's model and copying its value
 * to the other bar. The syncing flag is shared with SyncToFirstBarListener and
 * SyncToSecondBarListener, and it stops a copied value from echoing back.
 */
package unnamed;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeListener;

public final class ScrollBarSynchronizer {
    /**
     * Package-visible so the two listeners can read and set the bars.
     */
    JScrollBar secondBar = null;
    JScrollBar firstBar = null;
    boolean syncing = false;
    private ChangeListener firstBarListener = null;
    private ChangeListener secondBarListener = null;

    /**
     * The no-argument constructor only creates the listeners; they are not registered anywhere
     * until a bar pair is given.
     */
    public ScrollBarSynchronizer() {
        this.firstBarListener = new SyncToSecondBarListener(this);
        this.secondBarListener = new SyncToFirstBarListener(this);
    }

    public ScrollBarSynchronizer(final JScrollBar firstBar, final JScrollBar secondBar) {
        this();
        // Both bars are required; a null bar throws before any listener is attached.
        if (firstBar == null || secondBar == null) {
            throw new RuntimeException("Cannot sync null scrollBars");
        }
        if (this.secondBar != null) {
            this.secondBar.getModel().removeChangeListener(this.secondBarListener);
        }
        if (this.firstBar != null) {
            this.firstBar.getModel().removeChangeListener(this.firstBarListener);
        }
        this.secondBar = null;
        this.firstBar = null;
        this.firstBar = firstBar;
        this.secondBar = secondBar;
        // The second bar's model gets the listener that writes to the first bar, and the first
        // bar's model gets the one that writes to the second bar.
        this.secondBar.getModel().addChangeListener(this.secondBarListener);
        this.firstBar.getModel().addChangeListener(this.firstBarListener);
    }
}
