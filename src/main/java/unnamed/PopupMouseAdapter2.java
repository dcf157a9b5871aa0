/*
 * Opens GanttPopupMenu from a mouse popup trigger at the click point. It checks both press and
 * release, because platforms report the trigger on different events. It does nothing while Shift
 * is held.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PopupMouseAdapter2 extends MouseAdapter
{

    private GanttPopupMenu popupMenu;

    public PopupMouseAdapter2(final GanttPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void mousePressed(final MouseEvent event) {
        this.showPopupIfTrigger(event);
    }

    public final void mouseReleased(final MouseEvent event) {
        this.showPopupIfTrigger(event);
    }

    private void showPopupIfTrigger(final MouseEvent event) {
        if (event.isPopupTrigger() && !event.isShiftDown()) {
            this.popupMenu.showPopup(event.getComponent(), event.getPoint());
        }
    }
}
