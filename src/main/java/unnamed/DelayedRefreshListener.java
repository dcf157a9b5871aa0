/*
 * On each action event, fetches the activation splash for the main frame and shows it with the
 * stored license information and a duration argument of 15000.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelayedRefreshListener implements ActionListener {
    private MainFrame owner;

    DelayedRefreshListener(final MainFrame f) {
        owner = f;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        ActivationSplash.getInstance(owner).showFor(15000, AppPrefs.getLicenseInfo());
    }
}
