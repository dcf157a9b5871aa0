/*
 * Timer handler that rewrites the dialog's height, width and border labels in inches and
 * centimetres from the point values in the spinners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

    private ImageSetupDialog dialog;

    RefreshListener(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {

        // Stays disabled until the next Apply, so the defaults can only be saved from applied
        // values.
        this.dialog.setDefaultsButton.setEnabled(false);

        String sizeText;
        sizeText = this.dialog.formatSize((double)(Integer)this.dialog.heightSpinner.getValue());
        this.dialog.heightValueLabel.setText(sizeText);
        double size = (double)(Integer)this.dialog.widthSpinner.getValue();

        sizeText = this.dialog.formatSize(size);
        this.dialog.widthValueLabel.setText(sizeText);
        size = (double)(Integer)this.dialog.borderSpinner.getValue();
        sizeText = this.dialog.formatSize(size);
        this.dialog.borderValueLabel.setText(sizeText);
    }
}
