/*
 * Opens the node table popup on the platform's popup-trigger mouse gesture, passing the clicked
 * component and point.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PopupTriggerListener2 extends MouseAdapter {

    private NodeTablePopupMenu my_popup_menu;
    public PopupTriggerListener2( NodeTablePopupMenu menu) {
        my_popup_menu = menu;
    }

    /**
     * Both press and release are checked, because platforms differ in which of them reports
     * isPopupTrigger.
     */
    public final void mousePressed( MouseEvent event ) {
        handlePopupTrigger( event );
    }

    public final void mouseReleased( MouseEvent event ) {
        handlePopupTrigger( event );
    }

    private void handlePopupTrigger( MouseEvent event ) {
        // A trigger with Shift held down is ignored.
        if ((event.isPopupTrigger()) && !event.isShiftDown()) {
            my_popup_menu.showPopupAt( event.getComponent(), event.getPoint() );
        }
    }
}
