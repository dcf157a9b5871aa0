package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Called when the sponsor banner should check for advertisement updates.
 */
final class UpdateTickListener implements ActionListener {

    private SponsorBanner banner;

    /**
     * Attaches a new update tick listener to the specified sponsor banner instance.
     *
     * @param banner banner instance to check for updates.
     */
    UpdateTickListener(SponsorBanner banner) {

        this.banner = banner;
    }

    /**
     * Checks the specified banner for updates, without a user request.
     *
     * @param action Event passed as a result of invoking this listener.
     */
    @Override
    public final void actionPerformed(ActionEvent action) {

        // Runs every quarter hour from the refresh timer. Passing false applies the 14-day
        // staleness limit and still asks the user before downloading.
        banner.checkForUpdates(false);
    }
}
