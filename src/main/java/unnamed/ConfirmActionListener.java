package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener {
    private ResourceSelectionDialog dialog;

    ConfirmActionListener(ResourceSelectionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hands both the owning dialog and the event to the dialog's confirm method.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.confirm(dialog,e);
    }

}
