package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Called when the sponsor banner should scroll up or down by an amount of pixels.
 */
final class ScrollTickListener implements ActionListener {

    private SponsorBanner banner;

    /**
     * Attaches a new scroll tick listener to the specified sponsor banner instance.
     *
     * @param banner banner instance to scroll.
     */
    ScrollTickListener(SponsorBanner banner) {

        this.banner = banner;
    }

    /**
     * Scrolls the specified banner up or down, depending on its current position.
     *
     * @param action Event passed as a result of invoking this listener.
     */
    @Override
    public final void actionPerformed(ActionEvent action) {

        // Fires on the Swing event dispatch thread at the scroll timer's current delay, which
        // scrollStep switches between 40 ms and the sponsor display time.
        banner.scrollStep();
    }
}
