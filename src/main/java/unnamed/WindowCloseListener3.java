/*
 * Closes the dialog, hiding and disposing it, when the user closes its window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener3 extends WindowAdapter {

    private ImageSetupDialog dialog;

    WindowCloseListener3(ImageSetupDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {

        this.dialog.close();
    }
}
