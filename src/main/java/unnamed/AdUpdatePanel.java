/*
 * Shows the progress of an advertisement update: a title, a status line, a progress bar and a
 * Cancel button, laid out on a GridBagLayout grid. The Cancel button does not stop anything
 * itself. Its listener only increments cancelCount, so the code running the update must poll
 * getCancelCount. updateProgress sets the status text and bar value, changes the title at 100
 * percent or more, and tints the background by errorFlag: red if negative, green if positive,
 * unchanged if zero.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class AdUpdatePanel extends JPanel
{
	private JLabel statusLabel;
	private JLabel titleLabel;
	private JProgressBar progressBar;
	private JButton cancelButton;
	
	/**
	 * Left package-private so CancelActionListener2 can increment it; the shown code only ever
	 * increments it, never resets it.
	 */
	int cancelCount = 0;
	
	public final int getCancelCount()
	{
		return cancelCount;
	}
	
	/** Creates new form AdUpdatePanel
	 */
	public AdUpdatePanel()
	{
		GridBagLayout gridBagLayout1;
		
		gridBagLayout1 = new GridBagLayout();
		
		titleLabel = new JLabel();
		statusLabel = new JLabel();
		progressBar = new JProgressBar();
		cancelButton = new JButton();
		
		setLayout(gridBagLayout1);
		
		
		titleLabel.setText("Updating Advertisements ...");
		GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    // gridx and gridy are left at their defaults, so the title goes in row 0 and spans both
    // columns above the status line and the button.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(9, 0, 9, 0);
    add(titleLabel, gridBagConstraints);
    
    statusLabel.setText("Status...");
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    // The status label takes the whole of row 1 and stretches with the panel width.
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(0, 6, 0, 6);
    add(statusLabel, gridBagConstraints1);
    
    progressBar.setStringPainted(true);
    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    // The progress bar sits in column 0 of row 2 and gets all the extra width, so the Cancel
    // button in column 1 keeps its own size at the right edge.
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(0, 6, 0, 6);
    add(progressBar, gridBagConstraints2);
    
    cancelButton.setText("Cancel");
    cancelButton.setToolTipText("Stop Update Now!");
    cancelButton.addActionListener(new CancelActionListener2(this));
    GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints3.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints3.anchor = GridBagConstraints.EAST;
    gridBagConstraints3.insets = new Insets(5, 10, 5, 10);
    add(cancelButton, gridBagConstraints3);
    
	}
	
	public final void updateProgress(String statusText, int percentDone, int errorFlag)
	{
		//update and show progress
		statusLabel.setText(statusText);
		progressBar.setValue(percentDone);
		// The title is set before the error check, so a call with percentDone 100 and errorFlag -1
		// ends with the error title, not the complete title.
		if (percentDone >= 100)
		{
			titleLabel.setText("Updating of Advertisements is COMPLETE");
		}
		
		//if error punt
		if (errorFlag < 0)
		{
				// A negative errorFlag covers both a failure and a cancel; the red stays until a
				// later call with a positive flag turns it green.
				titleLabel.setText("ERROR/CANCEL during Update");
				this.setBackground(Color.RED);
				this.repaint();
		}
		else if (errorFlag > 0)
		{
			// Nothing resets the colour when errorFlag is 0, so a panel turned green or red keeps
			// that colour on later zero-flag calls.
			this.setBackground(Color.GREEN);
			this.repaint();
		}
	}
	
}
