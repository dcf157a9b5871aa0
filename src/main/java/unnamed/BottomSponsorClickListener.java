package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse activity on the bottom sponsor graphic.
 */
final class BottomSponsorClickListener extends MouseAdapter {

    private SponsorBanner banner;

    /**
     * Attaches a new mouse listener to the bottom sponsor for the specified banner.
     *
     * @param banner banner instance to listen to for mouse events.
     */
    BottomSponsorClickListener(SponsorBanner banner) {

        this.banner = banner;
    }
    /**
     * Called when the bottom sponsor label is clicked.
     * A double-click with the first mouse button requests that the default web browser
     *  load and display the url identified as for that sponsor.
     *
     * @param event mouse event that precipitated this call.
     */
    @Override
    public final void mouseClicked(MouseEvent event) {

        // Any click count above one qualifies, so a triple click also opens the page. Nothing
        // happens while no sponsor is assigned to the bottom label.
        if (event.getClickCount() > 1 && event.getButton() == MouseEvent.BUTTON1 &&
                banner.bottomSponsor != null)
            banner.openSponsor(banner.bottomSponsor);
    }
}
