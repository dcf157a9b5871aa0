/*
 * Forwards the global options dialog's window events to it: each activation reloads its settings,
 * and the close button goes to its closing handler.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OwnerWindowAdapter extends WindowAdapter {
    private GlobalOptionsDialog owner;

    OwnerWindowAdapter(final GlobalOptionsDialog d) {
        super();
        owner = d;
    }

    @Override
    public final void windowActivated(final WindowEvent e) {
        owner.loadSettings(e);
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        owner.onWindowClosing(e);
    }
}
