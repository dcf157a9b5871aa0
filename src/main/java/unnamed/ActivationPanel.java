/*
 * Shows licence-activation status as a bordered panel, with a title along the top and a two-row
 * grid of captions and values (expiry text, days left) in the centre. Both constructors lay out
 * the components through buildUi and then attach an ActivationPopupMenu, whose mouse listener lets
 * the user blank the panel or rebuild it. rebuildPreservingText runs buildUi again on a cleared
 * panel and puts the two value texts back, because buildUi resets them to its own fixed text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A panel to show in jxProject the status of product activation.
 *
 */
public final class ActivationPanel extends JPanel 
{
    // JavaBeans components
    private JPanel detailsPanel;
    /**
     * The two value labels outlive rebuilds: buildUi creates them only when they are null, while
     * the title, the captions and the details panel are recreated on every call.
     */
    private JLabel expiryDateLabel;
    private JLabel daysLeftLabel;
    private JLabel expiresCaption;
    private JLabel daysUntilCaption;
    private JLabel titleLabel;

    public ActivationPanel() 
    {
        this.buildUi();
        // Popup menu
        ActivationPopupMenu pm = new ActivationPopupMenu(this);
    }

    /**
     * The expiry text is shown unchanged. A negative day count gets a grace-period marker, so -3
     * becomes "-3    >>> GRACE PERIOD <<<", while 0 or more is shown as the bare number.
     */
    public ActivationPanel(String expDateString, int daysLeft) 
    {
        this.buildUi();
        this.expiryDateLabel.setText(expDateString);
        if(daysLeft < 0)
        {
            this.daysLeftLabel.setText(Integer.toString(daysLeft) + "    >>> GRACE PERIOD <<<");
        }
        else
        {
            this.daysLeftLabel.setText(Integer.toString(daysLeft));
        }
        // Popup menu
        ActivationPopupMenu pm = new ActivationPopupMenu(this);
    }

    /** Rebuild the contents preserving previous text values */
    protected final void rebuildPreservingText()
    {
        String expiry = null;
        String daysUntil = null;

        // Both texts are read before buildUi runs, since buildUi overwrites both labels with fixed
        // text.
        if(expiryDateLabel != null) expiry = expiryDateLabel.getText();
        if(daysLeftLabel != null) daysUntil = daysLeftLabel.getText();
        // Clearing first stops the old title and details panel from staying in the panel next to
        // the new ones; the reused value labels are moved into the new details panel.
        this.removeAll();
        this.buildUi();
        if(expiry != null && expiryDateLabel != null) expiryDateLabel.setText(expiry);
        if(daysUntil != null && daysLeftLabel != null) daysLeftLabel.setText(daysUntil);
    }

    /**
     * Adds a new title and details panel on every call, so a panel that already has content must
     * be cleared before calling it.
     */
    private void buildUi()
    {
        titleLabel = new JLabel();
        detailsPanel = new JPanel();
        expiresCaption = new JLabel();
        if(expiryDateLabel == null) expiryDateLabel = new JLabel();
        daysUntilCaption = new JLabel();
        if(daysLeftLabel == null) daysLeftLabel = new JLabel();

        setLayout(new BorderLayout());

        setBorder(new EtchedBorder());
        setMinimumSize(new Dimension(200, 34));
        setPreferredSize(new Dimension(472, 84));
        titleLabel.setFont(new Font("MS Sans Serif", 0, 12));
        titleLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        titleLabel.setText("  jxProject License Activated ");
        add(titleLabel, BorderLayout.NORTH);

        // The grid has two columns and two rows: captions go in column 0 and values in column 1,
        // with the expiry row at gridy 0 and the days row at gridy 1.
        detailsPanel.setLayout(new GridBagLayout());

        detailsPanel.setMinimumSize(new Dimension(200, 25));
        detailsPanel.setPreferredSize(new Dimension(472, 84));
        expiresCaption.setFont(new Font("MS Sans Serif", 0, 10));
        expiresCaption.setText("Activation Expires:");
        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 4, 0, 4);
        detailsPanel.add(expiresCaption, gridBagConstraints2);

        expiryDateLabel.setFont(new Font("MS Sans Serif", 0, 10));
        expiryDateLabel.setText("2005-06-11");
        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        // The 25-pixel right inset adds to this cell's width, which widens column 1 for both rows.
        gridBagConstraints3.insets = new Insets(0, 4, 0, 25);
        detailsPanel.add(expiryDateLabel, gridBagConstraints3);

        daysUntilCaption.setFont(new Font("MS Sans Serif", 0, 10));
        daysUntilCaption.setText("Days Until Expiration:");
        GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        // Unlike the other cells, this caption is anchored EAST, so it sits against the value
        // column when column 0 is wider than the caption.
        gridBagConstraints4.anchor = GridBagConstraints.EAST;
        gridBagConstraints4.insets = new Insets(0, 4, 0, 4);
        detailsPanel.add(daysUntilCaption, gridBagConstraints4);

        daysLeftLabel.setFont(new Font("MS Sans Serif", 0, 10));
        daysLeftLabel.setText("175");
        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(0, 4, 0, 4);
        detailsPanel.add(daysLeftLabel, gridBagConstraints5);

        add(detailsPanel, BorderLayout.CENTER);

    }
}
