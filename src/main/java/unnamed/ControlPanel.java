/*
 * Lays out a bordered panel with the menu/tool panel in grid column 0, stretched horizontally, and
 * one right-hand panel in column 1 that depends on the license state. The constructor sets up the
 * shared column-0 constraints and calls refresh once. refresh can be called again after the
 * license state changes, to swap the activation panel for the sponsor banner or back.
 * setMenuToolPanel replaces the left-hand panel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Hosts the menu/tool bar panel and, to its right, either the activation panel or the sponsor banner.
 */
public final class ControlPanel extends JPanel {

    public ControlPanel() {
        super(new GridBagLayout());
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridy = 0;
        constraints.gridx = 0;
        // The left panel spans every row, and this one constraints object is reused by each later
        // setMenuToolPanel call.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        refresh();
    }

    // shows the activation panel while not activated, the sponsor banner otherwise
    public final void refresh() {
        // Scans the current children first, so a panel already shown is not added twice and only a
        // panel that is actually present is removed.
        boolean infoAdded = false;
        boolean viewAdded = false;
        for (Component compo : getComponents()) {
            if (infoPanel != null && infoPanel == compo) {
                infoAdded = true;
            }
            if (viewPanel != null && viewPanel == compo) {
                viewAdded = true;
            }
        }
        GridBagConstraints cpc = new GridBagConstraints();
        cpc.anchor = GridBagConstraints.NORTHEAST;
        cpc.fill = GridBagConstraints.NONE;
        cpc.gridx = 1;
        cpc.gridy = 0;
        cpc.gridheight = GridBagConstraints.REMAINDER;
        LicenseInfo licenseInfo = AppPrefs.getLicenseInfo();
        boolean activated = licenseInfo.isActivated();
        boolean activateControl = !activated;
        if (activateControl) {
            if (infoPanel == null) {
                infoPanel = new ActivationPanel(licenseInfo.getExpiryText(), licenseInfo.getDaysRemaining());
            }
            // The banner is disposed and its reference dropped, so a later activated refresh
            // fetches one again from SponsorBanner.getInstance.
            if (viewAdded) {
                viewPanel.dispose();
                viewPanel = null;
            }
        } else {
            if (viewPanel == null) {
                viewPanel = SponsorBanner.getInstance(true);
            }
            // Clearing the field means that if activation is lost later, a new activation panel is
            // built with the current expiry text and remaining days.
            if (infoAdded) {
                remove(infoPanel);
                infoPanel = null;
            }
        }
        if (activateControl) {
            if (!infoAdded) {
                add(infoPanel, cpc);
            }
        } else {
            if (!viewAdded) {
                add(viewPanel, cpc);
            }
        }
        revalidate();
        repaint();
    }

    /**
     * Does nothing until a banner has been fetched by refresh in the activated state.
     */
    public final void releaseView() {
        if (viewPanel != null) {
            viewPanel.startRotation();
        }
    }

    public final void setMenuToolPanel(ToolBarPanel pMenuToolPanel) {
        // Setting the same panel again is a no-op, checked by identity. A different panel replaces
        // the old one in column 0.
        if (menuToolPanel != pMenuToolPanel) {
            if (menuToolPanel != null) {
                remove(menuToolPanel);
            }
            this.add(pMenuToolPanel, constraints);
            menuToolPanel = pMenuToolPanel;
        }
    }

    /****************************        private instance fields        *********************/
    private SponsorBanner viewPanel = null;
    private ActivationPanel infoPanel = null;
    private ToolBarPanel menuToolPanel = null;
    private final GridBagConstraints constraints = new GridBagConstraints();
}
