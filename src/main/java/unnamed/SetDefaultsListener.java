/*
 * Saves the controller's current image settings as Preferences defaults; edits that have not been
 * applied in the dialog are not included.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetDefaultsListener implements ActionListener {

    private ImageSetupDialog dialog;

    SetDefaultsListener(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

        if (this.dialog.controller != null) {
            this.dialog.controller.getImageSettings().saveSettings();
        }
    }
}
