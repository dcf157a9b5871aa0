package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for a indication the window has to be closed and closes the dialog.
 */

final class DialogCloseListener2 extends WindowAdapter {
    /**
     * Routes the window-close gesture to closeDialog, so closing from the title bar hides and
     * disposes the dialog like OK does.
     */
    private ActivationDialog dialog;

  DialogCloseListener2(ActivationDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        ActivationDialog.handleWindowClosing(dialog, event);
    }
}
