/*
 * Opens the owning popup menu at the mouse position on the clicked component. Both press and
 * release are checked because platforms differ on which of the two reports the popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener3 extends MouseAdapter
{
    private ActivationPopupMenu owner;

    PopupTriggerListener3(ActivationPopupMenu inOwner)
    {
        super();
        owner = inOwner;
    }

    public final void mousePressed(MouseEvent e)
    {
        showIfPopup(e);
    }

    public final void mouseReleased(MouseEvent e)
    {
        showIfPopup(e);
    }

    private void showIfPopup(MouseEvent e)
    {
        if (e.isPopupTrigger())
            owner.show(e.getComponent(), e.getX(), e.getY());
    }
}
