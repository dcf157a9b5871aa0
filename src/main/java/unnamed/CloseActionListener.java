/*
 * Relays each action event it receives, unchanged, to closeButtonActionPerformed on the
 * ResourceSelectionDialog given to its constructor, and keeps no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
    private ResourceSelectionDialog dialog;

    CloseActionListener(ResourceSelectionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hands the event to the dialog's closeButtonActionPerformed.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.closeButtonActionPerformed(e);
    }

}
