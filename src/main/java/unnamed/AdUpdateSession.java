package unnamed;

import javax.swing.Timer;

/**
 * Per-update state: the poll timer, the progress tracker, the progress panel and the updater. A
 * new one is built for every update.
 */
public final class AdUpdateSession {

    final SponsorBanner banner;
    Timer pollTimer;
    ProgressTracker status;
    AdUpdatePanel progressDisplay;
    AdUpdater statsFile;
    int cancelCount, failCount;

    /**
     * Initializes advertisement update data to track status.
     *
     * @param banner sponsor banner instance requesting the update.
     */
    public AdUpdateSession(
            SponsorBanner banner) {
        this.banner = banner;
        pollTimer = new Timer(UPDATE_TIMER_INTERVAL, new UpdateTimerListener(this));
        progressDisplay = new AdUpdatePanel();
        statsFile = new AdUpdater();
        // status is the updater's own progress object, so progress written there is read here.
        status = statsFile.progress;
        cancelCount = failCount = 0;
    }
    /**
     * Answers the number of seconds spent actively attempting to update advertisements.
     *
     * @return the number of seconds spent actively attempting to update advertisements,
     * or -1 while the status is busy.
     */
    public final int getElapsedSeconds() {
        int elapsedSeconds = -1;
        long eventOrigin;

        synchronized (status) {
            if (status.isBusy())
                return elapsedSeconds;
            eventOrigin = status.current.timestamp;
        }
        // Math.abs keeps a start time in the future from giving a negative count; 2500 ms in
        // either direction gives 2.
        elapsedSeconds = (int) (Math.abs((System.currentTimeMillis() - eventOrigin)) / 1000);
        return elapsedSeconds;
    }

    /**
     * Poll interval of the update timer, in milliseconds.
     */
    private static final int UPDATE_TIMER_INTERVAL = 500;
}
