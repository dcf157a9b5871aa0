/*
 * Relays each action event it receives, unchanged, to okButtonActionPerformed on the
 * ResourceSelectionDialog given to its constructor, as CloseActionListener does for its method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener {
    private ResourceSelectionDialog dialog;

    ConfirmActionListener(ResourceSelectionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hands the event to the dialog's okButtonActionPerformed.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.okButtonActionPerformed(e);
    }

}
