/*
 * Closes the history dialog when its Close button fires: hides it, then disposes it to release its
 * window resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Close button... 
 * 
 */

final class CloseButtonListener2 implements ActionListener {

    CloseButtonListener2 (FileHistoryDialog d) {
	dial = d;
    }

    private FileHistoryDialog dial;

    public final void actionPerformed(ActionEvent evt) {
	dial.setVisible(false);
	dial.dispose();
    }
}
