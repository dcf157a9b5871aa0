package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * This component represents the main sponsor banner panel.
 * It scrolls between two sponsor labels and holds each banner
 * for its display time before scrolling on.
 * <p>
 * <p>Sponsor view pane setup/teardown process:</p>
 * <p>1) Invoke getInstance to get a reference to the single global
 * SponsorBanner component; then set its size with setBounds.</p>
 * <p>2) Call startRotation to actually start showing it.</p>
 * <p>3) Call dispose to clean up the instance.</p>
 */
public final class SponsorBanner extends JScrollPane {

    /**
     * Single shared banner, created by getInstance(true) and cleared by dispose.
     */
    private static SponsorBanner instance = null;
    private SponsorStore sponsors = new SponsorStore();
    private BannerPanel container = new BannerPanel(this);
    private boolean firstRun = true;
    private Timer scrollTimer = new Timer(SCROLL_TIMER_DELAY, new ScrollTickListener(this));
    /**
     * A quarter of TimeUnit.HOUR: the period between automatic update checks made through
     * checkForUpdates(false).
     */
    private int refreshDelay = (int) (TimeUnit.HOUR.getMillis() / 4);
    private Timer refreshTimer = new Timer(refreshDelay, new UpdateTickListener(this));
    private AdUpdateSession updateSession;
    private boolean scrollingUp = true;
    /**
     * Reused and changed in place on every scroll tick. endUpdate restores the view to it after
     * the progress panel is removed.
     */
    private Point scrollPosition = new Point();
    private Dimension bannerSize = new Dimension(BANNER_WIDTH, BANNER_HEIGHT);
    /**
     * The sponsor assigned to each label. The click listeners read these fields directly, and they
     * may be null.
     */
    SponsorInfo topSponsor;
    private JLabel topLabel = new JLabel(LOAD_FAIL_MESSAGE, SwingConstants.LEFT);
    SponsorInfo bottomSponsor;
    private JLabel bottomLabel = new JLabel(LOAD_FAIL_MESSAGE, SwingConstants.LEFT);

    /**
     * Constructs a new SponsorBanner instance.
     * Use getInstance to get a reference to the real thing.
     */
    private SponsorBanner() {

        super(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        JViewport vwp;
        JPanel pnl;
        Dimension dim;
        Color bgCol;

        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        setPreferredSize(bannerSize);
        setWheelScrollingEnabled(false);

        //Add mouse listeners to label components...
        topLabel.addMouseListener(new TopSponsorClickListener(this));
        bottomLabel.addMouseListener(new BottomSponsorClickListener(this));

        //Set the sponsor banner container's size, background color...
        dim = new Dimension(bannerSize);
        // The container is taller than the viewport, leaving room to scroll between the north and
        // south labels. The travel is the container height minus the viewport height.
        dim.height = 170;
        container.setPreferredSize(dim);
        bgCol = UIManager.getColor("TableHeader.background");
        container.setOpaque(true);
        container.setBackground(bgCol);

        //Set up the container viewport in the current pane...
        vwp = getViewport();
        vwp.setView(container);

        //Create a transparent spacer panel and add it to the container...
        pnl = new JPanel();
        pnl.setBackground(Color.BLUE);
        pnl.setOpaque(false);
        // The transparent spacer fills the middle so the two labels sit at the top and bottom
        // edges of the container.
        container.add(pnl, BorderLayout.CENTER);

        //Draw the labels in their positions (transparently)...
        topLabel.setOpaque(false);
        topLabel.setBackground(Color.RED);
        container.add(topLabel, BorderLayout.NORTH);
        bottomLabel.setOpaque(false);
        bottomLabel.setBackground(Color.GREEN);
        container.add(bottomLabel, BorderLayout.SOUTH);

        //Task the refresh timer with detecting auto-updates...
        refreshTimer.restart();
        refreshTimer.setRepeats(true);
    }

    /**
     * Answers a pointer to the single sponsor banner instance.
     *
     * @param complete if TRUE, the instance is created when it does not exist yet;
     *                 if FALSE, only an already existing instance is returned.
     * @return a pointer to the single sponsor banner instance, or null if none exists.
     */
    public static SponsorBanner getInstance(final boolean complete) {

        // With complete false this never creates an instance and may answer null.
        if (instance == null && complete)
            instance = new SponsorBanner();

        return instance;
    }

    /**
     * Removes the instance from its parent and stops its timers.
     */
    public final void dispose() {

        // After dispose the sponsor store is null, so this object must not be rotated or updated
        // again. A later getInstance(true) builds a fresh one.
        if (instance != null) {
            Container cntr;

            if ((cntr = instance.getParent()) != null)
                cntr.remove(instance);

            instance = null;
            scrollTimer.stop();
            refreshTimer.stop();
            if (updateSession != null) {
                updateSession.pollTimer.stop();
                if (updateSession.statsFile != null)
                    updateSession.statsFile.stop();
                updateSession = null;
            }
            sponsors.reset();
            sponsors = null;
        }
    }

    /**
     * Swaps / sets the displayed sponsor graphic.
     * At the bottom position the top label is hidden and gets the next sponsor;
     * at the top position the bottom label does.
     */
    private void showSponsor(final int position) {

        SponsorInfo info = null, previous;
        JLabel contactPnl, targetPanel;
        SponsorStore sponsorStore;
        ImageIcon oldIcon;
        int loops;

        sponsorStore = sponsors;
        // Round-robin search from shownCount: at most one pass, wrapping to 0 at the end. Setting
        // loops to -1 ends the loop with shownCount just past the chosen entry. Example: three
        // entries, shownCount 2, entry 2 disabled and entry 0 enabled: entry 0 is chosen and
        // shownCount becomes 1.
        for (loops = sponsorStore.sponsors.size(); loops > 0; loops--) {
            if (sponsorStore.shownCount >= sponsorStore.sponsors.size())
                sponsorStore.shownCount = 0;
            info = (SponsorInfo) sponsorStore.sponsors.get(sponsorStore.shownCount);
            // If every entry is disabled, info ends as the last one inspected and is shown anyway.
            if (info != null) {
                if (info.enabled)
                    loops = -1;// Found an enabled sponsor; end the search
            }
            sponsorStore.shownCount++;
        }

        // info is null only when the list is empty or its last inspected entry is null. Defaults
        // are then loaded unless loadStatus is 3, and entry 0 is taken.
        if (info == null &&
                sponsorStore.loadStatus != 3) {
            sponsorStore.loadDefaultSponsors();
            sponsorStore.shownCount = 0;
            info = (SponsorInfo) sponsorStore.sponsors.get(sponsorStore.shownCount);
        }

        // At the bottom position the top label is out of view, and at the top position the bottom
        // label is, so only the hidden label changes.
        if (position == SCROLL_POSITION_BOTTOM) {
            targetPanel = topLabel;
            previous = topSponsor;
            topSponsor = info;
            contactPnl = topLabel;
        } else {
            targetPanel = bottomLabel;
            previous = bottomSponsor;
            bottomSponsor = info;
            contactPnl = bottomLabel;
        }

        // The sponsor being replaced is credited with one display, and also with a problem if its
        // image failed to load.
        if (previous != null && targetPanel != null &&
                (oldIcon = (ImageIcon) targetPanel.getIcon()) != null) {
            int status;

            previous.displayCount++;
            status = oldIcon.getImageLoadStatus();
            if (status == MediaTracker.ABORTED || status == MediaTracker.ERRORED) {
                previous.problemCount++;
                // Keeping displayCount at least equal to problemCount keeps the rate at or below
                // 1.
                if (previous.problemCount > previous.displayCount)
                    previous.displayCount = previous.problemCount;
                // A banner is disabled only after more than two problems and a rate above 60
                // percent. 3 problems in 4 displays gives 0.75 and disables it; 3 in 6 gives 0.5
                // and does not.
                float problemRate = previous.problemCount > 2 && previous.displayCount > 0 ?
                        (float) previous.problemCount / previous.displayCount : 0.0f;
                if (problemRate > 0.60) {
                    System.out.println("Disabling image: " + previous.getFileName());
                    previous.enabled = false;
                }
            }
        }

        //err handling
        if (info == null) {
            showMessage(contactPnl, "ERROR: SponsorInfo is null");
            return;
        }
        // fileUrl is null when SponsorInfo could not build the URL.
        if (info.fileUrl == null) {
            showMessage(contactPnl, "ERROR: Null icon URL for file: " + info.getFileName());
            return;
        }

        //Load the image - into the target panel...
        contactPnl.setIcon(new ImageIcon(info.fileUrl));
        contactPnl.setText(null);
        contactPnl.setToolTipText(info.getToolTipText());
    }

    private static void showMessage(final JLabel targetPanel, final String message) {

        targetPanel.setIcon(null);
        targetPanel.setText(message);
        targetPanel.setToolTipText(null);
    }

    /**
     * Swaps the old SponsorStore for the new one, if indicated.
     *
     * @param newStore SponsorStore instance to swap for the current sponsor store.
     *                 If the new store is not null, the current store is <b>not</b> flushed or otherwise left for GC.
     * @return the old SponsorStore instance that was swapped.
     */
    public final SponsorStore swapSponsors(final SponsorStore newStore) {

        SponsorStore oldSponsors = sponsors;

        if (newStore != null)
            sponsors = newStore;

        return oldSponsors;
    }

    /**
     * Answers the current sponsor store.
     *
     * @return the current sponsor store.
     */
    public final SponsorStore getSponsors() {

        return sponsors;
    }

    /**
     * Constrains the bounds of the container to the fixed size set during component creation.
     *
     * @param posX x-axis position within parent panel
     * @param posY y-axis position within parent panel
     * @param pnlWidth requested width
     * @param pnlHeight requested height
     */
    @Override
    public final void setBounds(int posX, int posY, final int pnlWidth, final int pnlHeight) {

        // The size is always fixed at the banner size. A narrower request moves the banner left by
        // the shortfall, but not past 0: x 100 with width 400 becomes x 28.
        if (pnlWidth < bannerSize.width)
            posX = Math.max(posX - (bannerSize.width - pnlWidth), 0);
        super.setBounds(posX, posY, bannerSize.width, bannerSize.height);
    }

    /**
     * Convenience method to provide bounds modification based on a rectangle object
     * rather than specific x, y, width and height values.
     *
     * @param rec rectangle to use to set the component's bounds.
     */
    @Override
    public final void setBounds(final Rectangle rec) {

        setBounds(rec.x, rec.y, rec.width, rec.height);
    }

    /**
     * Scrolls the main sponsor banner container up or down,
     * and alters the direction when the top or bottom rows of pixels are reached.
     */
    public final void scrollStep() {

        // At 3 pixels every 40 ms, a travel of 90 pixels takes 30 ticks, about 1.2 seconds.
        Point newPosn = scrollPosition;
        JViewport vwp = getViewport();
        int maxPosn = container.getHeight() - vwp.getHeight();

        newPosn.x = 0;
        newPosn.y += scrollingUp ? -BANNER_SCROLL_INTERVAL : +BANNER_SCROLL_INTERVAL;

        // At each end the timer is slowed to that sponsor's displayTime so the banner holds there,
        // and the hidden label is refilled for the next pass.
        if (newPosn.y <= 0) {
            newPosn.y = 0;
            scrollTimer.stop();
            if (topSponsor != null) {
                scrollTimer.setDelay(topSponsor.displayTime);
                scrollTimer.setInitialDelay(topSponsor.displayTime);
            }
            scrollTimer.restart();
            scrollingUp = false;
            showSponsor(SCROLL_POSITION_TOP);
        } else if (newPosn.y >= maxPosn) {
            newPosn.y = maxPosn;
            scrollTimer.stop();
            if (bottomSponsor != null) {
                scrollTimer.setDelay(bottomSponsor.displayTime);
                scrollTimer.setInitialDelay(bottomSponsor.displayTime);
            }
            scrollTimer.restart();
            scrollingUp = true;
            showSponsor(SCROLL_POSITION_BOTTOM);
        } else if (scrollTimer.getDelay() != SCROLL_TIMER_DELAY) {
            scrollTimer.stop();
            scrollTimer.setDelay(SCROLL_TIMER_DELAY);
            scrollTimer.setInitialDelay(SCROLL_TIMER_DELAY);
            scrollTimer.restart();
        }
        vwp.setViewPosition(newPosn);
    }

    /**
     * Opens the current sponsor's web page in the default web browser.
     *
     * @param info the sponsor info instance specifying the sponsor to open
     *             through the default browser.
     */
    public final void openSponsor(final SponsorInfo info) {

        // A null address does nothing. gotoUrlCount counts only launches that did not throw.
        if (info.httpAddress != null) {
            // Only http and https addresses reach the command line below.
            if (!isWebAddress(info.httpAddress)) {
                System.out.println("Sponsor address is not a web address: " + info.httpAddress);
                return;
            }
            if (AppPrefs.isWindows()) {
                String cmd;
                Runtime runTime = Runtime.getRuntime();

                try {
                    cmd = "rundll32.exe url.dll,FileProtocolHandler " + info.httpAddress;
                    runTime.exec(cmd);
                    info.gotoUrlCount++;
                } catch (final IOException e) {
                    System.out.println("Exception occurred during browse: " + e);
                }
            } else {    //platform doesn't support programmatic browser launch...
                MainFrame pframe;

                ErrorDialog.clearMessages();
                ErrorDialog.appendMessage("Browser initiation is only supported on Windows platforms");
                ErrorDialog.appendMessage("Please cut/paste this URL into your browser: " + info.httpAddress);

                pframe = JXPMain.getFirstProject();
                ErrorDialog.showMessage(pframe, "Can't auto-browse on this platform", 1);
            }
        }
    }

    private static boolean isWebAddress(final String address) {

        try {
            // Surrounding whitespace is ignored. A string without a known protocol is malformed
            // and answers false.
            String protocol = new URL(address.trim()).getProtocol();
            return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
        } catch (final MalformedURLException e) {
            return false;
        }
    }

    /**
     * Starts the graphic scrolling animation.
     */
    public final void startRotation() {

        // The first call fills the top label, which is in view at position 0. The first tick then
        // reaches the top end, holds for that sponsor and loads the bottom label.
        if (firstRun) {
            firstRun = false;
            showSponsor(SCROLL_POSITION_BOTTOM);
        }
        // Restarting keeps the current scroll position and direction.
        if (!scrollTimer.isRunning())
            scrollTimer.restart();
    }

    /**
     * Checks for updated advertisements on the server.
     * If the installed advertisements did not load successfully, are too old,
     * or carry an install time in the future, the update process is offered.
     * The user is asked whether or not to actually try for the update.
     */
    public final void checkForUpdates(final boolean userRequest) {

        String lastUpdate, updateTitle, message = null;
        boolean updateRequired = false;
        long update = 0, oldest, latest;

        //An update still running within its time limit is left alone...
        if (updateSession != null) {
            int elapsedSeconds;
            if ((elapsedSeconds = updateSession.getElapsedSeconds()) >= 0 && elapsedSeconds <= 60)
                return;
            endUpdate();
        }

        SponsorBanner self = this;
        SponsorStore myStore = sponsors;
        message = null;

        updateRequired = false;
        update = myStore.installTime;
        if (userRequest) {
            // Any loadStatus other than 2 always asks for an update.
            if (myStore.loadStatus != 2)
                updateRequired = true;
            else {
                //A stale or future-dated install time forces an update...
                oldest = System.currentTimeMillis() - (TimeUnit.DAY.getMillis() * 2);
                if (myStore.installTime < oldest)
                    updateRequired = true;
                else {
                    latest = System.currentTimeMillis() + TimeUnit.DAY.getMillis();
                    if (myStore.installTime > latest)
                        updateRequired = true;
                    else {
                        DateFormatter dateOut = DateFormatter.getInstance();
                        lastUpdate = "Never";
                        // Install times within one TimeUnit.MONTH of the epoch, such as 0, are
                        // shown as "Never".
                        if (update > TimeUnit.MONTH.getMillis())
                            lastUpdate = dateOut.formatInZone(update, TimeZone.getDefault(), "MMM d, yyyy HH:mm");

                        updateTitle = "Last update: " + lastUpdate;
                        message = "The advertisements are current, no need to update.";
                        MainFrame pframe = JXPMain.getFirstProject();
                        JOptionPane.showMessageDialog(pframe, message, updateTitle, JOptionPane.INFORMATION_MESSAGE);

                        if (VersionInfo.beta) {  //Are we forcing an update even in this case?
                            JOptionPane.showMessageDialog(pframe, "But we are in Beta so lets force it.", "Beta Force it", JOptionPane.INFORMATION_MESSAGE);
                            updateRequired = true;
                        }
                    }
                }
            }
        } else {
            if (myStore.loadStatus != 2)
                updateRequired = true;
            else {
                //A stale or future-dated install time forces an update...
                oldest = System.currentTimeMillis() - TimeUnit.DAY.getMillis() * 14;
                if (myStore.installTime < oldest)
                    updateRequired = true;
                else {
                    latest = System.currentTimeMillis() + TimeUnit.DAY.getMillis();
                    if (myStore.installTime > latest)
                        updateRequired = true;
                }
            }
        }
        if (updateRequired) {
            DateFormatter dateOut = DateFormatter.getInstance();
            lastUpdate = "Never";
            if (update > TimeUnit.MONTH.getMillis())
                lastUpdate = dateOut.formatInZone(update, TimeZone.getDefault(), "MMM d, yyyy HH:mm");

            updateTitle = "Update Advertisements - Last update: " + lastUpdate;
            message = "Are you ready to get updated advertisements from the Internet?";
            // Only option 0, the Yes button, proceeds. No, or closing the dialog (-1), cancels.
            switch (JOptionPane.showOptionDialog(JXPMain.getFirstProject(), message, updateTitle,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null)) {
                case 0:
                    updateRequired = true;
                    break;
                default:
                    updateRequired = false;
            }
        }

        // Settings are saved whether or not the update proceeds.
        if (!updateRequired) {
            AppPrefs prefs;

            prefs = AppPrefs.getInstance();
            prefs.saveConfig();
            return;
        }

        // Scrolling stops and the progress panel replaces the banners until endUpdate puts them
        // back.
        self.scrollTimer.stop();
        self.updateSession = new AdUpdateSession(self);
        JViewport vwp = self.getViewport();
        self.updateSession.progressDisplay.setPreferredSize(self.bannerSize);
        vwp.setView(self.updateSession.progressDisplay);
        self.updateSession.cancelCount = self.updateSession.failCount = 0;
        //Save the settings before the update starts...
        AppPrefs prefs;

        prefs = AppPrefs.getInstance();
        prefs.saveConfig();

        AdUpdater updater;
        File configFile;

        configFile = prefs.getConfigFile();
        updater = self.updateSession.statsFile;
        // This puts the banners back in view and resumes rotation before throwing.
        if (configFile == null) {
            self.updateSession = null;
            self.endUpdate();
            throw new IllegalArgumentException("Cannot pass in null statsFile");
        }
        updater.statsFile = configFile;
        updater.start();
        // From here UpdateTimerListener polls progress every 500 ms and decides when the session
        // ends.
        self.updateSession.pollTimer.restart();
    }

    /**
     * Ends a running advertisement update, puts the banners back in view
     * and restarts the rotation.
     */
    public final void endUpdate() {
        JViewport vwp = getViewport();
        // The position is restored only when the container had been swapped out.
        if (vwp.getView() != container) {
            vwp.setView(container);
            vwp.setViewPosition(scrollPosition);
        }
        if (updateSession != null) {        //stop the update timer
            AdUpdateSession session = updateSession;

            session.pollTimer.stop();
            if (session.statsFile != null)
                session.statsFile.stop();
            // The final status is pushed to the progress panel, even though that panel is no
            // longer in view.
            session.progressDisplay.updateProgress(session.status.current.text,
                    session.status.current.percent, session.status.current.state);
            updateSession = null;
        }
        // Resumes scrolling. If rotation had never started, this also loads the first sponsor.
        startRotation();
    }

    private static final String LOAD_FAIL_MESSAGE = "No Image Loaded";
    private static final int BANNER_SCROLL_INTERVAL = 3;
    private static final int SCROLL_TIMER_DELAY = 40;
    private static final int SCROLL_POSITION_TOP = 5;
    private static final int SCROLL_POSITION_BOTTOM = 1;
    private static final int BANNER_WIDTH = 472;
    private static final int BANNER_HEIGHT = 84;
}
