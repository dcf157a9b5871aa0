/*
 * Builds and runs the modal proxy settings dialog. It has a Proxy tab with three mutually
 * exclusive choices (no proxy, HTTP host and port, SOCKS host and port) and a Testing tab that
 * runs a ProxyAccessTest and shows its progress. The constructor lays out the components and then
 * fills them from Preferences. The listener classes in this package read and write the
 * package-private fields directly. During a test, RunTestListener sets accessTest, statusLog and
 * pollTimer, and pollTestStatus drains the tracker into the text area until the test ends, then
 * clears that shared state.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

/**
 * The main Swing dialog that allows users to set their proxy settings.
 */
public final class ProxySettingsDialog extends JDialog
{
  /**
   * Set by RunTestListener and stopped by CancelTestListener; pollTestStatus clears it once the
   * test is no longer running.
   */
  ProxyAccessTest accessTest;
  /**
   * Tracker shared with the running test: the test writes messages into it and pollTestStatus
   * removes them.
   */
  ProgressTracker statusLog;
  /**
   * Repeating timer that drives status polling; it is null whenever no test output is being
   * polled.
   */
  Timer pollTimer;
  /**
   * Shown at the top of the output area when the dialog opens, and again at the start of every run
   * before test messages are appended.
   */
  String helpText = "By pushing the \"Run Test\" button, the application will attempt to retrieve the URL: http://"+JXPMain.website+"/proxyTest.html.  The current proxy settings will be used, and the results of the test will be written below.\n\n";

  public ProxySettingsDialog(Frame parent, boolean modal)
  {
    // The dialog is always created modal.
    super(parent,true);
    // Components are built first so that the stored preferences below overwrite built-in defaults
    // such as localhost and 8080.
    initComponents();
    Object obj;
        // Update the proxy host
    obj = Preferences.get("http.ProxyHost");
    // A missing key leaves the field's default in place; stored host and port values must be
    // Strings and the set flags Booleans, or these casts throw ClassCastException.
    if(obj != null)
      httpHostField.setText((String)obj);
        // Update the proxy port
    obj = Preferences.get("http.ProxyPort");
    if(obj != null)
      httpPortField.setText((String)obj);
        // Update the socks proxy host
    obj = Preferences.get("socks.ProxyHost");
    if(obj != null)
      socksHostField.setText((String)obj);
        // Update the socks proxy port
    obj = Preferences.get("socks.ProxyPort");
    if(obj != null)
      socksPortField.setText((String)obj);
    obj = Preferences.get("http.ProxySet");
    if(obj != null)
      httpHostCheck.setSelected((Boolean)obj);
    obj = Preferences.get("socks.ProxySet");
    if(obj != null)
      socksHostCheck.setSelected((Boolean)obj);
    obj = Preferences.get("http.NoProxySet");
    if(obj != null)
      noProxyCheck.setSelected((Boolean)obj);
    // Run last so the enabled fields match the check box restored from preferences rather than the
    // default No Proxy selection.
    updateFieldStates();
  }

  private void initComponents()
  {
    // Grouping the three check boxes makes them behave like radio buttons, so at most one proxy
    // mode is selected at a time.
    ButtonGroup netButtonGroup = new ButtonGroup();
    tabbedPane = new javax.swing.JTabbedPane();
    MaskFormatter integerFormatter = null;
    MaskFormatter integerFormatter1 = null;
    try
    {
      // Five-digit masks limit each port field to digits. Each field gets its own formatter
      // because a formatter is installed into a single field. Shorter input is padded with the
      // mask's placeholder, which is why readers of the port text trim it.
      integerFormatter = new MaskFormatter("#####");
      integerFormatter1 = new MaskFormatter("#####");
    }
    catch(Exception pe){System.out.println("exception!!");}

    proxyPanel = new JPanel();
    directPanel = new JPanel();
    noProxyCheck = new JCheckBox();
    httpPanel = new JPanel();
    httpHostCheck = new JCheckBox();
    httpHostField = new JTextField();
    httpPortLabel = new JLabel();
    httpPortField = new JFormattedTextField(integerFormatter);
    socksPanel = new JPanel();
    socksHostCheck = new JCheckBox();
    socksHostField = new JTextField();
    socksPortLabel = new JLabel();
    socksPortField = new JFormattedTextField(integerFormatter1);
    spacerPanel = new JPanel();
    testingPanel = new JPanel();
    testButtonsPanel = new JPanel();
    runTestButton = new JButton();
    cancelTestButton = new JButton();
    progressBar = new JProgressBar();
    outputScroll = new JScrollPane();
    outputArea = new JTextArea();
    buttonPanel = new JPanel();
    okButton = new JButton();
    cancelButton = new JButton();

    GridBagConstraints gridBagConstraints;

    setTitle("Network Settings");
    // Closing the window from its frame goes through closeDialog, like OK but without saving
    // anything.
    addWindowListener(new WindowCloseListener4(this));
    proxyPanel.setLayout(new GridBagLayout());

    proxyPanel.setName("Proxy");
    directPanel.setLayout(new GridBagLayout());

    directPanel.setBorder(new TitledBorder("Direct Internet Connection"));
    netButtonGroup.add(noProxyCheck);
    // No Proxy is the default mode until the constructor restores a stored choice.
    noProxyCheck.setSelected(true);
    noProxyCheck.setText("No Proxy");
    noProxyCheck.addActionListener(new NoProxyListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    directPanel.add(noProxyCheck, gridBagConstraints);

    // The Proxy tab stacks its sections in rows 0 to 3 of one column: direct connection, HTTP,
    // SOCKS, then a spacer.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(15, 0, 0, 0);
    proxyPanel.add(directPanel, gridBagConstraints1);

    httpPanel.setLayout(new GridBagLayout());

    httpPanel.setBorder(new TitledBorder("Web/HTTP Proxy"));
    netButtonGroup.add(httpHostCheck);
    httpHostCheck.setText("Host:");
    httpHostCheck.addActionListener(new HttpHostListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    httpPanel.add(httpHostCheck, gridBagConstraints);

    // Default host, shown until preferences supply a stored value.
    httpHostField.setText("localhost");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Extra width in the row is split 0.6 to the host field and 0.4 to the port field.
    gridBagConstraints.weightx = 0.6;
    httpPanel.add(httpHostField, gridBagConstraints);

    httpPortLabel.setText("Port:");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    httpPanel.add(httpPortLabel, gridBagConstraints);

    httpPortField.setText("8080");
    // On focus loss a valid edit is committed; an invalid one stays in the field as typed while
    // the committed value is unchanged.
    httpPortField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    
    gridBagConstraints = new GridBagConstraints();
    // Column 3 follows the check box, host field and Port label in columns 0 to 2; REMAINDER makes
    // the port field end the row.
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.4;
    httpPanel.add(httpPortField, gridBagConstraints);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new Insets(6, 0, 0, 0);
    proxyPanel.add(httpPanel, gridBagConstraints2);

    socksPanel.setLayout(new GridBagLayout());

    socksPanel.setBorder(new TitledBorder("Socks Proxy"));
    netButtonGroup.add(socksHostCheck);
    socksHostCheck.setText("Host:");
    socksHostCheck.addActionListener(new SocksHostListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    socksPanel.add(socksHostCheck, gridBagConstraints);

    socksHostField.setText("localhost");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.6;
    socksPanel.add(socksHostField, gridBagConstraints);

    socksPortLabel.setText("Port:");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 4, 0, 4);
    socksPanel.add(socksPortLabel, gridBagConstraints);

    // The SOCKS row repeats the HTTP row's layout, with 1080 as its default port.
    socksPortField.setText("1080");
    socksPortField.setFocusLostBehavior(JFormattedTextField.COMMIT);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.4;
    socksPanel.add(socksPortField, gridBagConstraints);

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new Insets(6, 0, 0, 0);
    proxyPanel.add(socksPanel, gridBagConstraints3);

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 3;
    gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints4.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints4.fill = GridBagConstraints.BOTH;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.weighty = 1.0;
    // The spacer takes all leftover height (weighty 1.0 and the remaining rows), which keeps the
    // three sections pinned to the top of the tab.
    proxyPanel.add(spacerPanel, gridBagConstraints4);

    tabbedPane.addTab("Proxy", proxyPanel);

    testingPanel.setLayout(new GridBagLayout());

    testingPanel.setPreferredSize(new Dimension(250, 58));
    testButtonsPanel.setLayout(new GridBagLayout());

    runTestButton.setText("Run Test");
    // Pressing Run Test while a test is running only shows an error; a new test starts only after
    // the old one stops.
    runTestButton.addActionListener(new RunTestListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    testButtonsPanel.add(runTestButton, gridBagConstraints);

    cancelTestButton.setText("Cancel Test");
    cancelTestButton.addActionListener(new CancelTestListener(this));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    testButtonsPanel.add(cancelTestButton, gridBagConstraints);

    // Shows the percentage as text; RunTestListener switches the bar to indeterminate while a test
    // is being started.
    progressBar.setStringPainted(true);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 1.0;
    // The progress bar fills the rest of the button row to the right of the two test buttons.
    testButtonsPanel.add(progressBar, gridBagConstraints);

    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints5.insets = new Insets(13, 0, 0, 0);
    testingPanel.add(testButtonsPanel, gridBagConstraints5);

    outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    outputArea.setEditable(false);
    outputArea.setLineWrap(true);
    outputArea.setTabSize(3);
    // The output area starts with helpText, and test messages are appended below it, one per line.
    outputArea.setText(helpText);
    outputArea.setWrapStyleWord(true);
    outputScroll.setViewportView(outputArea);

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints6.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints6.fill = GridBagConstraints.BOTH;
    gridBagConstraints6.weightx = 1.0;
    gridBagConstraints6.weighty = 1.0;
    gridBagConstraints6.insets = new Insets(7, 0, 0, 0);
    // Placed in row 1 under the buttons; REMAINDER and both weights let the output fill the rest
    // of the Testing tab.
    testingPanel.add(outputScroll, gridBagConstraints6);

    tabbedPane.addTab("Testing", testingPanel);

    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    okButton.setText("OK");
    // OK saves all fields and check boxes to Preferences, then closes the dialog.
    okButton.addActionListener(new OkListener2(this));

    buttonPanel.add(okButton);

    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActivationTimerListener(this));

    buttonPanel.add(cancelButton);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Sizes the dialog to the preferred sizes of its tabs and button row.
    pack();
  }

  // update field enable status based on button state
  final void updateFieldStates()
  {
    // Only one branch can apply, because the button group allows a single selection; if none is
    // selected, the fields keep their current state.
    if(noProxyCheck.isSelected())
    {
      // set text fields to disabled
      socksHostField.setEnabled(false);
      socksPortField.setEnabled(false);
      httpHostField.setEnabled(false);
      httpPortField.setEnabled(false);
    }
    else if(httpHostCheck.isSelected())
    {
      // set socks fields to disabled, http to enabled
      socksHostField.setEnabled(false);
      socksPortField.setEnabled(false);
      httpHostField.setEnabled(true);
      httpPortField.setEnabled(true);
    }
    else if(socksHostCheck.isSelected())
    {
      // set socks fields to enabled, http to disabled
      socksHostField.setEnabled(true);
      socksPortField.setEnabled(true);
      httpHostField.setEnabled(false);
      httpPortField.setEnabled(false);
    }
  }

  final void closeDialog()
  {
    // Hidden first, then disposed to release its window resources; field values are not saved
    // here.
    setVisible(false);
    dispose();
  }

  // polled by the status timer: copies new test output into the text area
  // and stops the timer once the test has finished
  final void pollTestStatus()
  {
    // With no tracker there is nothing to show, so any leftover timer is stopped and the bar
    // leaves indeterminate mode.
    if(statusLog == null)
    {
      if(pollTimer != null)
      {
        pollTimer.stop();
        pollTimer = null;
        progressBar.setIndeterminate(false);
      }
      return;
    }
    // When the test thread has finished, the timer is stopped, but the drain below still runs in
    // this same tick, so the last messages are still shown.
    if(accessTest != null && !accessTest.isRunning())
    {
      if(pollTimer != null)
      {
        pollTimer.stop();
        pollTimer = null;
        progressBar.setIndeterminate(false);
      }
      accessTest = null;
    }
    // Messages are copied only while the tracker's capacity is above 1. Each message is added on a
    // new line and moves the bar to its percent value.
    if(statusLog.capacity > 1)
    {
      // Removes messages oldest first until the tracker returns null, so each message is shown
      // once; for example, three queued messages become three new lines and leave the bar at the
      // third one's percent.
      for(ProgressStatus message = statusLog.removeOldest(); message != null; message = statusLog.removeOldest())
      {
        outputArea.setText(outputArea.getText()+"\n"+message.toString());
        progressBar.setValue(message.percent);
      }
    }
    // Once the timer is stopped, either above or in an earlier tick, the tracker is released; this
    // ends the polling for that test.
    if(statusLog != null && (pollTimer == null || !pollTimer.isRunning()))
    {
      statusLog = null;
      progressBar.setIndeterminate(false);
    }
  }

  // Variables declaration
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton cancelButton;
  private javax.swing.JButton cancelTestButton;
  private javax.swing.JPanel spacerPanel;
  /**
   * Fields without the private modifier are read and written by the listener classes in this
   * package.
   */
  JFormattedTextField httpPortField;
  private javax.swing.JLabel httpPortLabel;
  JCheckBox httpHostCheck;
  private javax.swing.JPanel httpPanel;
  JTextField httpHostField;
  private javax.swing.JTabbedPane tabbedPane;
  JCheckBox noProxyCheck;
  private javax.swing.JPanel directPanel;
  private javax.swing.JButton okButton;
  private javax.swing.JPanel proxyPanel;
  private javax.swing.JButton runTestButton;
  JFormattedTextField socksPortField;
  private javax.swing.JLabel socksPortLabel;
  JCheckBox socksHostCheck;
  private javax.swing.JPanel socksPanel;
  JTextField socksHostField;
  private javax.swing.JPanel testButtonsPanel;
  private javax.swing.JPanel testingPanel;
  private javax.swing.JScrollPane outputScroll;
  JTextArea outputArea;
  JProgressBar progressBar;
  // End of variables declaration
}
