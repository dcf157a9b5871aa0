package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Takes a Cancel snapshot of the dialog's rows each time the dialog becomes visible.
 */
final class ShownAdapter extends ComponentAdapter
{
    private TimeLineFormatDialog owner;

    ShownAdapter(final TimeLineFormatDialog owner) {
        super();
        this.owner = owner;
    }

    /** Show event occurred. */
    @Override
    public final void componentShown(final ComponentEvent e)
    {
        final int id = e.getID();
        if (id == ComponentEvent.COMPONENT_SHOWN)
        {
            // save current state in case we get cancelled
            owner.saveState();
        }
    }
}
