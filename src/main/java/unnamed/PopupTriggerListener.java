/*
 * Shows the renumber popup menu at the mouse position on the watched table header when a press or
 * release is the platform's popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {
    private RenumberPopupMenu owner;

    PopupTriggerListener(RenumberPopupMenu owner) {
        this.owner = owner;
    }

    /**
     * Both press and release are checked because platforms differ in which of the two reports
     * isPopupTrigger.
     */
    public final void mousePressed(final MouseEvent mouseEvent) {
        this.showPopupIfTriggered(mouseEvent);
    }

    public final void mouseReleased(final MouseEvent mouseEvent) {
        this.showPopupIfTriggered(mouseEvent);
    }

    private void showPopupIfTriggered(final MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger()) {
            this.owner.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
        }
    }
}
