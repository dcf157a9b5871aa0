/*
 * Runs Update Advertisements through a StandInFixture proxy, answers Yes to its question, then
 * checks the installed sponsor set and what the banner shows. The try-with-resources closes the
 * fixture even when an assertion fails. Each wait polls on the event thread with a long timeout,
 * because the update and the banner's scrolling run on their own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppFixture.inView;
import static unnamed.AppFixture.onEdt;
import static unnamed.AppFixture.optionPane;
import static unnamed.AppFixture.waitUntil;

import com.renlerix.main.JXPMain;

import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Update Advertisements...: the three ad steps against the stand-in, then the banner.
 */
public class AdvertisementTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppFixture.start();
    }

    @Test
    public void updateInstallsTheStandInBannersAndTheBannerShowsOne() throws Exception {
        try (StandInFixture standIn = new StandInFixture()) {
            standIn.useAsProxy();
            StandInFixture.clickToolsItem(JXPMain.getFirstProject(), "Update Advertisements ...");
            waitUntil("the update question", 10000, () -> optionPane("Update Advertisements") != null);
            JOptionPane question = onEdt(() -> optionPane("Update Advertisements"));
            onEdt(() -> { question.setValue(JOptionPane.YES_OPTION); return null; });

            SponsorBanner banner = SponsorBanner.getInstance(false);
            // The update counts as done once the banner's sponsor set finds standin1.gif; the set
            // must then report load status 2 and three active sponsors, and the zip at the sponsor
            // file path must hold all three images.
            waitUntil("the new banner set", 60000, () -> banner.getSponsors().findSponsor("standin1.gif") != null);
            SponsorStore store = onEdt(() -> banner.getSponsors());
            assertEquals(2, store.loadStatus);
            assertEquals(3, store.countActive());
            try (ZipFile installed = new ZipFile(AppPrefs.getSponsorFile())) {
                for (String name : new String[] {"standin1.gif", "standin2.gif", "standin3.gif"}) {
                    assertNotNull(name, installed.getEntry(name));
                }
            }

            // inView answers null while the banner scrolls, so this waits for a resting label
            // whose file name starts with standin, and its image must decode.
            waitUntil("a stand-in banner in view", 60000, () -> isStandIn(inView(banner)));
            SponsorInfo shown = onEdt(() -> inView(banner));
            assertNotNull(ImageIO.read(shown.fileUrl));
            assertTrue(standIn.requestCount() >= 5);
        }
    }

    /**
     * False for no sponsor or for one without a file name, so the wait above can poll during
     * scrolling.
     */
    private static boolean isStandIn(SponsorInfo sponsor) {
        return sponsor != null && sponsor.getFileName() != null && sponsor.getFileName().startsWith("standin");
    }
}
