/*
 * Lets Enter on a JList press the dialog's okButton, but only when a row is selected and the key
 * was both pressed and released while this handler listened.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

final class ListEnterKeyHandler extends KeyAdapter {
    /**
     * Cleared on every key release, so an Enter whose press went to another component cannot
     * trigger OK.
     */
    private boolean enterPressed = false;
    private ResourceSelectionDialog dialog;

    ListEnterKeyHandler(ResourceSelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.enterPressed = true;
        }
    }

    public final void keyReleased(KeyEvent e) {
        if(enterPressed && e.getKeyCode() == KeyEvent.VK_ENTER) {
            JList list = (JList) e.getSource();
            if(list.getSelectedIndex() >= 0) dialog.okButton.doClick();
        }
        this.enterPressed = false;
    }

}
