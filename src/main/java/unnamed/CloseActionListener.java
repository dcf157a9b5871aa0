package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
    private ResourceSelectionDialog dialog;

    CloseActionListener(ResourceSelectionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hands both the owning dialog and the event to the dialog's closeDialog method.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.closeDialog(this.dialog,e);
    }

}
