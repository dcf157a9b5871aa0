package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Tracks the advertisement update, going from server call-up to banner update.
 */
final class UpdateTimerListener implements ActionListener {

    private AdUpdateSession owner;

    /**
     * Attaches a new update timer listener to the specified update session.
     *
     * @param owner tells when we're done, allows for cancel, etc
     */
    UpdateTimerListener(AdUpdateSession owner) {

        this.owner = owner;
    }

    /**
     * Called on each tick of the update timer to report progress and install downloaded ads.
     *
     * @param action event generating this call.
     */
    @Override
    public final void actionPerformed(ActionEvent action) {

        AdUpdateSession self = owner;
        int cancelCount, elapsedSeconds;
        int priorCancels = self.cancelCount;

        // The lock is held for the whole tick so the status read and written here stays consistent
        // with getElapsedSeconds, which takes the same lock.
        synchronized (self.status) {
            //First, see if there were any user requests that happened since last tick
            if ((cancelCount = self.progressDisplay.getCancelCount()) > 0) {
                self.status.setStatusDetail("User requested Cancel(" + cancelCount + ")", -1);
                self.cancelCount += cancelCount;
            }
            elapsedSeconds = self.getElapsedSeconds();
            self.progressDisplay.updateProgress(elapsedSeconds + " - " + self.status.current.text,
                    self.status.current.percent, self.status.current.state);
            // A busy status reports -1 and counts like a timeout. Past the limit, a finished
            // status (100 or more) counts as a failure and anything else as a cancel.
            if (elapsedSeconds < 0 || elapsedSeconds > ADD_FETCH_TIMEOUT) {
                if (self.status.current.percent >= 100)
                    self.failCount++;
                else
                    self.cancelCount++;
            } else if (self.status.current.percent == 91) {
                if (!self.status.isBusy()) {    // Now dealing with downloaded ads
                    self.status.setStatus("Installing New Ads", 93, 0);
                    if (self.statsFile.adStore != null && self.statsFile.adStore.sponsors.size() > 0) {
                        if (self.statsFile.storeFile != null) {
                            try (FileChannel srcChan = new FileInputStream(self.statsFile.storeFile).getChannel();
                                // The downloaded file is copied over the installed sponsor file
                                // before the store is swapped, so a copy error leaves the current
                                // banners in place.
                                 FileChannel tgtChan = new FileOutputStream(AppPrefs.getSponsorFile()).getChannel()) {
                                tgtChan.transferFrom(srcChan, 0, srcChan.size());
                                srcChan.close();
                                tgtChan.close();
                                self.banner.swapSponsors(self.statsFile.adStore);
                                self.status.setStatus("New Ad File installed", 98, 0);
                                AppPrefs.getInstance().resetConfigInstall();
                                self.status.setStatus("Success: New Ad installation Complete!", 100, 1);
                                // After success progress stays at 100, so later ticks count
                                // failures and end the session after eight ticks, about 4 seconds.
                                self.statsFile.storeFile.delete();// installed copy saved, remove the temporary file
                            } catch (final IOException e) {
                                self.status.setStatusDetail("ERROR-e: Installing New Ads", -1);
                                System.out.println("Transfer sponsorFile exception: " + e);
                            }
                        } else
                            self.status.setStatusDetail("ERROR: Temp sponsor file is null", -1);
                    } else
                        self.status.setStatusDetail("ERROR: Temp stor is null or too few ads", -1);
                }
            } else if (self.status.current.percent >= 100)
                self.failCount++;
        }
        // Only the first cancel stops the updater; later ones just count toward ending the
        // session.
        if (priorCancels == 0 && self.cancelCount > 0)
            self.statsFile.stop();
        // The limit is exceeded, not met, so the eighth cancel or failure ends the update and
        // restores the banners.
        if (self.cancelCount > MAX_FAILURES || self.failCount > MAX_FAILURES)
            self.banner.endUpdate();
    }

    /**
     * Time allowed for the download before giving up, in seconds.
     */
    private static final int ADD_FETCH_TIMEOUT = 60;

    /**
     * Number of timeouts or user cancels the system will tolerate before stopping.
     */
    private static final int MAX_FAILURES = 7;
}
