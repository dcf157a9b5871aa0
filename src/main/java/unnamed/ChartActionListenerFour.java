/*
 * Relays each action event unchanged to the owning options dialog's apply-button handler, keeping
 * no state beyond that dialog reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChartActionListenerFour implements ActionListener {
    private GlobalOptionsDialog owner;

    ChartActionListenerFour(final GlobalOptionsDialog d) {
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.applyButtonActionPerformed(e);
    }
}
