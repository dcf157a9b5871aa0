/*
 * On each action event, reports the event through the dialog's fireSelection and then disposes the
 * dialog, the same two steps OkButtonListener takes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener
        implements ActionListener {
    private ResourceSelectionDialog2 dialog;

    CloseButtonListener(ResourceSelectionDialog2 dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.dialog.fireSelection(e);
        this.dialog.dispose();
    }

}
