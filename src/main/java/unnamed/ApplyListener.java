/*
 * Handles the Apply button by passing the click to the dialog's applySettings, which leaves the
 * dialog open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {

    private ImageSetupDialog dialog;

    ApplyListener(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

        this.dialog.applySettings();
    }
}
