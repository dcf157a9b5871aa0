/*
 * A click count of two or more on the dialog's JList clicks okButton, so a double-click acts like
 * OK, but only while some row is selected.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

final class ResourceListMouseHandler extends MouseAdapter {
    private ResourceSelectionDialog2 dialog;

    ResourceListMouseHandler(ResourceSelectionDialog2 dialog) {
        super();
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e) {
        if(e.getClickCount() >= 2) {
            JList list = (JList) e.getSource();
            if(list.getSelectedIndex() >= 0) dialog.okButton.doClick();
        }
   }
}
