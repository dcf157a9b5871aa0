/*
 * Swing dialog that edits one schedule node from a calendar tree, either a resource or a calendar,
 * on a detached working copy held by tableModel, with tabs for the resource's details, the
 * calendar's name and time zone, and the schedule's rules and segments. Callers get the single
 * cached dialog through getInstance, load a node with setEditedNode, and the control handlers then
 * write each change into the working copy or into currentRule, the rule shown in the rule builder.
 * Only saveChanges, run by OK and Apply, copies the working copy back onto editedNode and notifies
 * the tree and task model. confirmClose prompts about unsaved differences, clears the loaded node
 * and disposes the dialog; Reset rebuilds the working copy from editedNode.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class ScheduleEditorDialog extends JDialog {
    /**
     * Weak handle on the one dialog instance; once nothing else holds the dialog it can be
     * collected, and the next getInstance call with create set builds a fresh one.
     */
    private static WeakReference cachedInstance = null;
    
    /**
     * Reusable Date for turning day indexes into spinner values; each use resets it with setTime
     * before passing it to a date model.
     */
    Date scratchDate = new Date();
    /**
     * Rule loaded into the rule builder controls; every rule handler writes to it, and while it is
     * null those handlers change nothing and the rule editors are disabled.
     */
    ScheduleRule currentRule = null;
    CalendarTreeModel tree;
    /**
     * The node from the tree being edited; it is changed only by saveChanges and read back by
     * resetPressed, while all edits go to the copy inside tableModel.
     */
    ScheduleNode editedNode;
    /**
     * Shared by the four date spinner editors; it has to stay above their field declarations
     * because instance field initializers run in textual order, before the constructor body.
     */
    private TimeZoneDateFormat dateFormat = new TimeZoneDateFormat("dd-MMM-yyyy", HourTimeZone.setRowHeight(0));
    /**
     * Builds the rules table and its drag handle before jbInit because jbInit configures
     * rulesTable's selection and columns; all field initializers, including tableModel, have run
     * by this point.
     */
    private ScheduleEditorDialog(JFrame frame) {
        super(frame, "Schedule Editor Dialog");
        final DragController dc = DragController.getInstance(true);
        final TableEvent handle = dc.createHandle(true, true, null);
        rulesTable = new RowShadeTable(tableModel.getTableModel(), null, handle);
        // The handle is tied to the table only after the table exists, since the table itself was
        // built with this handle.
        handle.setTable(rulesTable);
        // Row drags on the rules table are reported to a RuleMoveListener bound to this dialog;
        // thresholds of 3 are set on the handle for both drag and drop.
        handle.register(new RuleMoveListener(this));
        handle.setDragThreshold(3);
        handle.setDropThreshold(3);

        // The three button groups must exist before jbInit, which adds the radio buttons and check
        // boxes to them.
        availabilityGroup = new ButtonGroup();
        rangeGroup = new ButtonGroup();
        endGroup = new ButtonGroup();
        jbInit();
    }
    //Component initialization
    private void jbInit() {
        // This listener handles the window's close request, because jbInit ends by setting
        // DO_NOTHING_ON_CLOSE so closing the window does nothing on its own.
        this.addWindowListener(
            new DialogWindowListener(this));
        tabbedPane = new JTabbedPane();
        resourcePanel = new JPanel();
        namePanel = new JPanel();
        nameLabel = new JLabel();
        keyLabel = new JLabel();
        idValue = new JLabel();
        firstLabel = new JLabel();
        firstField = new CommitOnFocusLossField();
        middleLabel = new JLabel();
        middleField = new CommitOnFocusLossField();
        lastLabel = new JLabel();
        lastField = new CommitOnFocusLossField();
        titleLabel = new JLabel();
        titleField = new CommitOnFocusLossField();
        initialsLabel = new JLabel();
        initialsField = new CommitOnFocusLossField();
        availabilityPanel = new JPanel();
        entireProjectButton = new JRadioButton();
        fromButton = new JRadioButton();
        toLabel = new JLabel();
        fillerPanel = new JPanel();
        calendarPanel = new JPanel();
        calendarNameLabel = new JLabel();
        calendarNameValue = new JLabel();
        timeZoneLabel = new JLabel();
        timeZoneValue = new JLabel();
        spacerPanel = new JPanel();
        calendarMainPanel = new JPanel();
        calendarNorthPanel = new JPanel();
        timeZoneCombo = new JComboBox();
        nameLabel2 = new JLabel();
        ruleNameField = new JTextField();
        calendarKeyLabel = new JLabel();
        keyValue = new JLabel();
        timeZoneLabel2 = new JLabel();
        calendarSpacerPanel = new JPanel();
        rulesPanel = new JPanel();
        ruleBuilderPanel = new JPanel();
        repeatUnitLabel = new JLabel();
        activeCheckBox = new JCheckBox();
        ruleNameLabel = new JLabel();
        ruleNameField2 = new CommitOnFocusLossField();
        daysPanel = new JPanel();
        forDaysLabel = new JLabel();
        monCheckBox = new JCheckBox();
        tueCheckBox = new JCheckBox();
        wedCheckBox = new JCheckBox();
        thuCheckBox = new JCheckBox();
        friCheckBox = new JCheckBox();
        satCheckBox = new JCheckBox();
        sunCheckBox = new JCheckBox();
        datesPanel = new JPanel();
        alwaysButton = new JCheckBox();
        forButton = new JCheckBox();
        occurrencesLabel = new JLabel();
        dayCountLabel = new JLabel();
        endingButton = new JCheckBox();
        foreverButton = new JCheckBox();
        startingButton = new JCheckBox();
        segmentsScrollPane = new JScrollPane();
        segmentsTable = new RowShadeTable();
        rulesTablePanel = new JPanel();
        rulesScrollPane = new JScrollPane();
        rulesButtonPanel = new JPanel();
        newButton = new JButton();
        copyButton = new JButton();
        deleteButton = new JButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        applyButton = new JButton();
        resetButton = new JButton();
        cancelButton = new JButton();

        // Resource tab: a name grid on row 0, the Availability box on row 1, the Calendar box on
        // row 2 and a stretching spacer below them.
        resourcePanel.setLayout(new GridBagLayout());
        namePanel.setLayout(new GridBagLayout());
        nameLabel.setText("Name:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(nameLabel, gbc);

        keyLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        keyLabel.setText("Key:");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1.0;
        namePanel.add(keyLabel, gbc);

        idValue.setText("23");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(idValue, gbc);

        firstLabel.setText("First:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(firstLabel, gbc);

        // A text field's action event fires on Enter only, so saveChanges reads the name fields
        // again rather than relying on this listener alone.
        firstField.setText("Alex");
        firstField.addActionListener(new FirstNameListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        namePanel.add(firstField, gbc);

        middleLabel.setText("Middle:");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(middleLabel, gbc);

        middleField.setText("Sam");
        middleField.addActionListener(new MiddleNameListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.5;
        namePanel.add(middleField, gbc);

        lastLabel.setText("Last:");
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.EAST;
        namePanel.add(lastLabel, gbc);

        lastField.setText("Doe");
        lastField.addActionListener(new LastNameListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        namePanel.add(lastField, gbc);

        titleLabel.setText("Title:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(titleLabel, gbc);

        titleField.setText("Engineer");
        titleField.addActionListener(new TitleListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        namePanel.add(titleField, gbc);

        initialsLabel.setText("Initials:");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 5, 5);
        namePanel.add(initialsLabel, gbc);

        initialsField.setText("ASD");
        initialsField.addActionListener(new InitialsListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.5;
        namePanel.add(initialsField, gbc);

        // The name grid spans every column of the resource tab at row 0.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.weightx = 1.0;
        resourcePanel.add(namePanel, gbc);

        // Availability chooses between the whole project and a From/To range; both radio buttons
        // share availabilityGroup, so selecting one clears the other.
        availabilityPanel.setLayout(new GridBagLayout());
        availabilityPanel.setBorder(new TitledBorder(null, "Availability:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        entireProjectButton.setSelected(true);
        entireProjectButton.setText("Entire Project");
        availabilityGroup.add(entireProjectButton);
        entireProjectButton.addActionListener(new EntireProjectListener(this));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.5;
        availabilityPanel.add(entireProjectButton, gbc);

        fromButton.setText("From:");
        availabilityGroup.add(fromButton);
        fromButton.addActionListener(new FromButtonListener(this));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        availabilityPanel.add(fromButton, gbc);

        // The spinner shows a DateTimeField editor built on the same model the spinner was created
        // with, so the listener added to startDateModel sees edits from either.
        startDateSpinner.setEditor(startDateEditor);
        startDateModel.addChangeListener(new StartDateListener(this));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        availabilityPanel.add(startDateSpinner, gbc);

        toLabel.setText("To:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        availabilityPanel.add(toLabel, gbc);

        endDateSpinner.setEditor(endDateEditor);
        endDateModel.addChangeListener(new EndDateListener(this));
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        availabilityPanel.add(endDateSpinner, gbc);

        // The filler takes all extra width (weightx 1) so the availability controls stay packed at
        // the left.
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        availabilityPanel.add(fillerPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 4, 4, 4);
        resourcePanel.add(availabilityPanel, gbc);

        calendarPanel.setLayout(new GridBagLayout());
        calendarPanel.setBorder(new TitledBorder(null, "Calendar:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        calendarNameLabel.setText("Name:");
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(4, 4, 4, 4);
        calendarPanel.add(calendarNameLabel, gbc);

        calendarNameValue.setText("Singapore");
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        calendarPanel.add(calendarNameValue, gbc);

        timeZoneLabel.setText("TimeZone:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(4, 4, 4, 4);
        calendarPanel.add(timeZoneLabel, gbc);

        timeZoneValue.setText("Singapore Time - Singapore");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        calendarPanel.add(timeZoneValue, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(4, 4, 4, 4);
        resourcePanel.add(calendarPanel, gbc);

        // The spacer takes the remaining rows and all vertical weight, keeping the bordered panels
        // at the top of the tab.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        resourcePanel.add(spacerPanel, gbc);

        tabbedPane.addTab("Resource", resourcePanel);

        // Calendar tab: a grid of name, key and time zone at the top and an empty spacer filling
        // the rest.
        calendarMainPanel.setLayout(new BorderLayout());
        calendarNorthPanel.setLayout(new GridBagLayout());
        // The combo lists the zones from HourTimeZone.allZones(); setEditedNode selects an entry
        // from this same model.
        timeZoneCombo.setModel(timeZoneModel);
        timeZoneCombo.addActionListener(new TimeZoneListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(4, 4, 4, 4);
        calendarNorthPanel.add(timeZoneCombo, gbc);

        nameLabel2.setText("Name:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(12, 10, 12, 10);
        gbc.anchor = GridBagConstraints.WEST;
        calendarNorthPanel.add(nameLabel2, gbc);

        // On the calendar tab this field holds the calendar's name; calendarNameChanged and
        // saveChanges read it from here.
        ruleNameField.setText("Singapore");
        ruleNameField.addActionListener(new CalendarNameListener(this));
        gbc = new GridBagConstraints();
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.WEST;
        calendarNorthPanel.add(ruleNameField, gbc);

        calendarKeyLabel.setText("Key:");
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.insets = new Insets(4, 8, 4, 4);
        gbc.anchor = GridBagConstraints.EAST;
        calendarNorthPanel.add(calendarKeyLabel, gbc);

        keyValue.setText("45");
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.5;
        calendarNorthPanel.add(keyValue, gbc);

        timeZoneLabel2.setText("TimeZone:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(4, 10, 4, 10);
        gbc.anchor = GridBagConstraints.WEST;
        calendarNorthPanel.add(timeZoneLabel2, gbc);

        calendarMainPanel.add(calendarNorthPanel, BorderLayout.NORTH);
        calendarMainPanel.add(calendarSpacerPanel, BorderLayout.CENTER);
        tabbedPane.addTab("Calendar", calendarMainPanel);

        // Rules tab, top to bottom: the rules table (row 0), the segment table (row 1) and the
        // rule builder (row 2).
        rulesPanel.setLayout(new GridBagLayout());
        ruleBuilderPanel.setLayout(new GridBagLayout());
        ruleBuilderPanel.setBorder(new TitledBorder(null, "Rule Builder:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        ruleBuilderPanel.setAlignmentY((float) 0.0);

        // Selecting Active writes the flag to currentRule and repaints that rule's row in the
        // rules table.
        activeCheckBox.setSelected(true);
        activeCheckBox.setText("Active");
        activeCheckBox.addActionListener(new ActiveListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.2;
        ruleBuilderPanel.add(activeCheckBox, gbc);

        ruleNameLabel.setText("Name:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        ruleBuilderPanel.add(ruleNameLabel, gbc);

        // ruleNameField2 edits the name of the selected rule, unlike ruleNameField, which holds
        // the calendar name.
        ruleNameField2.addActionListener(new RuleNameListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.7;
        ruleBuilderPanel.add(ruleNameField2, gbc);

        // Seven day check boxes in one row; each day's state is kept on the rule via setWeekDay.
        daysPanel.setLayout(new GridBagLayout());
        daysPanel.setBorder(new TitledBorder(null, "Days:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        forDaysLabel.setText("For Days:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 8);
        daysPanel.add(forDaysLabel, gbc);

        monCheckBox.setText("Mon");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        daysPanel.add(monCheckBox, gbc);

        tueCheckBox.setText("Tue");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        daysPanel.add(tueCheckBox, gbc);

        wedCheckBox.setText("Wed");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        daysPanel.add(wedCheckBox, gbc);

        thuCheckBox.setText("Thu");
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        daysPanel.add(thuCheckBox, gbc);

        friCheckBox.setText("Fri");
        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        daysPanel.add(friCheckBox, gbc);

        // The extra left inset of 15 pixels sets Saturday and Sunday apart from the weekdays.
        satCheckBox.setText("Sat");
        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 15, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        daysPanel.add(satCheckBox, gbc);

        sunCheckBox.setText("Sun");
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        daysPanel.add(sunCheckBox, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        ruleBuilderPanel.add(daysPanel, gbc);

        // One listener serves all seven boxes; daysChanged rewrites every day from the boxes
        // rather than only the one clicked.
        final ActionListener daysActionListener = new DaysListener(this);
        monCheckBox.addActionListener(daysActionListener);
        tueCheckBox.addActionListener(daysActionListener);
        wedCheckBox.addActionListener(daysActionListener);
        thuCheckBox.addActionListener(daysActionListener);
        friCheckBox.addActionListener(daysActionListener);
        satCheckBox.addActionListener(daysActionListener);
        sunCheckBox.addActionListener(daysActionListener);

        // Dates grid rows: 0 Starting date or Always, 1 Repeats interval, 2 For N occurrences plus
        // the day count, 3 Ending date or Forever.
        datesPanel.setLayout(new GridBagLayout());
        datesPanel.setBorder(new TitledBorder(null, "Dates:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.ipadx = 15;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0.1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        startDateSpinner2.setEditor(startDateEditor2);
        datesPanel.add(startDateSpinner2, gbc);
        startDateModel2.addChangeListener(new RuleStartDateListener(this));

        // Always and Starting share rangeGroup; a ButtonGroup keeps check boxes mutually exclusive
        // just as it does radio buttons.
        alwaysButton.setSelected(true);
        alwaysButton.setText("Always");
        rangeGroup.add(alwaysButton);
        alwaysButton.addActionListener(new AlwaysListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 9, 0, 9);
        datesPanel.add(alwaysButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(0, 5, 0, 5);
        datesPanel.add(new JLabel("Repeats:"), gbc);

        // repeatChanged rewrites the label beside this spinner with an ordinal such as every 3rd
        // week.
        repeatModel.addChangeListener(new RepeatListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        datesPanel.add(repeatSpinner, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 5, 0, 5);
        datesPanel.add(repeatUnitLabel, gbc);

        // For, Ending and Forever share endGroup, so exactly one way of ending the rule is chosen
        // at a time.
        forButton.setText("For:");
        endGroup.add(forButton);
        forButton.addActionListener(new ForListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        datesPanel.add(forButton, gbc);

        occurrencesModel.addChangeListener(new OccurrencesListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        datesPanel.add(occurrencesSpinner, gbc);

        occurrencesLabel.setText("occurance(s)");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 5, 0, 5);
        datesPanel.add(occurrencesLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 3, 0, 3);
        datesPanel.add(dayCountLabel, gbc);

        endingButton.setText("Ending:");
        endGroup.add(endingButton);
        endingButton.addActionListener(new EndingListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.WEST;
        datesPanel.add(endingButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.ipadx = 15;
        gbc.weightx = 0.1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        endDateSpinner2.setEditor(endDateEditor2);
        endDateModel2.addChangeListener(new RuleEndDateListener(this));
        datesPanel.add(endDateSpinner2, gbc);

        // Forever starts selected, matching the state showRule sets when no rule is loaded.
        foreverButton.setSelected(true);
        foreverButton.setText("Forever");
        endGroup.add(foreverButton);
        foreverButton.addActionListener(new ForeverListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 9, 0, 9);
        datesPanel.add(foreverButton, gbc);

        startingButton.setText("Starting:");
        rangeGroup.add(startingButton);
        startingButton.addActionListener(new StartingListener(this));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        datesPanel.add(startingButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 6, 5, 6);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        ruleBuilderPanel.add(datesPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.5;
        rulesPanel.add(ruleBuilderPanel, gbc);

        // The segment table shows tableModel.summaryModel, with a vertical scroll bar always
        // present and a preferred size of 460 by 100.
        segmentsScrollPane.setBorder(new TitledBorder(null, "Schedule Segments:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        segmentsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        segmentsScrollPane.setPreferredSize(new Dimension(460, 100));
        segmentsTable.setModel(tableModel.summaryModel);
        ListSelectionModel lsm = segmentsTable.getSelectionModel();
        lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JTableHeader segmentsHeader = segmentsTable.getTableHeader();
        segmentsHeader.setReorderingAllowed(false);

        // Cells of type WorkType are edited with this combo, which also offers WorkType.DELETE
        // alongside the three time kinds.
        segmentTypeCombo = new JComboBox();
        segmentTypeCombo.addItem(WorkType.WORK_TIME);
        segmentTypeCombo.addItem(WorkType.TIME_OFF);
        segmentTypeCombo.addItem(WorkType.TIME_OFF_PAID);
        segmentTypeCombo.addItem(WorkType.DELETE);
        DefaultCellEditor segmentsEditor = new DefaultCellEditor(segmentTypeCombo);
        segmentsTable.setDefaultEditor(WorkType.class, segmentsEditor);

        // Turned off after setModel, so the columns already built from summaryModel stay and the
        // widths, editors and renderers set below are not replaced if the model reports a
        // structure change.
        segmentsTable.setAutoCreateColumnsFromModel(false);
        DefaultTableColumnModel segmentsColumnModel = (DefaultTableColumnModel) segmentsTable.getColumnModel();
        TableColumn column = segmentsColumnModel.getColumn(0);
        column.setMinWidth(60);
        column.setPreferredWidth(200);
        column.setResizable(true);

        // The spinner range runs from 0 to one day minus 1 ms (0 to 86,399,999), so an edited cell
        // can hold only a time of day.
        DateCellEditor dateEditor = new DateCellEditor();
        dateEditor.setClickThreshold(1);
        DateModel dateModel = dateEditor.getSpinnerSettings();
        dateModel.setStart(new Date(0L));
        dateModel.setEnd(new Date(TimeUnit.DAY.getMillis() - 1L));
        // change date format
        dateEditor.setDateFormat("hh:mm a");
        // Every Date column uses 12-hour hh:mm a for editing and display unless the column sets
        // its own, as column 2 does next.
        segmentsTable.setDefaultEditor(Date.class, dateEditor);
        DateCellRenderer dateRenderer = new DateCellRenderer();
        segmentsTable.setDefaultRenderer(Date.class, dateRenderer);
        dateRenderer.setDateFormat("hh:mm a");

        // Column 2 gets its own 24-hour HH:mm renderer and editor, limited to the same one-day
        // range, which take priority over the class defaults above.
        column = segmentsColumnModel.getColumn(2);
        DateCellRenderer timeRenderer = new DateCellRenderer();
        timeRenderer.setDateFormat("HH:mm");
        column.setCellRenderer(timeRenderer);
        dateEditor = new DateCellEditor();
        dateEditor.setClickThreshold(1);
        dateModel = dateEditor.getSpinnerSettings();
        dateModel.setStart(new Date(0L));
        dateModel.setEnd(new Date(TimeUnit.DAY.getMillis() - 1L));
        dateEditor.setDateFormat("HH:mm");
        column.setCellEditor(dateEditor);

        segmentsScrollPane.setViewportView(segmentsTable);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.7;
        rulesPanel.add(segmentsScrollPane, gbc);

        rulesTablePanel.setLayout(new BorderLayout());
        rulesTablePanel.setBorder(new TitledBorder(null, "Rules:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.PLAIN, 12)));
        rulesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        rulesScrollPane.setPreferredSize(new Dimension(460, 100));
        // Selecting a row in the rules table is reported to RuleSelectionListener; single
        // selection means at most one rule is loaded into the builder.
        lsm = rulesTable.getSelectionModel();
        lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lsm.addListSelectionListener(new RuleSelectionListener(this));

        // Columns are added by hand, and with auto resize off they keep their own widths: columns
        // 0 and 1 up to 60 pixels, columns 2 and 3 from 200 up to 600.
        rulesTable.setAutoCreateColumnsFromModel(false);
        rulesTable.getTableHeader().setResizingAllowed(true);
        rulesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableModel tableModel = rulesTable.getModel();
        TableColumnModel columnModel = rulesTable.getColumnModel();
        DefaultTableColumnModel tableColumnModel = (DefaultTableColumnModel) columnModel;

        // Column 0 draws its cells with HeaderCellRenderer; every column takes its header text
        // from the table model's column name.
        column = new TableColumn(0);
        column.setHeaderValue(tableModel.getColumnName(0));
        column.setMinWidth(10);
        column.setMaxWidth(60);
        column.setPreferredWidth(60);
        column.setResizable(true);
        column.setCellRenderer(new HeaderCellRenderer());
        tableColumnModel.addColumn(column);

        column = new TableColumn(1);
        column.setHeaderValue(tableModel.getColumnName(1));
        column.setMinWidth(10);
        column.setMaxWidth(60);
        column.setPreferredWidth(60);
        column.setResizable(true);
        tableColumnModel.addColumn(column);

        column = new TableColumn(2);
        column.setHeaderValue(tableModel.getColumnName(2));
        column.setMinWidth(30);
        column.setMaxWidth(600);
        column.setPreferredWidth(200);
        column.setResizable(true);
        tableColumnModel.addColumn(column);

        column = new TableColumn(3);
        column.setHeaderValue(tableModel.getColumnName(3));
        column.setMinWidth(10);
        column.setMaxWidth(600);
        column.setPreferredWidth(200);
        column.setResizable(true);
        tableColumnModel.addColumn(column);

        rulesScrollPane.setViewportView(rulesTable);
        rulesTablePanel.add(rulesScrollPane, BorderLayout.CENTER);

        // A default GridLayout is a single row of equal cells, so New, Copy and Delete get equal
        // widths.
        rulesButtonPanel.setLayout(new GridLayout());
        newButton.setText("New");
        newButton.setMargin(new Insets(0, 14, 0, 14));
        newButton.addActionListener(new NewRuleListener(this));
        rulesButtonPanel.add(newButton);

        copyButton.setText("Copy");
        copyButton.setMargin(new Insets(0, 14, 0, 14));
        copyButton.addActionListener(new CopyRuleListener(this));
        rulesButtonPanel.add(copyButton);

        deleteButton.setText("Delete");
        deleteButton.setMargin(new Insets(0, 14, 0, 14));
        deleteButton.addActionListener(new DeleteRuleListener(this));
        rulesButtonPanel.add(deleteButton);
        rulesTablePanel.add(rulesButtonPanel, BorderLayout.SOUTH);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 0.7;
        rulesPanel.add(rulesTablePanel, gbc);

        tabbedPane.addTab("Rules", rulesPanel);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        okButton.setText("OK");
        okButton.addActionListener(new OkPressedListener(this));
        buttonPanel.add(okButton);

        applyButton.setText("Apply");
        applyButton.addActionListener(new ApplyPressedListener(this));
        buttonPanel.add(applyButton);

        resetButton.setText("Reset");
        resetButton.addActionListener(new ResetListener(this));
        buttonPanel.add(resetButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelPressedListener(this));
        // Clipboard and popup support is attached to both tables; the created objects are not kept
        // in any field.
        new TableClipboard(null, rulesTable);
        new TablePopupMenu(null, rulesTable);
        new TableClipboard(null, segmentsTable);
        new TablePopupMenu(null, segmentsTable);
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // pack runs before updateDateControls so the layout is sized with every control present;
        // the date controls are then enabled to match the default Always and Forever choices.
        this.pack();
        updateDateControls();
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Starting with no rule, the rule builder controls are disabled until setEditedNode or a
        // row selection loads a rule.
        setRuleEditorsEnabled(true, null);
    }
    private JTabbedPane tabbedPane;
    private JPanel resourcePanel;
    private JLabel keyLabel;
    private JLabel idValue;
    private JLabel nameLabel;
    private JLabel firstLabel;
    JTextField firstField;
    private JLabel middleLabel;
    JTextField middleField;
    private JLabel lastLabel;
    JTextField lastField;
    private JLabel titleLabel;
    JTextField titleField;
    private JLabel initialsLabel;
    JTextField initialsField;
    private JLabel calendarNameLabel;
    private JLabel calendarNameValue;
    private JPanel calendarPanel;
    private JPanel availabilityPanel;
    private ButtonGroup availabilityGroup;
    JRadioButton entireProjectButton;
    private JRadioButton fromButton;
    private JLabel toLabel;
    private JPanel namePanel;
    /**
     * Each date spinner is built on the model exposed by its DateTimeField editor, so the spinner
     * and editor share one model.
     */
    private DateTimeField startDateEditor = new DateTimeField(dateFormat);
    DateModel startDateModel = startDateEditor.getDateModel();
    private JSpinner startDateSpinner = new JSpinner(startDateModel);
    private DateTimeField endDateEditor = new DateTimeField(dateFormat);
    DateModel endDateModel = endDateEditor.getDateModel();
    private JSpinner endDateSpinner = new JSpinner(endDateModel);
    private JPanel fillerPanel;
    private JLabel timeZoneLabel;
    private JLabel timeZoneValue;
    private JPanel spacerPanel;
    private JPanel calendarMainPanel;
    private JPanel calendarNorthPanel;
    private JLabel calendarKeyLabel;
    private JLabel keyValue;
    private JLabel nameLabel2;
    JTextField ruleNameField;
    private JLabel timeZoneLabel2;
    /**
     * setEditedNode matches a resource's offset against this model's entries when choosing the
     * combo's selection.
     */
    private DefaultComboBoxModel timeZoneModel =
        new DefaultComboBoxModel(HourTimeZone.allZones());
    JComboBox timeZoneCombo;
    private JPanel calendarSpacerPanel;
    private JPanel rulesPanel;
    /**
     * Holds the working copy of the edited schedule; it supplies the rules table model through
     * getTableModel() and tableModel, and the segment table model through summaryModel.
     */
    final RuleListModel tableModel = new RuleListModel(null);
    private JPanel rulesTablePanel;
    private JScrollPane rulesScrollPane;
    RowShadeTable rulesTable;
    private JPanel rulesButtonPanel;
    private JButton deleteButton;
    private JButton copyButton;
    private JButton newButton;
    private JScrollPane segmentsScrollPane;
    RowShadeTable segmentsTable;
    private JComboBox segmentTypeCombo;
    private JPanel ruleBuilderPanel;
    private JLabel ruleNameLabel;
    CommitOnFocusLossField ruleNameField2;
    JCheckBox activeCheckBox;
    private JPanel daysPanel;
    private JLabel forDaysLabel;
    JCheckBox monCheckBox;
    JCheckBox tueCheckBox;
    JCheckBox wedCheckBox;
    JCheckBox thuCheckBox;
    JCheckBox friCheckBox;
    JCheckBox satCheckBox;
    JCheckBox sunCheckBox;
    private JPanel datesPanel;
    private ButtonGroup rangeGroup;
    private JCheckBox startingButton;
    private JCheckBox alwaysButton;
    private ButtonGroup endGroup;
    private JCheckBox endingButton;
    private JCheckBox foreverButton;
    private DateTimeField startDateEditor2 = new DateTimeField(dateFormat);
    DateModel startDateModel2 = startDateEditor2.getDateModel();
    private JSpinner startDateSpinner2 = new JSpinner(startDateModel2);
    AccelerationSpinnerModel repeatModel = new AccelerationSpinnerModel(2,1,26,1);
    private JSpinner repeatSpinner = new JSpinner(repeatModel);
    JLabel repeatUnitLabel;
    private JCheckBox forButton;
    private JLabel occurrencesLabel;
    AccelerationSpinnerModel occurrencesModel = new AccelerationSpinnerModel(1,1,52,1);
    private JSpinner occurrencesSpinner = new JSpinner(occurrencesModel);
    private DateTimeField endDateEditor2 = new DateTimeField(dateFormat);
    DateModel endDateModel2 = endDateEditor2.getDateModel();
    private JSpinner endDateSpinner2 = new JSpinner(endDateModel2);
    private JLabel dayCountLabel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton resetButton;
    private JButton cancelButton;
    private JButton applyButton;

    /**
     * Loads a node into the dialog: stores the tree, builds a working copy of the node, enables
     * the matching tab, fills its controls from the copy, then selects and shows the copy's first
     * rule. A null node only clears the working copy; any node that is neither a Resource nor a
     * CalendarNode throws IllegalArgumentException.
     */
    public final void setEditedNode(final CalendarTreeModel tree, final ScheduleNode node) {
        this.tree = tree;
        editedNode = node;
        // Used by confirmClose before dispose; it returns before the rule selection code, which
        // needs a working copy.
        if (editedNode == null) {
            tableModel.setSchedule((ScheduleNode)null);
            return;
        } else if (editedNode instanceof Resource) {
            editedNode = (Resource)editedNode;
            // Edits go to this copy; editedNode is left unchanged until saveChanges copies the
            // copy back onto it.
            final Resource copy = (Resource)((Resource)editedNode).copyTo((Resource)null);
            // The copy is installed before any control is set, so a listener fired by the
            // setSelectedItem or setValue calls below acts on the new copy rather than the
            // previous one.
            this.tableModel.setSchedule(copy);

            // make sure we are showing all the interesting tabs
            // and also let's show the interesting one.
            final int resourceIndex = tabbedPane.indexOfTab("Resource");
            tabbedPane.setEnabledAt(resourceIndex, true);
            // An open Rules tab is left showing; any other tab switches to Resource.
            if (tabbedPane.getSelectedIndex() != tabbedPane.indexOfTab("Rules")) {
                tabbedPane.setSelectedIndex(resourceIndex);
            }

            // setup the computed time zone offset
            final int tzOffset = copy.getRawOffset2();
            // Scans from the last entry down and stops at the first match, so the zone with the
            // highest index wins: if entries 3 and 7 both match the offset, entry 7 is selected.
            HourTimeZone found = null;
            for (int i = timeZoneModel.getSize()-1; i >= 0; i--) {
                final HourTimeZone chk = (HourTimeZone)timeZoneModel.getElementAt(i);
                if (chk.getRawOffset() == tzOffset) {
                    found = chk;
                    break;
                }
            }
            // With no zone of that offset the combo keeps its earlier selection.
            if (found != null) {
                timeZoneCombo.setSelectedItem(found);
            }

            // A resource has no calendar of its own to edit, so the Calendar tab is disabled; the
            // calendar section of the Resource tab shows only its name and zone.
            final int calendarIndex = tabbedPane.indexOfTab("Calendar");
            tabbedPane.setEnabledAt(calendarIndex, false);

            firstField.setText(copy.getFirstName());
            middleField.setText(copy.getMiddleName());
            lastField.setText(copy.getLastName());
            titleField.setText(copy.getTitle());
            initialsField.setText(copy.getInitials());
            idValue.setText(copy.getId().toString());

            // Entire project locks both availability spinners; a date range unlocks them, as
            // setResourceAvailability does on later changes.
            if (copy.isEntireProject()) {
                startDateSpinner.setEnabled(false);
                endDateSpinner.setEnabled(false);
                entireProjectButton.setSelected(true);
            } else {
                startDateSpinner.setEnabled(true);
                endDateSpinner.setEnabled(true);
                fromButton.setSelected(true);
            }
            // Day indexes become spinner dates by multiplying by one day in milliseconds: day 3
            // becomes 259,200,000 ms after the epoch.
            long millis = copy.getAvailableStart() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            startDateModel.setValue(scratchDate);
            millis = copy.getAvailableFinish() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel.setValue(scratchDate);
            calendarNameValue.setText(copy.getCalendarName());
            timeZoneValue.setText(copy.getTimeZoneName());
        } else if (editedNode instanceof CalendarNode) {
            editedNode = (CalendarNode)editedNode;
            // The working copy comes from copyFrom(null); saveChanges and resetPressed call
            // copyFrom with a node argument to move state between the copy and editedNode.
            final CalendarNode copy = ((CalendarNode) editedNode).copyFrom(null);
            tableModel.setSchedule(copy);

            // make sure we are showing all the interesting tab
            // and also let's show the interesting one.
            final int calendarIndex = tabbedPane.indexOfTab("Calendar");
            tabbedPane.setEnabledAt(calendarIndex, true);
            if (tabbedPane.getSelectedIndex() != tabbedPane.indexOfTab("Rules")) {
                tabbedPane.setSelectedIndex(calendarIndex);
            }

            // setup the name and calendar selection controls
            if (copy.isTopLevel() && !copy.isRoot()) {
                // The time zone can be changed only for a calendar that is top-level and not the
                // root; timeZoneSelected applies it only when isTopLevel is true.
                timeZoneCombo.setEnabled(true);
            } else {
                timeZoneCombo.setEnabled(false);
            }
            // A calendar without its own zone leaves the combo on its previous entry.
            final HourTimeZone context = copy.getTimeZone();
            if (context != null) {
                timeZoneCombo.setSelectedItem(context);
            }

            // The Resource tab is disabled for calendars, mirroring the resource branch.
            final int resourceIndex = tabbedPane.indexOfTab("Resource");
            tabbedPane.setEnabledAt(resourceIndex, false);

            ruleNameField.setText(copy.getLabel());
            keyValue.setText(copy.getId().toString());
        } else {
            throw new IllegalArgumentException("Attempt to load unidentified node into dialog");
        }

        // select the first rule of the edited schedule, if there is one
        final ScheduleNode copy = tableModel.getSchedule();
        int selectedRow = -1;
        rulesTable.clearSelection();
        ScheduleRule rule = null;
        // An empty schedule leaves row -1, so no row is selected and showRule(null) clears and
        // disables the rule editors.
        final int count = copy.getRuleCount();
        if (count > 0) {
            selectedRow = 0;
        }
        if (selectedRow >= 0) {
            // In single selection mode, adding an interval replaces any earlier selection, so this
            // selects just row 0.
            rulesTable.addRowSelectionInterval(selectedRow, selectedRow);
            rule = copy.getRule(selectedRow);
        }
        showRule(rule);
    }

    /**
     * Selects the given row in the rules table and shows its rule; a negative row shows no rule.
     */
    private void selectRow(final int row) {
        int selectedRow = row;
        ScheduleRule rule = null;
        // A negative row skips the selection, and showRule(null) then clears the rule builder.
        if ((selectedRow >= 0) && (tableModel != null)) {
            rulesTable.addRowSelectionInterval(selectedRow, selectedRow);
            rule = tableModel.ruleAt(selectedRow);
       }
       showRule(rule);
    }
    /**
     * Loads a rule into the rule builder, or clears it for null, and returns at once if that rule
     * is already shown, so repeated selection events cost nothing.
     */
    private void showRule(ScheduleRule r) {
        if (currentRule == r) {
            return;
        }
        // True when going from no rule to a rule or back, the only cases where the editors'
        // enabled state needs to change.
        final boolean wasNull = (currentRule == null) || (r == null);
        // Assigned before the controls are loaded, so a handler triggered by these setValue calls
        // writes to the rule being shown, not to the one being left.
        currentRule = r;
        // forButton is re-enabled here because updateDateControls, reached through
        // setRuleEditorsEnabled, may disable it again.
        forButton.setEnabled(true);
        if (currentRule == null) {
            ruleNameField2.setText("");
            repeatModel.setValue(1);
            activeCheckBox.setSelected(false);
            monCheckBox.setSelected(false);
            tueCheckBox.setSelected(false);
            wedCheckBox.setSelected(false);
            thuCheckBox.setSelected(false);
            friCheckBox.setSelected(false);
            satCheckBox.setSelected(false);
            sunCheckBox.setSelected(false);
            // With no rule the builder goes back to Always and Forever, repeat and occurrence
            // counts of 1, and today's date in both date spinners.
            alwaysButton.setSelected(true);
            foreverButton.setSelected(true);
            final Date now = new Date();
            startDateModel2.setValue(now);
            endDateModel2.setValue(now);
            occurrencesModel.setValue(1);
        } else {
            ruleNameField2.setText(r.getName());
            repeatModel.setValue(r.getCycleInterval());
            activeCheckBox.setSelected(r.isActive());
            monCheckBox.setSelected(r.isWeekDay(Calendar.MONDAY));
            tueCheckBox.setSelected(r.isWeekDay(Calendar.TUESDAY));
            wedCheckBox.setSelected(r.isWeekDay(Calendar.WEDNESDAY));
            thuCheckBox.setSelected(r.isWeekDay(Calendar.THURSDAY));
            friCheckBox.setSelected(r.isWeekDay(Calendar.FRIDAY));
            satCheckBox.setSelected(r.isWeekDay(Calendar.SATURDAY));
            sunCheckBox.setSelected(r.isWeekDay(Calendar.SUNDAY));
            // Start and end days are converted from day indexes to dates the same way as the
            // resource availability dates.
            long millis = r.getStartDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            startDateModel2.setValue(scratchDate);

            // Always selects Always; otherwise the start date applies and Starting is selected.
            if (r.isAlways()) {
                alwaysButton.setSelected(true);
            } else {
                startingButton.setSelected(true);
            }

            // The checks run in priority order: Forever first, then the occurrence count, and
            // Ending only when the rule uses neither.
            if (r.isForever()) {
                foreverButton.setSelected(true);
            } else if (r.isUseCycles()) {
                forButton.setSelected(true);
            } else {
                endingButton.setSelected(true);
            }

            millis = r.getEndDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel2.setValue(scratchDate);

            occurrencesModel.setValue(r.getCycleCount());
        }
        // Editors are toggled only when a rule appears or disappears; the date controls are always
        // refreshed.
        setRuleEditorsEnabled(wasNull, currentRule);
    }

    /**
     * When focus is true, disables every rule builder control for a null rule and returns, or
     * enables them all for a rule. In the enabled case, and whenever focus is false,
     * updateDateControls then applies the Always, For and Forever choices.
     */
    private void setRuleEditorsEnabled(final boolean focus, final ScheduleRule rule) {
        if (focus) {
            if (rule == null) {
                ruleNameField2.setEnabled(false);
                activeCheckBox.setEnabled(false);
                segmentsTable.setEnabled(false);
                monCheckBox.setEnabled(false);
                tueCheckBox.setEnabled(false);
                wedCheckBox.setEnabled(false);
                thuCheckBox.setEnabled(false);
                friCheckBox.setEnabled(false);
                satCheckBox.setEnabled(false);
                sunCheckBox.setEnabled(false);
                startingButton.setEnabled(false);
                alwaysButton.setEnabled(false);
                endingButton.setEnabled(false);
                foreverButton.setEnabled(false);
                forButton.setEnabled(false);
                startDateSpinner2.setEnabled(false);
                repeatSpinner.setEnabled(false);
                occurrencesSpinner.setEnabled(false);
                endDateSpinner2.setEnabled(false);
                return;
            }
            ruleNameField2.setEnabled(true);
            activeCheckBox.setEnabled(true);
            segmentsTable.setEnabled(true);
            monCheckBox.setEnabled(true);
            tueCheckBox.setEnabled(true);
            wedCheckBox.setEnabled(true);
            thuCheckBox.setEnabled(true);
            friCheckBox.setEnabled(true);
            satCheckBox.setEnabled(true);
            sunCheckBox.setEnabled(true);
            startingButton.setEnabled(true);
            alwaysButton.setEnabled(true);
            endingButton.setEnabled(true);
            foreverButton.setEnabled(true);
            forButton.setEnabled(true);
            startDateSpinner2.setEnabled(true);
            repeatSpinner.setEnabled(true);
            occurrencesSpinner.setEnabled(true);
            endDateSpinner2.setEnabled(true);
        }
        // Runs after the blanket enable so the rules for Always, For and Forever can switch off
        // the controls that do not apply.
        updateDateControls();
    }
    /**
     * Returns the cached dialog if it still exists; otherwise, only when create is true, builds a
     * new one owned by the panel's frame. With create false the panel is never touched, so callers
     * may pass null.
     */
    public static ScheduleEditorDialog getInstance(
            final SchedulePanel panel, final boolean create) {
        ScheduleEditorDialog answer = null;
        if (cachedInstance != null) {
            answer = (ScheduleEditorDialog)cachedInstance.get();
        }
        if ((answer == null) && create) {
            answer = new ScheduleEditorDialog(panel.getFrame());
            cachedInstance = new WeakReference(answer);
            // The panel's own window listener is attached once, when the dialog is built.
            answer.addWindowListener(panel.windowListener);
        }
        return answer;
    }

    /**
     * Reports unsaved edits without creating a dialog: there are none if no dialog exists or its
     * loaded state is incomplete; otherwise the result is true when the working copy does not
     * accept editedNode.
     */
    public static boolean hasPendingChanges() {
        boolean answer = false;
        final ScheduleEditorDialog dlg = getInstance(null, false);
        if ((dlg != null) && dlg.isCompatible()) {
            answer = !dlg.tableModel.getSchedule().accepts(dlg.editedNode);
        }
        return answer;
    }
    
    /**
     * The dialog is made visible first so the error message appears over it, pointing the user to
     * Apply or Cancel.
     */
    public final void showPendingWarning() {
        setVisible(true);
        JOptionPane.showMessageDialog(this,
                "You need to Apply or Cancel the changes you made in the Schedule Dialog",
                "Schedule Changes Pending",
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * True only when tree, working copy and editedNode are all set and the copy and editedNode are
     * the same kind, both CalendarNode or both Resource.
     */
    final boolean isCompatible() {
        boolean answer = false;
        final ScheduleNode original = tableModel.getSchedule();
        if ((tree != null) && (original != null) && (editedNode != null)) {
            if ((original instanceof CalendarNode) && (editedNode instanceof CalendarNode)) {
                answer =  true;
            } else if ((original instanceof Resource) && (editedNode instanceof Resource)) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Locks the availability spinners for the entire project and unlocks them for a range, then
     * stores the choice on the given resource.
     */
    private void setResourceAvailability(final Resource res, final boolean entireProject) {
        if (entireProject) {
            startDateSpinner.setEnabled(false);
            endDateSpinner.setEnabled(false);
        } else {
            startDateSpinner.setEnabled(true);
            endDateSpinner.setEnabled(true);
        }
        res.setEntireProject(entireProject);
    }

    /**
     * Enables the rule date controls to match Always/Starting and Forever/For/Ending. Traced:
     * Always with Forever disables the start, end, repeat and occurrence spinners; Starting with
     * For enables start, repeat and occurrences; Starting with Ending enables start, repeat and
     * the end date. It then copies the three choices to currentRule.
     */
    final void updateDateControls() {
        if (alwaysButton.isSelected()) {
            // For cannot stay selected while Always is on: its selection moves to Forever and the
            // For button is disabled.
            if (forButton.isSelected()) {
                foreverButton.setSelected(true);
            }
            forButton.setEnabled(false);
            repeatSpinner.setEnabled(false);
            occurrencesSpinner.setEnabled(false);
            startDateSpinner2.setEnabled(false);
        } else {
            forButton.setEnabled(true);
            repeatSpinner.setEnabled(true);
            occurrencesSpinner.setEnabled(true);
            startDateSpinner2.setEnabled(true);
        }
        // Occurrences are editable only when For is chosen, and the end date only when Ending is
        // chosen.
        if (foreverButton.isSelected()) {
            endDateSpinner2.setEnabled(false);
            occurrencesSpinner.setEnabled(false);
        } else if (forButton.isSelected()) {
            endDateSpinner2.setEnabled(false);
        } else {
            endDateSpinner2.setEnabled(true);
            occurrencesSpinner.setEnabled(false);
        }

        // After the flags change, the spinners show the start and end days the rule reports under
        // the new flags.
        if (currentRule != null) {
            currentRule.setUseCycles(forButton.isSelected());
            currentRule.setAlways(alwaysButton.isSelected());
            currentRule.setForever(foreverButton.isSelected());
            long millis = currentRule.getStartDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            startDateModel2.setValue(scratchDate);
            millis = currentRule.getEndDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel2.setValue(scratchDate);
        }
        updateDayCount();
    }

    /**
     * Shows the inclusive number of days from the rule start to the rule end: start day 100 and
     * end day 106 differ by 6 days, giving 7 Day(s). Always or Forever, an end before the start
     * (100 to 94 gives -5) or more than 99,999 days all show asterisks instead.
     */
    final void updateDayCount() {
        if (alwaysButton.isSelected() || foreverButton.isSelected()) {
            dayCountLabel.setText("******* Days");
        } else {
            final Date start = (Date)startDateModel2.getDate();
            final Date end = (Date)endDateModel2.getDate();
            // Integer division rounds toward zero, so a gap of less than a day still counts as 1
            // day.
            final int days = (int)((end.getTime() - start.getTime()) / TimeUnit.DAY.getMillis()) + 1;
            if ((days <= 0) || (days > 99999)) {
                dayCountLabel.setText("******* Days");
            } else {
                dayCountLabel.setText(String.valueOf(days) + " Day(s)");
            }
        }
    }

    /**
     * Writes the working copy back to editedNode, then refreshes other nodes, tells the tree the
     * node changed and runs the task tree model's lock. Nothing happens when no tree or working
     * copy is loaded; a copy and edited node of different kinds throw IllegalStateException.
     */
    final void saveChanges() {
        final ScheduleNode original = tableModel.getSchedule();
        if ((tree != null) && (original != null)) {
            if ((original instanceof CalendarNode) && (editedNode instanceof CalendarNode)) {
                // go ahead and commit any edits to cells that are active - nice
                // for commit loss of focus
                commitCellEdits();

                // copy changes to original calendar
                final CalendarNode o = (CalendarNode)original;
                final CalendarNode c = (CalendarNode)editedNode;
                // The name field only updates the copy on Enter, so its current text is taken
                // again before copying.
                o.setName(ruleNameField.getText());
                // Called on the working copy with editedNode as argument; the copy's state,
                // including the name just set, is moved onto the tree node.
                o.copyFrom(c);
            } else if ((original instanceof Resource) && (editedNode instanceof Resource)) {
                // go ahead and commit any edits to cells that are active - nice
                // for commit loss of focus
                commitCellEdits();

                // copy changes to original resource
                final Resource o = (Resource)original;
                final Resource c = (Resource)editedNode;
                // Each text field is read again because its listener only runs on Enter;
                // unconfirmed text would otherwise be lost.
                o.setFirstName(firstField.getText());
                o.setMiddleName(middleField.getText());
                o.setLastName(lastField.getText());
                o.setTitle(titleField.getText());
                o.setInitials(initialsField.getText());
                // The resource counterpart of the calendar copy: the working copy's fields go onto
                // editedNode, the node the tree holds.
                o.copyTo(c);
            } else {
                throw new IllegalStateException("incompatable state between orignal node and edit node");
            }
            // Runs for either node kind, after the copy-back, so dependent nodes and the tree see
            // the saved values.
            editedNode.refreshOthers(tree.getDefaultResource());
            tree.nodeChanged(editedNode);
            
            // let the task tree pick up the changed schedule
            TaskTreeModel model = (TaskTreeModel)JXPMain.getFirstProject()
                    .getService(ManagerType.TaskTreeModel, true);
            // Without a task tree model the task update is skipped; the save itself has already
            // happened.
            if (model != null) {
                model.getLock().run();
            }
        }
    }

    // go ahead and commit any edits to cells that are active - nice
    // for commit loss of focus

    private void commitCellEdits() {
        // Finishes any edit still open in the segment table so its value reaches the model before
        // saving.
        final TableCellEditor editor = segmentsTable.getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
        // The rule name is otherwise stored only when Enter fires ruleNameChanged, so its current
        // text is copied to the rule here.
        if (currentRule != null) {
            currentRule.setName(ruleNameField2.getText());
        }
    }

    /**
     * user may have made changes that have to be dealt with
     * @param closing if true the user is first asked whether pending changes should be saved
     * @return returns false if the close was cancelled
     */
    public final boolean confirmClose(boolean closing) {
        // answer starts at 0, the value of JOptionPane.YES_OPTION, so when there are no pending
        // changes nothing is saved and the close goes ahead.
        if (closing) {
            int answer = 0;
            if (hasPendingChanges()) {
                answer = JOptionPane.showConfirmDialog(this,
                    "Do you want to save changes before exiting?",
                    "Confirm Save Changes",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
                // Only Yes saves; No falls through and closes without saving, and closing the
                // prompt window (CLOSED_OPTION, -1) also closes without saving.
                switch(answer) {
                case JOptionPane.YES_OPTION:
                    saveChanges();
                }
            }
            // Only Cancel keeps the dialog open and reports false to the caller.
            if (answer == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }

        // Clearing the loaded node drops the working copy before the window is disposed.
        setEditedNode(null, null);
        dispose();
        System.gc();
        return true;
    }

    /**
     * Stores the first name on the working copy, if it is a resource, and reloads the initials
     * field from the resource.
     */
    void firstFieldChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setFirstName(firstField.getText());
            initialsField.setText(res.getInitials());
        }
    }

    /**
     * Same as the first name handler for the middle name: sets it, then reloads the initials from
     * the resource.
     */
    void middleFieldChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setMiddleName(middleField.getText());
            initialsField.setText(res.getInitials());
        }
    }

    /**
     * Same pattern for the last name, including the initials reload.
     */
    void lastFieldChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setLastName(lastField.getText());
            initialsField.setText(res.getInitials());
        }
    }

    /**
     * Stores the title; unlike the name handlers it leaves the initials field alone.
     */
    void titleFieldChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setTitle(titleField.getText());
        }
    }

    /**
     * Writes the initials, then reads them back, so the field shows whatever value the resource
     * holds after setInitials.
     */
    void initialsFieldChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setInitials(initialsField.getText());
            initialsField.setText(res.getInitials());
        }
    }

    /**
     * Both availability buttons pass the state of entireProjectButton; since they share one group,
     * this is true here and false after From is chosen.
     */
    void entireProjectSelected(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            setResourceAvailability((Resource) node, entireProjectButton.isSelected());
        }
    }

    /**
     * With From selected, entireProjectButton is cleared by the group, so this passes false and
     * unlocks the date spinners.
     */
    void fromSelected(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            setResourceAvailability((Resource) node, entireProjectButton.isSelected());
        }
    }

    /**
     * Converts the spinner date to a day index and stores it as the resource's available start;
     * the end spinner is then reloaded from the resource.
     */
    void startDateChanged(ChangeEvent event) {
        final int day = TimeUnit.toDayIndex(startDateModel.getDate().getTime());
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setAvailableStart(day);
            // the finish may have been adjusted by the new start
            long millis = res.getAvailableFinish() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel.setValue(scratchDate);
        }
    }

    /**
     * Mirror of startDateChanged: stores the finish day and reloads the start spinner from the
     * resource.
     */
    void endDateChanged(ChangeEvent event) {
        final int day = TimeUnit.toDayIndex(endDateModel.getDate().getTime());
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof Resource) {
            final Resource res = (Resource) node;
            res.setAvailableFinish(day);
            // the start may have been adjusted by the new finish
            long millis = res.getAvailableStart() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            startDateModel.setValue(scratchDate);
        }
    }

    /**
     * Applies the chosen zone to the working copy only when it is a calendar, an entry is selected
     * and the calendar is top-level; for resources the combo has no effect.
     */
    void timeZoneSelected(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof CalendarNode) {
            final CalendarNode cal = (CalendarNode) node;
            final HourTimeZone selected = (HourTimeZone) timeZoneCombo.getSelectedItem();
            if (selected != null && cal.isTopLevel()) {
                cal.setTimeZone(selected);
            }
        }
    }

    /**
     * Renames the working calendar when Enter is pressed in the calendar name field.
     */
    void calendarNameChanged(ActionEvent event) {
        final ScheduleNode node = tableModel.getSchedule();
        if (node instanceof CalendarNode) {
            ((CalendarNode) node).setName(ruleNameField.getText());
        }
    }

    /**
     * Stores the Active flag and repaints the rule's row; a rule no longer found in the model
     * (index below 0) gets no repaint.
     */
    void activeChanged(ActionEvent event) {
        if (currentRule != null) {
            currentRule.setActive(activeCheckBox.isSelected());
            final int row = tableModel.indexOfRule(currentRule);
            if (row >= 0) {
                tableModel.tableModel.fireTableRowsUpdated(row, row);
            }
        }
    }

    /**
     * Stores the rule name and repaints its row so the rules table shows the new name at once.
     */
    void ruleNameChanged(ActionEvent event) {
        if (currentRule != null) {
            currentRule.setName(ruleNameField2.getText());
            final int row = tableModel.indexOfRule(currentRule);
            if (row >= 0) {
                tableModel.tableModel.fireTableRowsUpdated(row, row);
            }
        }
    }

    /**
     * All seven days are rewritten from the boxes on every click, so the rule always matches the
     * full set of boxes.
     */
    void daysChanged(ActionEvent event) {
        if (currentRule != null) {
            currentRule.setWeekDay(Calendar.MONDAY, monCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.TUESDAY, tueCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.WEDNESDAY, wedCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.THURSDAY, thuCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.FRIDAY, friCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.SATURDAY, satCheckBox.isSelected());
            currentRule.setWeekDay(Calendar.SUNDAY, sunCheckBox.isSelected());
        }
    }

    /**
     * Stores the new start day, reloads the end spinner from the rule, and refreshes the day count
     * even when no rule is loaded.
     */
    void ruleStartDateChanged(ChangeEvent event) {
        final int day = TimeUnit.toDayIndex(startDateModel2.getDate().getTime());
        if (currentRule != null) {
            currentRule.setStartDay(day);
            long millis = currentRule.getEndDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel2.setValue(scratchDate);
        }
        updateDayCount();
    }

    /**
     * The Always, For, Ending, Forever and Starting handlers all just run updateDateControls,
     * which reads every button and writes the flags to the rule.
     */
    void alwaysSelected(ActionEvent event) {
        updateDateControls();
    }

    /**
     * Labels the interval with an English ordinal and stores it on the rule. Traced: 1 gives every
     * week, 2 every 2nd week, 3 every 3rd week, 11 to 13 every 11th to 13th week, 21 every 21st
     * week, 22 every 22nd week.
     */
    void repeatChanged(ChangeEvent event) {
        final int interval = repeatModel.getNumber().intValue();
        if (interval == 1) {
            repeatUnitLabel.setText("every week");
        } else {
            // English ordinal suffix for the interval
            String suffix = "th";
            int abs = Math.abs(interval);
            // Values above 100 are reduced to their last two digits, so 112 is treated as 12 and
            // gets th; exactly 100 is left unchanged and also gets th.
            if (abs > 100) {
                abs -= abs / 100 * 100;
            }
            // 11, 12 and 13 keep th; any other value takes st, nd or rd from its last digit, or th
            // by default.
            if (abs < 11 || abs > 13) {
                switch (abs % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    break;
                }
            }
            final StringBuffer buffer = new StringBuffer();
            buffer.append("every ");
            buffer.append(interval);
            buffer.append(suffix);
            buffer.append(" week");
            repeatUnitLabel.setText(buffer.toString());
        }
        // After the interval changes, the end spinner shows the end day the rule now reports.
        if (currentRule != null) {
            currentRule.setCycleInterval(interval);
            long millis = currentRule.getEndDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel2.setValue(scratchDate);
        }
    }

    void forSelected(ActionEvent event) {
        updateDateControls();
    }

    /**
     * Stores the occurrence count, then reloads the end spinner with the end day the rule reports
     * for that count.
     */
    void occurrencesChanged(ChangeEvent event) {
        if (currentRule != null) {
            currentRule.setCycleCount(occurrencesModel.getNumber().intValue());
            long millis = currentRule.getEndDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            endDateModel2.setValue(scratchDate);
        }
    }

    void endingSelected(ActionEvent event) {
        updateDateControls();
    }

    /**
     * Mirror of ruleStartDateChanged: stores the end day, reloads the start spinner from the rule
     * and refreshes the day count.
     */
    void ruleEndDateChanged(ChangeEvent event) {
        final int day = TimeUnit.toDayIndex(endDateModel2.getDate().getTime());
        if (currentRule != null) {
            currentRule.setEndDay(day);
            long millis = currentRule.getStartDay() * TimeUnit.DAY.getMillis();
            scratchDate.setTime(millis);
            startDateModel2.setValue(scratchDate);
        }
        updateDayCount();
    }

    void foreverSelected(ActionEvent event) {
        updateDateControls();
    }

    void startingSelected(ActionEvent event) {
        updateDateControls();
    }

    /**
     * Shows the rule at the given row in the rule builder.
     */
    void ruleRowSelected(final int row) {
        selectRow(row);
    }

    /**
     * addRule returns the new rule's row index, which selectRow then selects and loads into the
     * builder.
     */
    void newRule(ActionEvent event) {
        // new rules default to the working days Monday to Friday
        final ScheduleRule rule = new ScheduleRule("New Rule");
        rule.setWeekDay(Calendar.MONDAY, true);
        rule.setWeekDay(Calendar.TUESDAY, true);
        rule.setWeekDay(Calendar.WEDNESDAY, true);
        rule.setWeekDay(Calendar.THURSDAY, true);
        rule.setWeekDay(Calendar.FRIDAY, true);
        selectRow(tableModel.addRule(rule));
    }

    /**
     * Copies the selected rule, appends the copy and selects it; with nothing selected, nothing
     * happens.
     */
    void copyRule(ActionEvent event) {
        final int selectedRow = rulesTable.getSelectedRow();
        ScheduleRule rule;
        if (selectedRow >= 0 && (rule = tableModel.ruleAt(selectedRow)) != null) {
            final ScheduleRule copy = rule.copyTo((ScheduleRule) null);
            selectRow(tableModel.addRule(copy));
        }
    }

    /**
     * Removes the selected rule from the working copy and tells the rules table that row is gone;
     * rows outside the rule count are ignored.
     */
    void deleteRule(ActionEvent event) {
        final int selectedRow = rulesTable.getSelectedRow();
        if (selectedRow >= 0 && tableModel.ruleAt(selectedRow) != null) {
            if (selectedRow >= 0 && selectedRow < tableModel.ruleCount()) {
                tableModel.getSchedule().removeRule(selectedRow);
                tableModel.tableModel.fireTableRowsDeleted(selectedRow, selectedRow);
            }
        }
    }

    /**
     * Saves first, then closes with the prompt enabled, which appears only if hasPendingChanges
     * still reports differences.
     */
    void okPressed(ActionEvent event) {
        saveChanges();
        confirmClose(true);
    }

    /**
     * Apply saves but keeps the dialog open with the same working copy.
     */
    void applyPressed(ActionEvent event) {
        saveChanges();
    }

    /**
     * Discards edits by copying editedNode's state into the working copy, then reloads through
     * setEditedNode, which builds a new copy and refreshes every control. Nothing happens unless
     * isCompatible holds.
     */
    void resetPressed(ActionEvent event) {
        final ScheduleNode copy = tableModel.getSchedule();
        if (isCompatible()) {
            // throw away the edits by copying the original node back into the working copy
            if (copy instanceof CalendarNode) {
                final CalendarNode original = (CalendarNode) editedNode;
                original.copyFrom((CalendarNode) copy);
                setEditedNode(tree, original);
                return;
            }
            if (copy instanceof Resource) {
                final Resource original = (Resource) editedNode;
                original.copyTo((Resource) copy);
                setEditedNode(tree, original);
            }
        }
    }

    /**
     * Cancel closes without a prompt, so unsaved edits in the working copy are dropped.
     */
    void cancelPressed(ActionEvent event) {
        confirmClose(false);
    }
}
