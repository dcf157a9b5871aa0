/*
 * Reloads the controller's image settings from Preferences and copies the resulting type, border,
 * width and height into the dialog's controls.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDefaultsListener implements ActionListener {

    private ImageSetupDialog dialog;

    RestoreDefaultsListener(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

        if (this.dialog.controller != null) {
            HtmlImagePrintJob settings = this.dialog.controller.getImageSettings();

            // Keys that are missing or out of range leave the current values unchanged.
            settings.loadSettings();
            this.dialog.typeCombo.setSelectedItem(settings.getImageType());
            this.dialog.borderSpinner.setValue(new Integer(settings.getImageableX()));
            this.dialog.widthSpinner.setValue(new Integer(settings.getPaperWidth()));
            this.dialog.heightSpinner.setValue(new Integer(settings.getPaperHeight()));
        }
    }
}
