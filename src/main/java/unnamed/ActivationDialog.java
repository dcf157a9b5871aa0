/*
 * Shows a modal two-tab dialog: one tab submits a product activation request and the other runs an
 * access test against the activation database. The constructor builds both tabs, fills the form
 * from any existing license, and writes the user, host and license-status details into read-only
 * text areas. Submitting and testing share one ActivationClient worker, one ProgressTracker
 * message queue and one lazily created HttpClient, so only one run can be active at a time. Each
 * run starts a repeating 500 ms Swing Timer whose tick handler moves queued progress messages into
 * the status or test area, then stops the timer once the worker reports it is no longer running.
 * Listener objects built with the dialog pass window, focus, button and timer events to the static
 * handlers, which take the dialog as their first argument.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.apache.commons.httpclient.HttpClient;
import org.jdom.Element;

/**
 * This class represents the product activation dialog. Logic for big
 * events, such as activation and testing is in this class. Each tab
 * is defined by its own panel. First tab is activation panel while second
 * tab is testing panel.
 */
public final class ActivationDialog extends JDialog {



  /**
   * set once the user cancels the access test, cleared when a test is started
   */
  boolean activationEnabledFlag = false;

    /**
     * The Run Test and Cancel Test handlers reload this text into the test area, and the submit
     * path also uses it as the opening text of the status area.
     */
    String testIntroText =
	    "By pushing the \"Run Test\" button, the application will " +
	    "attempt to access the activation database.  The current " +
	    "proxy settings will be used, and the results of the test " +
	    "will be written below.\n\n";

    /**
     * Both start handlers create this with capacity 60, or reset an existing one to 60. The tick
     * handlers drain it only while capacity is above 1, and handleTestTimer sets it to null when
     * its timer has stopped, so the next run builds a new one.
     */
    ProgressTracker messageQueue;
    /**
     * One worker serves both activation and the access test; setEnabled picks which run it
     * performs.
     */
    ActivationClient activationWorker;
    /**
     * Holds the current poll timer, shared by both kinds of run. Each start replaces it with a new
     * 500 ms repeating timer, and the tick handlers stop it and set it to null once the worker is
     * no longer running.
     */
    Timer pollTimer;

	private boolean pendingFlag = false;

	/**
	 * HTTP client shared by activation requests and the access test.
	 */
	HttpClient httpClient = null;

    private JPanel testPanel;
private JPanel activationButtonPanel;
    private JLabel emailLabel;
/**
 * These package-private fields are read directly by the static handlers. The submit handler trims
 * the text fields and passes them into the license request.
 */
JTextField emailField;
    private JLabel splashNoteLabel;
    private JLabel firstNameLabel;
JTextField firstNameField;
    private JLabel lastNameLabel;
JTextField lastNameField;
    private JLabel phoneLabel;
JTextField phoneField;
    private JScrollPane statusScrollPane;
JTextArea statusArea;
    private JLabel serialNoteLabel;
JTextField serialNumberField;
    private JLabel serialNumberLabel;

    private JPanel activationPanel;
JButton submitButton;
    private JScrollPane infoScrollPane;
    private JTextArea infoArea;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton cancelTestButton;
    private JTabbedPane tabbedPane;
    private JButton okButton;
    private JButton runTestButton;
    private JPanel testControlPanel;
    private JScrollPane testScrollPane;
JTextArea testArea;
/**
 * Stays indeterminate from the start of a test until the first message arrives. After that it
 * shows each message's percent, and setStringPainted makes the value appear as text.
 */
JProgressBar progressBar;

  /**
   * Builds the activation and testing tabs, fills in the current user,
   * system and license details and packs the dialog.
   *
   * @param parent owner frame
   * @param modal not used, the dialog is always modal
   */
    public ActivationDialog(Frame parent, boolean modal) {
        // Passes true to the superclass whatever the modal argument is.
        super(parent, true);

        tabbedPane = new JTabbedPane();
        activationPanel = new JPanel();
        serialNumberLabel = new JLabel();
        serialNumberField = new JTextField();
        serialNoteLabel = new JLabel();
        firstNameLabel = new JLabel();
        firstNameField = new JTextField();
        lastNameLabel = new JLabel();
        lastNameField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        phoneField = new JTextField();
        splashNoteLabel = new JLabel();
        infoScrollPane = new JScrollPane();
        infoArea = new JTextArea();
        statusScrollPane = new JScrollPane();
        statusArea = new JTextArea();
        activationButtonPanel = new JPanel();
        submitButton = new JButton();
        testPanel = new JPanel();
        testControlPanel = new JPanel();
        runTestButton = new JButton();
        cancelTestButton = new JButton();
        progressBar = new JProgressBar();
        testScrollPane = new JScrollPane();
        testArea = new JTextArea();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setTitle("Product Activation");
        // Closing the window calls handleWindowClosing, which hides and then disposes the dialog
        // through closeDialog.
        addWindowListener(new DialogCloseListener2(this));

        activationPanel.setLayout(new GridBagLayout());

        // Rows in this panel come from GridBagLayout. A REMAINDER gridwidth ends a row, and later
        // rows set gridy explicitly: last name is row 3, e-mail row 4, phone row 5, the note row
        // 6, info row 7, status row 8 and buttons row 9.
        activationPanel.setBorder(BorderFactory.createTitledBorder(null, "Product Activation", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 18)));
        serialNumberLabel.setText("Serial Number:");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.anchor = GridBagConstraints.EAST;
        activationPanel.add(serialNumberLabel, gridBagConstraints16);

        serialNumberField.setColumns(25);
        // Holds placeholder text. A focus listener is added to each field, and selectFieldText
        // selects a field's whole text when it gains focus.
        serialNumberField.setText("9999-9999-99999-999");
        serialNumberField.addFocusListener(new FocusGainRelayA(this));

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        // REMAINDER makes the serial field the last cell in row 0, so the note label can take row
        // 1 on its own.
        gridBagConstraints17.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints17.fill = GridBagConstraints.BOTH;
        gridBagConstraints17.anchor = GridBagConstraints.WEST;
        gridBagConstraints17.weightx = 0.5;
        activationPanel.add(serialNumberField, gridBagConstraints17);

        serialNoteLabel.setText("Note: Serial Numbers can be purchased @ vendorly.example/purchase");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints18.anchor = GridBagConstraints.WEST;
        gridBagConstraints18.insets = new Insets(3, 0, 15, 0);
        activationPanel.add(serialNoteLabel, gridBagConstraints18);

        firstNameLabel.setText("First Name:");
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        // Default constraints use relative placement. Because the note label ended row 1 with
        // REMAINDER, the first-name label and field form the next row.
        activationPanel.add(firstNameLabel, gridBagConstraints19);

        firstNameField.setText("first");
        firstNameField.addFocusListener(new FocusGainRelayB(this));
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 0.5;
        activationPanel.add(firstNameField, gridBagConstraints20);

        lastNameLabel.setText("Last Name:");
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 3;
        activationPanel.add(lastNameLabel, gridBagConstraints21);

        lastNameField.setText("last");
        lastNameField.addFocusListener(new FocusGainRelayC(this));
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 1;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints22.fill = GridBagConstraints.BOTH;
        gridBagConstraints22.weightx = 0.5;
        activationPanel.add(lastNameField, gridBagConstraints22);

        emailLabel.setText("e-mail:");
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 0;
        gridBagConstraints23.gridy = 4;
        activationPanel.add(emailLabel, gridBagConstraints23);

        emailField.setText("you@youremail.com");
        emailField.addFocusListener(new FocusGainRelayD(this));
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 4;
        gridBagConstraints24.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints24.fill = GridBagConstraints.BOTH;
        gridBagConstraints24.weightx = 0.5;
        activationPanel.add(emailField, gridBagConstraints24);

        phoneLabel.setText("Phone Number:");
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 5;
        activationPanel.add(phoneLabel, gridBagConstraints25);

        phoneField.setText("555.123.4567");
        phoneField.addFocusListener(new FocusGainRelayE(this));
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 5;
        gridBagConstraints26.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints26.fill = GridBagConstraints.BOTH;
        gridBagConstraints26.weightx = 0.5;
        activationPanel.add(phoneField, gridBagConstraints26);

        splashNoteLabel.setText("Note: Your name will appear on the Vendorly splash screen");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 6;
        gridBagConstraints27.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints27.fill = GridBagConstraints.BOTH;
        gridBagConstraints27.anchor = GridBagConstraints.WEST;
        gridBagConstraints27.insets = new Insets(3, 0, 15, 0);
        activationPanel.add(splashNoteLabel, gridBagConstraints27);

        infoScrollPane.setBorder(BorderFactory.createTitledBorder("User/Machine Information"));
        infoScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        infoArea.setEditable(false);
        infoArea.setRows(4);
        infoArea.setBorder(null);
        infoScrollPane.setViewportView(infoArea);

        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 7;
        gridBagConstraints29.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints29.fill = GridBagConstraints.BOTH;
        // GridBagLayout shares spare height in proportion to weighty. The info pane gets 0.5 and
        // the status pane 1.0, so 90 spare pixels split into about 30 for info and 60 for status.
        gridBagConstraints29.weighty = 0.5;
        activationPanel.add(infoScrollPane, gridBagConstraints29);

        statusScrollPane.setBorder(BorderFactory.createTitledBorder("Activation Status"));
        statusScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        statusArea.setColumns(30);
        statusArea.setEditable(false);
        statusArea.setLineWrap(true);
        statusArea.setRows(4);
        statusArea.setText("The status of the product activation process and final results will be documented here.");
        statusArea.setWrapStyleWord(true);
        statusArea.setBorder(null);
        statusScrollPane.setViewportView(statusArea);

        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 8;
        gridBagConstraints31.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints31.fill = GridBagConstraints.BOTH;
        gridBagConstraints31.weighty = 1.0;
        activationPanel.add(statusScrollPane, gridBagConstraints31);

        submitButton.setText("Submit Activation Request");
        submitButton.addActionListener(new ActionRelayE(this));
        activationButtonPanel.add(submitButton);

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 9;
        gridBagConstraints33.gridwidth = GridBagConstraints.REMAINDER;
        // A REMAINDER gridheight with SOUTH anchor makes the button row the last row and keeps it
        // at the bottom of the panel.
        gridBagConstraints33.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints33.fill = GridBagConstraints.BOTH;
        gridBagConstraints33.anchor = GridBagConstraints.SOUTH;
        activationPanel.add(activationButtonPanel, gridBagConstraints33);

        tabbedPane.addTab("Activation", activationPanel);

        testPanel.setLayout(new GridBagLayout());

        // The test panel's small preferred size is only a starting point. The scroll pane below
        // takes weightx and weighty of 1.0, so it grows to fill whatever space the tab gets.
        testPanel.setPreferredSize(new Dimension(250, 58));
        testControlPanel.setLayout(new GridBagLayout());

        runTestButton.setText("Run Test");
        runTestButton.addActionListener(new ActionRelayF(this));
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 0;
        gridBagConstraints34.anchor = GridBagConstraints.WEST;
        testControlPanel.add(runTestButton, gridBagConstraints34);

        cancelTestButton.setText("Cancel Test");
        cancelTestButton.addActionListener(new ActionRelayG(this));
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 0;
        gridBagConstraints35.anchor = GridBagConstraints.WEST;
        testControlPanel.add(cancelTestButton, gridBagConstraints35);

        progressBar.setStringPainted(true);
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 2;
        gridBagConstraints36.gridy = 0;
        // The progress bar takes the rest of the control row after the two buttons, because it has
        // REMAINDER width, BOTH fill and a positive weightx.
        gridBagConstraints36.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints36.fill = GridBagConstraints.BOTH;
        gridBagConstraints36.anchor = GridBagConstraints.WEST;
        gridBagConstraints36.weightx = 0.5;
        gridBagConstraints36.weighty = 1.0;
        testControlPanel.add(progressBar, gridBagConstraints36);

        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints37.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints37.insets = new Insets(13, 0, 0, 0);

        testPanel.add(testControlPanel, gridBagConstraints37);

        testScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        testArea.setEditable(false);
        testArea.setLineWrap(true);
        testArea.setTabSize(3);
        testArea.setText(testIntroText);
        testArea.setWrapStyleWord(true);
        testScrollPane.setViewportView(testArea);

        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 0;
        gridBagConstraints38.gridy = 1;
        gridBagConstraints38.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints38.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints38.fill = GridBagConstraints.BOTH;
        gridBagConstraints38.weightx = 1.0;
        gridBagConstraints38.weighty = 1.0;
        gridBagConstraints38.insets = new Insets(7, 0, 0, 0);

        testPanel.add(testScrollPane, gridBagConstraints38);

        tabbedPane.addTab("Testing", testPanel);

        // The content pane of a JDialog uses BorderLayout, so "Center" and "South" place the tabs
        // above the OK/Cancel bar.
        getContentPane().add(tabbedPane, "Center");

        okButton.setText("OK");
        okButton.addActionListener(new ActionRelayA(this));
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionRelayB(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, "South");

        // pack sizes the dialog from the preferred sizes at this point. The info and status text
        // added below does not change the dialog size; the fixed row counts and scroll panes
        // absorb it.
        pack();

        // An alias for this; the setup code below reaches the widgets through it.
        ActivationDialog owner = this;

  // update the user and system settings info

  Element configElement = AppPrefs.getInstance().getConfigElement(false);
    // If the configuration cannot be read, a single error line is written. The detailed info lines
    // below are also skipped, because that branch requires configElement to be non-null.
    if( configElement == null ) {
        // the system configuration could not be read
        owner.infoArea.append("Error, unable to get current system configuration" + "\n");
    }

  // get the current activation license info (if any) and update the dialog fields
  // with values from the existing activation

    LicenseInfo info = AppPrefs.getLicenseInfo();

  // A non-null document means a license already exists, so the form is filled from it. Otherwise
  // the form keeps its placeholders, and only the first name is set to the operating-system
  // account name.
  if( info.document != null ) {
            owner.firstNameField.setText( info.getFirstName() );
            owner.lastNameField.setText( info.getLastName() );
            owner.emailField.setText( info.getEmail() );
            owner.phoneField.setText( info.getPhoneNumber() );
        }
        else {
            // if we do not have an existing registration, setup the first name field
            // with the users account name by default

            owner.firstNameField.setText( System.getProperty("user.name") );
        }

  // update the info area with user and system data
        // build a licensing model from the current user settings; its Request section
        // holds the user and host details
        Element activationElement = AssignmentContext.buildLicenseRequest( "999",
                                                              owner.firstNameField.getText(),
                                                              owner.lastNameField.getText(),
                                                              owner.emailField.getText(),
                                                              owner.phoneField.getText());

    // The request is built with a dummy serial number and the current form values. Only its
    // Request child is read below, for the user and host attributes.
    if( activationElement == null ) {
        // the licensing configuration could not be built
        owner.infoArea.append("Error, unable to get licensing configuration" + "\n");
    }
    else if( configElement != null ) {
            // Both Environment and Request children must exist: JDOM getChild returns null for a
            // missing child, and the attribute reads below would then throw.
            Element environment = configElement.getChild("Environment");
            Element request = activationElement.getChild("Request");

      // User name, home and host details come from the request element. Country, language,
      // operating system and JVM details come from the configuration's Environment element.
      owner.infoArea.append( "User Name: " + request.getAttributeValue("user.name") + "\n");
      owner.infoArea.append( "User Home: " + request.getAttributeValue("user.home") + "\n");
      owner.infoArea.append( "User Home Method: " + request.getAttributeValue("user.home.method") + "\n");
      owner.infoArea.append( "User Country: " + environment.getAttributeValue("user.country") + "\n");
      owner.infoArea.append( "User Language: " + environment.getAttributeValue("user.language") + "\n");
      owner.infoArea.append( "Host IP: " + request.getAttributeValue("host.ip") + "\n");
      owner.infoArea.append( "Host Name: " + request.getAttributeValue("host.name") + "\n");
      owner.infoArea.append( "OS Name: " + environment.getAttributeValue("os.name") + "\n");
      owner.infoArea.append( "OS Version: " + environment.getAttributeValue("os.version") + "\n");
      owner.infoArea.append( "Java vendor: " + environment.getAttributeValue("java.vm.vendor") + "\n");
      owner.infoArea.append( "Java version: " + environment.getAttributeValue("java.vm.version") + "\n");
  }

  // write the current license details to the status area


    LicenseInfo checkInfo = AppPrefs.getLicenseInfo();

  // The license info is fetched again here, and its raw fields are written out before the readable
  // summary built below.
  owner.statusArea.append( "\n\n" + "Current license activation status:" + "\n");
  owner.statusArea.append( "activationReturnCode : " + checkInfo.status + "\n");
  owner.statusArea.append( "Serial Number Hash code: " + checkInfo.getSerialNumber() + "\n");
  owner.statusArea.append( "User ID (act/current):  " + checkInfo.getUserName() + " / " + System.getProperty("user.name") + "\n");
  owner.statusArea.append( "Activation User Directory:  " + checkInfo.getUserHome() +  "\n");
  // The current directory comes from the userHome field, while the activation directory comes from
  // getUserHome().
  owner.statusArea.append( "Current User Directory:  " + checkInfo.userHome +  "\n");
  owner.statusArea.append( "Activation Expiration Date: " + checkInfo.getExpiryText() + "\n");
  owner.statusArea.append( "Activation Type: " + checkInfo.getActivationType() + "\n");

  // The same getDaysRemaining value drives the expired or active wording below, and negative
  // values mean the license has passed its expiry.
  owner.statusArea.append( "Days until expiration:      " + checkInfo.getDaysRemaining() + "\n");


  String checkMsg;

  // The summary is built in three layers. A license that is not loaded and verified is reported as
  // missing. A ready license goes on to the identity match. Any other license is reported with its
  // status code.
  if( !checkInfo.isLoadedAndVerified() ) {
      checkMsg = "There is no existing License" + "\n";
  }
  else {
      checkMsg = "There is an existing License" + "\n";

      if( checkInfo.isReady() ) {
          checkMsg += "The License is valid " + "\n";

          // Names which identity the license matched. The branches below handle "user.name" and
          // "user.home", and any other value falls through to the mismatch report.
          String matchText = checkInfo.getMatchedIdentity();

          // ensure that the user activation matches the user
          if( matchText == "user.name" ) {
              checkMsg += "The user names match " + "\n";

        int daysLeft = checkInfo.getDaysRemaining();

        // Zero days left still counts as active. With daysLeft -3, the message reads "expired 3
        // days ago", because the value is negated before printing.
        if( daysLeft >= 0 ) {
                  checkMsg += "The License is currently active, it has not expired " + "\n";
        }
        else {
                  checkMsg += "but the License expired " + (-daysLeft) + " days ago" + "\n";
              }
          }
          else if( matchText == "user.home" ) {
        checkMsg += "The user directories match " + "\n";

              int daysLeft = checkInfo.getDaysRemaining();

        if( daysLeft >= 0 ) {
                  checkMsg += "The License is currently active, it has not expired " + "\n";
        }
        else {
                  checkMsg += "but the License expired " + (-daysLeft) + " days ago" + "\n";
        } // if( daysLeft >= 0 )
          }
          else {
              // When neither identity matches, the activation and current user names and
              // directories are listed side by side so the difference is visible.
              checkMsg += "but the user activation data does not match: " + "\n";
    checkMsg += "Activation User Name:  " + checkInfo.getUserName() + "\n";
    checkMsg += "Current User Name:  " + System.getProperty("user.name") + "\n";
    checkMsg += "Activation User Directory:  " + checkInfo.getUserHome() +  "\n";
    checkMsg += "Current User Directory:  " + checkInfo.userHome +  "\n";
      }
      }
      else {
          // A loaded license that is not ready is reported with its status and serial hash, and
          // the identity checks are skipped.
          checkMsg += "but the license is not valid: " + checkInfo.status + "\n";
    checkMsg += "serial number hash code: " + checkInfo.getSerialNumber() + "\n";
      }
  }

  // The summary goes below the raw status fields written earlier.
  owner.statusArea.append( "\n" + checkMsg + "\n");


  // Tab order covers only the five form fields, in the order they are added here: serial, first
  // name, last name, e-mail, phone.
  ComponentFocusOrder focusOrder = new ComponentFocusOrder();
  focusOrder.addComponent(serialNumberField);
  focusOrder.addComponent(firstNameField);
  focusOrder.addComponent(lastNameField);
  focusOrder.addComponent(emailField);
  focusOrder.addComponent(phoneField);
  setFocusTraversalPolicy(focusOrder);
    } // constructor



  /**
   * Hides the dialog and then releases its native resources. It is shared by window closing, OK
   * and Cancel.
   */
  final void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * Called by DialogCloseListener2 when the user closes the window.
     */
    static void handleWindowClosing(ActivationDialog dialog, WindowEvent event) {
        dialog.closeDialog();
    }

    // selects the whole text of a field when it gains focus
    static void selectFieldText(ActivationDialog dialog, FocusEvent event) {
        // Only JTextField sources are handled. Any other component that gains focus is left as it
        // is.
        Component component = event.getComponent();
        if (component instanceof JTextField) {
            ((JTextField) component).selectAll();
        }
    }

    /**
     * The submit button is disabled first so a second click cannot start another request. Each
     * early return and failure path turns it back on. On success it stays off until
     * handleActivationTimer sees the worker finish and decides from the new license state.
     */
    static void handleSubmit(ActivationDialog dialog, ActionEvent event) {
        dialog.submitButton.setEnabled(false);
        LicenseInfo info = AppPrefs.getLicenseInfo();
        // When a license is still within its valid days, the user must confirm the overwrite. Any
        // answer other than Yes restores the button and stops.
        boolean active = info.isWithinDays(0);
        if (active) {
            int choice = JOptionPane.showConfirmDialog(dialog,
                    "An active license already exists.\nThis will consume an activation and overwrite the existing license. \nDo you wish to continue?",
                    "License Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (choice != JOptionPane.YES_OPTION) {
                dialog.submitButton.setEnabled(true);
                return;
            }
        }
        // The worker is shared with the access test, so a running test also blocks submission
        // here.
        if (dialog.activationWorker != null && dialog.activationWorker.isRunning()) {
            JOptionPane.showMessageDialog(dialog, "An Activation attempt is currently in process",
                    "Activation Process is already running", JOptionPane.ERROR_MESSAGE);
            dialog.submitButton.setEnabled(true);
            return;
        }
        // The nonzero starting value sends a null request to the failure report below instead of
        // the network path. In that case the report's setText replaces the null-element message.
        int result = 8831;
        Element request = AssignmentContext.buildLicenseRequest(dialog.serialNumberField.getText().trim(),
                dialog.firstNameField.getText().trim(), dialog.lastNameField.getText().trim(),
                dialog.phoneField.getText().trim(), dialog.emailField.getText().trim());
        if (request == null) {
            dialog.submitButton.setEnabled(true);
            dialog.statusArea.setText("Null License Element, oh that is bad.\n");
        } else {
            // Only a zero result from writing the request leads to the network path. Any other
            // value is shown as a validation failure.
            result = AppPrefs.writeLicenseRequest(request);
        }
        if (result == 0) {
            // The HTTP client is created once and reused by later requests and tests.
            if (dialog.httpClient == null) {
                dialog.httpClient = new HttpClient();
            }
            // The proxy type read for this client is passed to the worker's initialize call.
            ProxySettings endpoint = ProxyConfigurator.getInstance(true).readProxySettings(dialog.httpClient);
            if (dialog.activationWorker == null) {
                dialog.activationWorker = new ActivationClient(dialog);
            }
            // true selects the activation run for the shared worker.
            dialog.activationWorker.setEnabled(true);
            // The capacity is set to 60 on every start; the timer handler drains messages only
            // while capacity is above 1.
            if (dialog.messageQueue == null) {
                dialog.messageQueue = new ProgressTracker(60);
            } else {
                dialog.messageQueue.setCapacity(60);
            }
            dialog.statusArea.setText(dialog.testIntroText);
            // If initialize throws, the worker is cancelled, but the timer below still starts; its
            // handler stops once isRunning() reports false.
            try {
                dialog.activationWorker.initialize(dialog.messageQueue, dialog.httpClient, endpoint.type);
            } catch (Exception e) {
                System.out.println("Exception occurred in that thar thread");
                if (dialog.activationWorker != null) {
                    dialog.activationWorker.stop();
                }
            }
            // A new 500 ms repeating timer replaces the stored reference, and its ticks go to
            // handleActivationTimer. The method returns here so the failure text below is not
            // written.
            dialog.pollTimer = new Timer(500, new ActionRelayC(dialog));
            dialog.pollTimer.setRepeats(true);
            dialog.pollTimer.start();
            return;
        }
        // Reached when validation fails. The button is enabled again and the returned code is
        // shown.
        dialog.submitButton.setEnabled(true);
        dialog.statusArea.setText("Registration Request Failed Validation: " + result + "\n\n");
        // Result 335 adds a note that the serial number looks invalid. Other codes get only the
        // general advice.
        if (result == 335) {
            dialog.statusArea.append("Serial Number appears to be invalid\n");
        }
        dialog.statusArea.append("No communication with the server was attempted \n\n");
        dialog.statusArea.append("Check the information you entered in the dialog.\n");
        dialog.statusArea.append("Email support@vendorly.example, with this message, if problem persists.\n");
    }

    /**
     * Clears the cancel flag so that handleCancelTest treats the next cancel as the first one.
     * Unlike submit, this handler leaves the buttons enabled and relies on the isRunning check to
     * refuse a second run.
     */
    static void handleRunTest(ActivationDialog dialog, ActionEvent event) {
        dialog.activationEnabledFlag = false;
        if (dialog.activationWorker != null && dialog.activationWorker.isRunning()) {
            JOptionPane.showMessageDialog(dialog, "An Activation system test is already running; push Cancel to stop",
                    "Activation Test is running", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (dialog.httpClient == null) {
            dialog.httpClient = new HttpClient();
        }
        ProxySettings endpoint = ProxyConfigurator.getInstance(true).readProxySettings(dialog.httpClient);
        if (dialog.activationWorker == null) {
            dialog.activationWorker = new ActivationClient(dialog);
        }
        // false selects the access-test run for the shared worker.
        dialog.activationWorker.setEnabled(false);
        if (dialog.messageQueue == null) {
            dialog.messageQueue = new ProgressTracker(60);
        } else {
            dialog.messageQueue.setCapacity(60);
        }
        // The worker's activated state is cleared before the test starts.
        dialog.activationWorker.clearActivated(false);
        dialog.testArea.setText(dialog.testIntroText);
        // The bar stays indeterminate until handleTestTimer receives the first message with a
        // percent value.
        dialog.progressBar.setIndeterminate(true);
        dialog.progressBar.setValue(0);
        try {
            dialog.activationWorker.initialize(dialog.messageQueue, dialog.httpClient, endpoint.type);
        } catch (Exception e) {
            System.out.println("Exception occurred in that thar thread");
            if (dialog.activationWorker != null) {
                dialog.activationWorker.stop();
            }
        }
        // Ticks from this timer go to handleTestTimer, which stops it once the worker has
        // finished.
        dialog.pollTimer = new Timer(500, new ActionRelayD(dialog));
        dialog.pollTimer.setRepeats(true);
        dialog.pollTimer.start();
    }

    /**
     * The cancel note is always written first. If the worker is idle and the flag is already set,
     * as on a second click after a cancelled test ended, the intro text and an empty progress bar
     * are restored instead. The flag is then set and any worker is stopped.
     */
    static void handleCancelTest(ActivationDialog dialog, ActionEvent event) {
        dialog.testArea.setText("User requested CANCEL of access test ***");
        if ((dialog.activationWorker == null || !dialog.activationWorker.isRunning()) && dialog.activationEnabledFlag) {
            dialog.testArea.setText(dialog.testIntroText);
            dialog.progressBar.setIndeterminate(false);
            dialog.progressBar.setValue(0);
        }
        dialog.activationEnabledFlag = true;
        if (dialog.activationWorker != null) {
            dialog.activationWorker.stop();
        }
    }

    /**
     * OK only closes the dialog.
     */
    static void handleOk(ActivationDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }

    /**
     * Cancel does the same as OK and closes the dialog.
     */
    static void handleCancel(ActivationDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }

    // polled by the timer while an activation request runs
    static void handleActivationTimer(ActivationDialog dialog) {
        // With no queue there is nothing to drain: the timer is stopped and any error result from
        // the worker is shown. This branch reads activationWorker without a null check.
        if (dialog.messageQueue == null) {
            if (dialog.pollTimer != null) {
                dialog.pollTimer.stop();
                dialog.pollTimer = null;
                ErrorResponse error = dialog.activationWorker.getActiveResult();
                if (error != null) {
                    JOptionPane.showMessageDialog(dialog, error.message, "Activation Ecode: " + error.code,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
            return;
        }
        // Messages are drained only while capacity is above 1; the loop then polls until
        // removeOldest() returns null.
        if (dialog.messageQueue.capacity > 1) {
            // Messages are taken oldest first, each appended on its own line by rebuilding the
            // text area's whole contents.
            for (ProgressStatus message = dialog.messageQueue.removeOldest(); message != null; message = dialog.messageQueue.removeOldest()) {
                dialog.statusArea.setText(dialog.statusArea.getText() + "\n" + message.toString());
            }
        }
        // Once the worker has stopped, the timer is stopped, any error is shown, and the license
        // is checked again. The submit button then stays disabled only if an active license now
        // exists.
        if (dialog.activationWorker != null && !dialog.activationWorker.isRunning()) {
            if (dialog.pollTimer != null) {
                dialog.pollTimer.stop();
                dialog.pollTimer = null;
            }
            ErrorResponse error = dialog.activationWorker.getActiveResult();
            if (error != null) {
                JOptionPane.showMessageDialog(dialog, error.message, "Activation Ecode: " + error.code,
                        JOptionPane.ERROR_MESSAGE);
            }
            // The license info is reset and fetched again, so the active flag and expiry shown
            // come from a fresh read after the run.
            AppPrefs.licenseInfo.reset();
            LicenseInfo info = AppPrefs.getLicenseInfo();
            boolean active = info.isWithinDays(0);
            dialog.statusArea.setText(dialog.statusArea.getText() + "\n" + "Active License? " + active);
            dialog.statusArea.setText(dialog.statusArea.getText() + "\n" + "Expiration Date: " + info.getExpiryText());
            if (active) {
                dialog.submitButton.setEnabled(false);
            } else {
                dialog.submitButton.setEnabled(true);
            }
            if (active) {
                // Called only when the new license is active.
                AppPrefs.refreshControlPanel();
            }
        }
        // Once the timer has stopped, the field is set to null while the queue is kept, so a later
        // submit only resets its capacity.
        if (dialog.messageQueue != null && (dialog.pollTimer == null || !dialog.pollTimer.isRunning())) {
            dialog.pollTimer = null;
        }
    }

    // polled by the timer while the access test runs
    static void handleTestTimer(ActivationDialog dialog) {
        // With no queue, the timer is stopped and the bar is set to determinate so it stops
        // animating.
        if (dialog.messageQueue == null) {
            if (dialog.pollTimer != null) {
                dialog.pollTimer.stop();
                dialog.pollTimer = null;
                dialog.progressBar.setIndeterminate(false);
            }
            return;
        }
        // The timer is stopped before the drain below, so messages queued just before the worker
        // finished are still shown on this last tick.
        if (dialog.activationWorker != null && !dialog.activationWorker.isRunning() && dialog.pollTimer != null) {
            dialog.pollTimer.stop();
            dialog.pollTimer = null;
            dialog.progressBar.setIndeterminate(false);
        }
        if (dialog.activationWorker != null && !dialog.activationWorker.isRunning() && dialog.pollTimer != null) {
            dialog.pollTimer.stop();
            dialog.pollTimer = null;
            dialog.progressBar.setIndeterminate(false);
        }
        if (dialog.messageQueue.capacity > 1) {
            for (ProgressStatus message = dialog.messageQueue.removeOldest(); message != null; message = dialog.messageQueue.removeOldest()) {
                dialog.testArea.setText(dialog.testArea.getText() + "\n" + message.toString());
                // Each message moves the bar to its percent. The bar stays determinate after that,
                // so it shows real progress.
                dialog.progressBar.setValue(message.percent);
                dialog.progressBar.setIndeterminate(false);
            }
        }
        // When the timer is gone, the queue is set to null so the next run starts with a new one.
        // This also ends the indeterminate bar if no message ever arrived.
        if (dialog.messageQueue != null && (dialog.pollTimer == null || !dialog.pollTimer.isRunning())) {
            dialog.messageQueue = null;
            dialog.progressBar.setIndeterminate(false);
        }
    }



} // public final class ActivationDialog
