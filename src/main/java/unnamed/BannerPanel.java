package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel with a BorderLayout that holds the sponsor labels of the banner.
 */
public final class BannerPanel extends JPanel {

    /**
     * Creates a new sponsor banner panel.
     *
     * @param sb banner instance that owns this panel (not used).
     */
    public BannerPanel(SponsorBanner sb) {

        // BorderLayout is required because SponsorBanner places labels at NORTH and SOUTH and a
        // spacer at CENTER.
        super(new BorderLayout());
    }
}
