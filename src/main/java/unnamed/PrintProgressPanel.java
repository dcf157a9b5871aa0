/*
 * Builds the Swing panel shown during a print job: a title, page and request counts, the printer
 * name, a progress bar and a cancel button, arranged in a GridBagLayout with a preferred size of
 * 300 by 200. The PrintProgressDialog passed in is the task that the cancel button's listener asks
 * to cancel, and its printerDestination flag picks the title text on each update. updateProgress
 * sets the counters and the bar together, while the bar's range comes from setProgressRange.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/*
 * Progress panel shown while printing. Uses a GridBag layout with a fixed preferred size.
 */
public final class PrintProgressPanel 
     extends    JPanel 
{
    
  /**
   * Package-visible so the cancel listener can recolor it.
   */
  JButton cancelButton;
  /**
   * Read for printerDestination on each update and asked to cancel by the listener.
   */
  final PrintProgressDialog task;

  public PrintProgressPanel(PrintProgressDialog task) 
  {
    super();
    this.task = task;
    initializeComponents();
  }

  private JLabel titleLabel;
  private JProgressBar progressBar;
  private JLabel printerLabel;
  private JLabel pageLabel;
  private JLabel pageValueLabel;
  private JLabel requestsLabel;
  private JPanel buttonPanel;
  private JLabel requestsValueLabel;
  private JPanel spacerPanel;
  private JLabel printerNameLabel;

  /**
   * Creates the child components and lays them out.
   */
  private void initializeComponents() 
  {
    titleLabel = new JLabel();
    progressBar = new JProgressBar();
    printerLabel = new JLabel();
    pageLabel = new JLabel();
    pageValueLabel = new JLabel();
    requestsLabel = new JLabel();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    requestsValueLabel = new JLabel();
    spacerPanel = new JPanel();
    printerNameLabel = new JLabel();

    setLayout(new GridBagLayout());

    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setText("Printing in Progress ...");
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    // Row 0 spans four columns; the page and request counts sit in row 1, the bar in row 2, the
    // printer in row 4, the button panel in row 5 and the spacer in row 6, leaving row 3 empty.
    gridBagConstraints1.gridwidth = 4;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(18,8,18,8);
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    add(titleLabel, gridBagConstraints1);

    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.gridwidth = 4;
    // The bar takes a small share of extra height; the button panel takes 0.4 and the spacer 1.0,
    // so most spare space goes below the content.
    gridBagConstraints2.weighty = 0.1;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.insets = new Insets(10,6,10,6);
    add(progressBar, gridBagConstraints2);

    printerLabel.setText("Printer:");
    printerLabel.setToolTipText("null");
    GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 4;
    gridBagConstraints3.fill = GridBagConstraints.BOTH;
    gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
    add(printerLabel, gridBagConstraints3);

    pageLabel.setText("Page:");
    GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.insets = new Insets(0,4,0,4);
    add(pageLabel, gridBagConstraints4);

    pageValueLabel.setText("0");
    GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.insets = new Insets(0,0,0,6);
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    add(pageValueLabel, gridBagConstraints5);

    requestsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    requestsLabel.setText("Requests:");
    GridBagConstraints gridBagConstraints6;
    gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 2;
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints6.insets = new Insets(0, 6, 0, 6);
    gridBagConstraints6.anchor = GridBagConstraints.EAST;
    add(requestsLabel, gridBagConstraints6);

    buttonPanel.setLayout(new GridBagLayout());

    cancelButton.setText("Cancel");
    GridBagConstraints gridBagConstraints7;
    gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 0;
    gridBagConstraints7.fill = GridBagConstraints.BOTH;
    buttonPanel.add(cancelButton, gridBagConstraints7);
    // The listener holds this panel to reach both the button and the task.
    cancelButton.addActionListener(new CancelListener(this));

    GridBagConstraints gridBagConstraints9;
    gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 5;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the button panel fills the rest of its
    // row.
    gridBagConstraints9.gridwidth = 0;
    gridBagConstraints9.weighty = 0.4;
    gridBagConstraints9.fill = GridBagConstraints.BOTH;
    gridBagConstraints9.insets = new Insets(8,8,8,8);
    add(buttonPanel, gridBagConstraints9);

    requestsValueLabel.setText("0");
    GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 3;
    gridBagConstraints11.gridy = 1;
    gridBagConstraints11.gridwidth = 0;
    gridBagConstraints11.insets = new Insets(0,7,0,7);
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    add(requestsValueLabel, gridBagConstraints11);

    spacerPanel.setLayout(null);
    GridBagConstraints gridBagConstraints12;
    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 0;
    gridBagConstraints12.gridy = 6;
    gridBagConstraints12.gridwidth = 0;
    // Width and height of 0 (REMAINDER) with full weights make the spacer the last cell in its row
    // and column, soaking up the leftover space.
    gridBagConstraints12.gridheight = 0;
    gridBagConstraints12.fill = GridBagConstraints.BOTH;
    gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints12.weightx = 1.0;
    gridBagConstraints12.weighty = 1.0;
    add(spacerPanel, gridBagConstraints12);

    printerNameLabel.setText("printer name");
    GridBagConstraints gridBagConstraints13;
    gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridx = 1;
    gridBagConstraints13.gridy = 4;
    gridBagConstraints13.gridwidth = 0;
    gridBagConstraints13.fill = GridBagConstraints.BOTH;
    gridBagConstraints13.insets = new Insets(4,7,4,7);
    add(printerNameLabel, gridBagConstraints13);
    
    Dimension d = new Dimension(300,200);
    // Only the preferred size is fixed; minimum and maximum stay as the layout computes them.
    super.setPreferredSize(d);
  }

  public final void setPrinter(String printerName) 
  {
    // This replaces the Printer: caption itself; setPrinterName sets the value label beside it.
    printerLabel.setText(printerName);
  }

  public final void setPrinterName(String printerName) 
  {
    printerNameLabel.setText(printerName);
  }

  public final void updateProgress(int page, int requests) 
  {
    pageValueLabel.setText(Integer.toString(page));
    requestsValueLabel.setText(Integer.toString(requests));
    // The bar shows the page count, so its range should be in pages; values outside it are clamped
    // by the bar's model.
    progressBar.setValue(page);
    // The title is reset on every update, so a title set through setTitle lasts only until the
    // next progress call.
    if (task.printerDestination) 
      titleLabel.setText("Printing in Progress ...");
    else
      titleLabel.setText("HTML/imaging in Progress ...");
    
  }

  public final void setProgressRange(int min, int max) 
  {
    progressBar.setMinimum(min);
    // Only the bar's model takes the new range; the page and request labels are left as they are.
    progressBar.setMaximum(max);
  }

  public final void setTitle(String title) 
  {
    titleLabel.setText(title);
  }
}
