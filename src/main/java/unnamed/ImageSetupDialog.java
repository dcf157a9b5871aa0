/*
 * A dialog for choosing the image type and the paper width, height and border used for image
 * export, with each size also shown in inches and centimetres. It edits the HtmlImagePrintJob
 * returned by the PrintView controller. populate copies that object's values into the controls.
 * applySettings writes the controls back and then re-reads what the settings accepted. The
 * defaults buttons save those values to Preferences or reload them. Small listener classes forward
 * button, window and timer events to package-visible members here, and getInstance remembers the
 * last dialog it built through a weak reference.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class ImageSetupDialog extends JDialog {

    /**
     * Set in the constructor to show exactly two decimals for the inch and centimetre texts.
     */
    private NumberFormat nf = NumberFormat.getInstance();
    /**
     * Built in populate as a 200 ms, non-repeating timer, so each start runs RefreshListener once.
     */
    Timer refreshTimer;
    /**
     * Supplies the settings object, scale and page bounds; the listener classes read it too.
     */
    PrintView controller;
    /**
     * Weak, so that a dialog nothing else refers to can be collected; getInstance then builds a
     * new one.
     */
    private static WeakReference instance = null;
    private JButton applyButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel imagePanel;
    private JLabel inputLabel;
    private JButton okButton;
    private JLabel borderLabel;
    /**
     * Shows the border spinner's value in inches and centimetres, as written by RefreshListener.
     */
    JLabel borderValueLabel;
    JSpinner borderSpinner;
    private JPanel spacerPanel;
    private JLabel heightLabel;
    JLabel heightValueLabel;
    JSpinner heightSpinner;
    JComboBox typeCombo;
    private JButton restoreDefaultsButton;
    /**
     * Package-visible so that RefreshListener can disable it and applySettings can enable it
     * again.
     */
    JButton setDefaultsButton;
    private JLabel typeLabel;
    private JLabel widthLabel;
    JLabel widthValueLabel;
    JSpinner widthSpinner;

    /**
     * The components must exist before populate fills them, which fixes the order of these two
     * calls.
     */
    private ImageSetupDialog(PrintView controller, Frame frame) {

        super(frame);
        this.controller = controller;
        this.nf.setMaximumFractionDigits(2);
        this.nf.setMinimumFractionDigits(2);
        this.initComponents();
        this.populate();
    }

    /**
     * Builds the layout. An input-size label sits at the top and OK, Apply and Cancel at the
     * bottom. The centre is a grid with labels in column 0, controls in column 1 and inch/cm texts
     * in column 2. Rows 0 to 4 hold type, border, width, height and the two defaults buttons. A
     * spacer panel in row 5 with weight 1.0 in both directions takes up the spare space.
     */
    private void initComponents() {

        this.inputLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.applyButton = new JButton();
        this.cancelButton = new JButton();
        this.imagePanel = new JPanel();
        this.typeLabel = new JLabel();
        this.typeCombo = new JComboBox();
        this.borderLabel = new JLabel();
        this.borderSpinner = new JSpinner();
        this.widthLabel = new JLabel();
        this.borderValueLabel = new JLabel();
        this.widthSpinner = new JSpinner();
        this.widthValueLabel = new JLabel();
        this.heightLabel = new JLabel();
        this.heightValueLabel = new JLabel();
        this.heightSpinner = new JSpinner();
        this.setDefaultsButton = new JButton();
        this.restoreDefaultsButton = new JButton();
        this.spacerPanel = new JPanel();
        this.setTitle("Image Setup");
        // Closing the window goes through close, which hides and disposes the dialog.
        this.addWindowListener(new WindowCloseListener3(this));
        this.inputLabel.setText("Input width/height: 1200/722");
        this.inputLabel.setBorder(new EmptyBorder(new Insets(7, 7, 7, 7)));
        this.getContentPane().add(this.inputLabel, "North");
        this.okButton.setText("OK");
        this.okButton.addActionListener(new OkListener(this));
        this.buttonPanel.add(this.okButton);
        this.applyButton.setText("Apply");
        this.applyButton.addActionListener(new ApplyListener(this));
        this.buttonPanel.add(this.applyButton);
        this.cancelButton.setText("Cancel");
        this.cancelButton.addActionListener(new PreviewActionRelay(this));
        this.buttonPanel.add(this.cancelButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.imagePanel.setLayout(new GridBagLayout());
        this.imagePanel.setBorder(new TitledBorder("Image"));
        this.typeLabel.setText("Type:");
        GridBagConstraints label = new GridBagConstraints();

        label.anchor = 13;
        this.imagePanel.add(this.typeLabel, label);
        // populate replaces these items with the supported formats.
        this.typeCombo.setModel(new DefaultComboBoxModel(new String[]{"png", "jpg"}));
        this.typeCombo.addItemListener(new PreviewItemRelay(this));
        GridBagConstraints combo;

        (combo = new GridBagConstraints()).fill = 2;
        combo.anchor = 17;
        combo.weightx = 0.4D;
        combo.insets = new Insets(4, 4, 4, 4);
        this.imagePanel.add(this.typeCombo, combo);
        this.borderLabel.setText("Border:");
        (label = new GridBagConstraints()).gridx = 0;
        label.gridy = 1;
        label.anchor = 13;
        this.imagePanel.add(this.borderLabel, label);
        this.borderSpinner.addChangeListener(new PreviewChangeRelayA(this));
        (combo = new GridBagConstraints()).gridx = 1;
        combo.gridy = 1;
        combo.fill = 2;
        combo.anchor = 17;
        combo.insets = new Insets(4, 4, 4, 4);
        this.imagePanel.add(this.borderSpinner, combo);
        this.widthLabel.setText("Width:");
        (label = new GridBagConstraints()).gridx = 0;
        label.gridy = 2;
        label.anchor = 13;
        this.imagePanel.add(this.widthLabel, label);
        this.borderValueLabel.setText("0.2 in / 0.5 cm");
        (label = new GridBagConstraints()).gridx = 2;
        label.gridy = 1;
        label.anchor = 17;
        this.imagePanel.add(this.borderValueLabel, label);
        this.widthSpinner.addChangeListener(new PreviewChangeRelayB(this));
        (combo = new GridBagConstraints()).gridx = 1;
        combo.gridy = 2;
        combo.fill = 2;
        combo.anchor = 17;
        combo.insets = new Insets(4, 4, 4, 4);
        this.imagePanel.add(this.widthSpinner, combo);
        this.widthValueLabel.setText("2.3 in / 5.6 cm");
        (label = new GridBagConstraints()).gridx = 2;
        label.gridy = 2;
        label.anchor = 17;
        this.imagePanel.add(this.widthValueLabel, label);
        this.heightLabel.setText("Height:");
        (label = new GridBagConstraints()).gridx = 0;
        label.gridy = 3;
        label.anchor = 13;
        this.imagePanel.add(this.heightLabel, label);
        this.heightValueLabel.setText("4.5 in / 11.0 cm");
        (label = new GridBagConstraints()).gridx = 2;
        label.gridy = 3;
        label.anchor = 17;
        this.imagePanel.add(this.heightValueLabel, label);
        this.heightSpinner.addChangeListener(new PreviewChangeRelayC(this));
        (combo = new GridBagConstraints()).gridx = 1;
        combo.gridy = 3;
        combo.fill = 2;
        combo.anchor = 17;
        combo.insets = new Insets(4, 4, 4, 4);
        this.imagePanel.add(this.heightSpinner, combo);
        this.setDefaultsButton.setText("Set As Defaults");
        this.setDefaultsButton.addActionListener(new SetDefaultsListener(this));
        (label = new GridBagConstraints()).gridx = 0;
        label.gridy = 4;
        label.gridwidth = 2;
        label.insets = new Insets(4, 0, 4, 0);
        this.imagePanel.add(this.setDefaultsButton, label);
        this.restoreDefaultsButton.setText("Restore Defaults");
        this.restoreDefaultsButton.addActionListener(new RestoreDefaultsListener(this));
        (label = new GridBagConstraints()).gridx = 2;
        label.gridy = 4;
        this.imagePanel.add(this.restoreDefaultsButton, label);
        (label = new GridBagConstraints()).gridx = 0;
        label.gridy = 5;
        label.gridwidth = 0;
        label.gridheight = 0;
        label.fill = 1;
        label.weightx = 1.0D;
        label.weighty = 1.0D;
        this.imagePanel.add(this.spacerPanel, label);
        this.getContentPane().add(this.imagePanel, "Center");
        this.pack();
    }

    /**
     * Loads the current settings into the controls. It then sets the spinner minimums to 0 for the
     * border and 72 for width and height, which matches the 72-point floor in setPaperSize. If no
     * formats are available, an error dialog is shown and the controls keep their initial
     * contents.
     */
    private void populate() {

        ActionListener actionListener = new RefreshListener(this);

        // delays label refresh until spinner changes settle
        this.refreshTimer = new Timer(200, actionListener);
        this.refreshTimer.setRepeats(false);
        HtmlImagePrintJob settings = this.controller.getImageSettings();

        if (this.controller == null) {
            JOptionPane.showMessageDialog(JXPMain.getFirstProject(), "Unable to obtain image output types", "Image Writer Format Error", 0);
        }
        else {
            String[] types;
            if ((types = HtmlImagePrintJob.getSupportedFormats()) != null && types.length > 0) {
                this.typeCombo.removeAllItems();

                int i;

                for(i = 0; i < types.length; ++i) {
                    this.typeCombo.addItem(types[i]);
                }

                String type = settings.getImageType();

                // A type that is not in the list leaves the current selection in place.
                this.typeCombo.setSelectedItem(type);
                this.updateInputLabel();
                // Integer values are stored so that applySettings and RefreshListener can cast
                // getValue to Integer.
                this.borderSpinner.setValue(new Integer(settings.getImageableX()));
                this.widthSpinner.setValue(new Integer(settings.getPaperWidth()));
                this.heightSpinner.setValue(new Integer(settings.getPaperHeight()));
                ((SpinnerNumberModel)this.borderSpinner.getModel()).setMinimum(new Integer(0));
                ((SpinnerNumberModel)this.widthSpinner.getModel()).setMinimum(new Integer(72));
                ((SpinnerNumberModel)this.heightSpinner.getModel()).setMinimum(new Integer(72));
            }
            else {
                JOptionPane.showMessageDialog(JXPMain.getFirstProject(), "There are no output image formats available", "Image Writer Format Error", 0);
            }

        }
    }

    /**
     * Shows the page size after scaling: the controller's page bounds, width minus x and height
     * minus y, multiplied by getScale and truncated. Example: x 0 and width 600 with a scale of
     * 2.0 gives 1200.
     */
    public final void updateInputLabel() {

        double scaleFactor = this.controller.getScale();
        Rectangle bounds;
        bounds = this.controller.getPageBounds((Rectangle)null);

        int width = (int)((double)(bounds.width - bounds.x) * scaleFactor);
        int height = (int)((double)(bounds.height - bounds.y) * scaleFactor);
        String text = "Input: (width / height):  (" + width + " / " + height + ")";

        this.inputLabel.setText(text);
    }

    final void close() {

        this.setVisible(false);
        this.dispose();
    }

    /**
     * Converts points to inches at 72 per inch, then inches to centimetres at 2.54 per inch.
     * Example: 36 points gives 0.50 in / 1.27 cm, with the locale's decimal mark.
     */
    final String formatSize(double points) {

        String text = "";
        double inches = points / 72.0D;

        text = text + this.nf.format(inches) + " in / ";
        inches *= 2.54D;
        text = text + this.nf.format(inches) + " cm";
        return text;
    }

    /**
     * Pushes the type, then the size, then the border, so the border is clamped against the new
     * size. The values are then read back into the controls, because the settings may reject or
     * clamp them. An unknown type is ignored, a side of 72 or less leaves the size unchanged, and
     * the border is capped. Last, the page is refreshed and saving as defaults is allowed again.
     */
    final void applySettings() {

        if (this.controller != null) {
            HtmlImagePrintJob settings = this.controller.getImageSettings();

            settings.setImageType((String)this.typeCombo.getSelectedItem());
            settings.setPaperSize(((Integer)this.widthSpinner.getValue()).intValue(), ((Integer)this.heightSpinner.getValue()).intValue());
            settings.setMargin(((Integer)this.borderSpinner.getValue()).intValue());
            this.typeCombo.setSelectedItem(settings.getImageType());
            Integer value = new Integer(settings.getImageableX());

            this.borderSpinner.setValue(value);
            value = new Integer(settings.getPaperWidth());
            this.widthSpinner.setValue(value);
            value = new Integer(settings.getPaperHeight());
            this.heightSpinner.setValue(value);
            this.controller.refreshPage();
            this.setDefaultsButton.setEnabled(true);
        }
    }

    /**
     * Returns the remembered dialog if it has not been collected. Otherwise it builds a new dialog
     * only when autoCreate is true, and returns null when it is false. A new dialog is parented to
     * the controller's window, which must be a Frame, and it also gets the controller's window
     * listener.
     */
    public static ImageSetupDialog getInstance(PrintView controller, boolean autoCreate) {

        ImageSetupDialog dialog = null;

        if (instance != null) {
            dialog = (ImageSetupDialog)instance.get();
        }

        if (dialog == null && autoCreate) {
            Frame frame = (Frame)controller.getWindow();

            dialog = new ImageSetupDialog(controller, frame);
            dialog.addWindowListener(controller.getWindowListener());
            instance = new WeakReference(dialog);
        }

        return dialog;
    }
}
