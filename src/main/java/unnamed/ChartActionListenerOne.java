/*
 * Relays each action event unchanged to the owning options dialog's super-solve button handler,
 * keeping no state beyond that dialog reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChartActionListenerOne implements ActionListener {
    private GlobalOptionsDialog owner;

    ChartActionListenerOne(final GlobalOptionsDialog d) {
        owner = d;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        owner.superSolveButtonActionPerformed(e);
    }
}
