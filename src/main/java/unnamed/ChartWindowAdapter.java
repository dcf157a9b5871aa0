package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Only activation and closing are passed to the dialog; other window events do nothing.
 */
final class ChartWindowAdapter extends WindowAdapter {
    private GlobalOptionsDialog owner;

    ChartWindowAdapter(final GlobalOptionsDialog d) {
        super();
        owner = d;
    }

    @Override
    public final void windowActivated(final WindowEvent e) {
        GlobalOptionsDialog.access$100(owner, e);
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        GlobalOptionsDialog.access$200(owner, e);
    }
}
