/*
 * Handles the OK button by applying the dialog's settings first and then closing the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

    private ImageSetupDialog dialog;

    OkListener(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

        this.dialog.applySettings();
        this.dialog.close();
    }
}
