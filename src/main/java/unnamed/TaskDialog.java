/*
 * Edits one scheduled task in a non-modal, tabbed Swing dialog that callers share through a weakly
 * held single instance. getInstance builds or reuses the dialog, and loadTask copies a task's
 * name, notes, priority, rank, effort values and formatted dates into the widgets and begins a
 * compound edit on the project's undo manager. saveToTask writes the widgets back to that task.
 * Apply and OK save, run the tree model's ScheduleSolver, and then end the compound edit and begin
 * a new one; Cancel ends and undoes the open compound edit and closes. The static handler methods
 * take the dialog as an argument and are reached through listener objects built in the
 * constructor, and the dirty field records whether an effort spinner changed since the last load
 * or save.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Final with a private constructor, so instances come only from getInstance. The fields at the end
 * that are not private can be read and written by the static handlers and by other classes in this
 * package.
 */
public final class TaskDialog extends JDialog {

	private static JFrame ownerFrame = null;
	/**
	 * Holds the task being edited, swapped by loadTask through setTask, and the dependency,
	 * constraint and assignment table models that configure installs on the three tables. The
	 * handlers read the current task from its task field, and a null task means nothing is loaded.
	 */
	final AssignmentContext models = new AssignmentContext(null);
	// restarted after each apply
	private final Timer refreshTimer;
	/**
	 * Weak, so the shared dialog can be garbage collected once nothing else holds it; getInstance
	 * then builds a fresh one.
	 */
	private static WeakReference instance = null;

	/**
	 * Creates every widget first, then sets texts, listeners and one GroupLayout per tab, packs,
	 * and only after pack calls configure, which refills the combos and replaces the table models
	 * set here. The superclass always receives false, so the dialog is non-modal whatever modal
	 * holds.
	 */
	private TaskDialog(final Frame frame, final boolean modal) {
		super(frame, false);
		this.refreshTimer = new Timer(300/*millis*/, new RefreshAction(
				TaskDialog.this));
		this.dateRenderer = new DateCellRenderer();
		this.dateEditor = new DateCellEditor();
		this.dirty = false;
		this.durationGroup = new ButtonGroup();
		this.tabbedPane = new JTabbedPane();
		this.generalPanel = new JPanel();
		this.parentTaskLabel = new JLabel();
		this.parentValueLabel = new JLabel();
		this.generalNameLabel = new JLabel();
		this.nameField = new JTextField();
		this.percentCompleteLabel = new JLabel();
		this.percentCompleteSpinner = new JSpinner();
		this.priorityLabel = new JLabel();
		this.rankLabel = new JLabel();
		this.rankSpinner = new JSpinner();
		this.priorityCombo = new CappedComboBox();
		this.datePanel = new JPanel();
		this.finishDateLabel = new JLabel();
		this.finishDateValue = new JLabel();
		this.startDateValue = new JLabel();
		this.startDateLabel = new JLabel();
		this.dateFormatButton = new JButton();
		this.effortPanel = new JPanel();
		this.unitsLabel = new JLabel();
		this.unitsCombo = new CappedComboBox();
		this.driverLabel = new JLabel();
		this.workRadio = new JRadioButton();
		this.spanRadio = new JRadioButton();
		this.durationRadio = new JRadioButton();
		this.workSpinner = new JSpinner();
		this.spanSpinner = new JSpinner();
		this.durationSpinner = new JSpinner();
		this.dependenciesPanel = new JPanel();
		this.dependenciesNameLabel = new JLabel();
		this.dependenciesNameValue = new JLabel();
		this.predecessorsLabel = new JLabel();
		this.lagUnitsLabel = new JLabel();
		this.lagUnitsCombo = new CappedComboBox();
		this.dependenciesScroll = new JScrollPane();
		this.dependenciesTable = new RowShadeTable();
		this.dependenciesDeleteButton = new JButton();
		this.constraintsPanel = new JPanel();
		this.arbitraryNameLabel = new JLabel();
		this.arbitraryNameValue = new JLabel();
		this.constraintsLabel = new JLabel();
		this.constraintsScroll = new JScrollPane();
		this.constraintsTable = new RowShadeTable();
		this.constraintsDeleteButton = new JButton();
		this.resourcesPanel = new JPanel();
		this.resourcesNameLabel = new JLabel();
		this.resourcesNameValue = new JLabel();
		this.resourcesLabel = new JLabel();
		this.resourcesScroll = new JScrollPane();
		this.resourcesTable = new RowShadeTable();
		this.resourcesDeleteButton = new JButton();
		this.notesPanel = new JPanel();
		this.notesNameLabel = new JLabel();
		this.notesNameValue = new JLabel();
		this.notesLabel = new JLabel();
		this.notesScroll = new JScrollPane();
		this.notesArea = new JTextArea();
		this.timeStampButton = new JButton();
		this.buttonPanel = new JPanel();
		this.okButton = new JButton();
		this.applyButton = new JButton();
		this.cancelButton = new JButton();

		// A title-bar close disposes the dialog instead of only hiding it; a disposed dialog can
		// still be shown again through setVisible.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setLocationByPlatform(true);
		this.addWindowListener(new WindowCloseListener2(this));

		this.tabbedPane.setMaximumSize(new Dimension(100, 100));

		this.generalPanel.setMaximumSize(new Dimension(100, 100));

		this.parentTaskLabel.setText("Parent Task:");

		this.parentValueLabel.setText("Do design");

		this.generalNameLabel.setText("Name:");

		this.nameField.setText("Task Name");

		this.percentCompleteLabel.setText("Percent Complete:");

		this.priorityLabel.setText("Priority:");

		this.rankLabel.setText("Rank:");

		// configure removes these four items and adds the PriorityLevel values instead.
		this.priorityCombo.setModel(new DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));

		this.finishDateLabel.setText("Finish Date:");

		this.finishDateValue.setText("2007-12-7");

		this.startDateValue.setText("2007-12-5");

		this.startDateLabel.setText("Start Date:");

		this.dateFormatButton.setText("Date Format...");

		// Horizontally, the two date labels share one column and the two values share a second
		// column that starts at 128 px and can stretch; the Date Format button sits under both
		// rows, left aligned.
		final GroupLayout datePanelLayout = new GroupLayout(this.datePanel);
		this.datePanel.setLayout(datePanelLayout);
		datePanelLayout.setHorizontalGroup(datePanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				datePanelLayout
						.createSequentialGroup()
						.add(datePanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(this.dateFormatButton)
								.add(datePanelLayout
										.createSequentialGroup()
										.add(datePanelLayout
												.createParallelGroup(
														GroupLayout.LEADING)
												.add(this.finishDateLabel)
												.add(this.startDateLabel))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												datePanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																this.startDateValue,
																GroupLayout.DEFAULT_SIZE,
																128,
																Short.MAX_VALUE)
														.add(
																this.finishDateValue,
																GroupLayout.DEFAULT_SIZE,
																128,
																Short.MAX_VALUE))))
						.addContainerGap()));
		// The top container gap can grow without limit, so extra height goes above the rows and
		// pushes them to the bottom; fixed gaps of 18 px and 17 px separate the start row, the
		// finish row and the button.
		datePanelLayout.setVerticalGroup(datePanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				datePanelLayout
						.createSequentialGroup()
						.addContainerGap(
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.add(
								datePanelLayout.createParallelGroup(
										GroupLayout.BASELINE).add(
										this.startDateLabel).add(
										this.startDateValue))
						.add(18, 18, 18)
						.add(
								datePanelLayout.createParallelGroup(
										GroupLayout.BASELINE).add(
										this.finishDateLabel).add(
										this.finishDateValue))
						.add(17, 17, 17).add(
								this.dateFormatButton)));

		this.unitsLabel.setText("Units:");

		// configure replaces these items with TimeUnit values that are at least as long as MIN and
		// are not QUARTER.
		this.unitsCombo.setModel(new DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		this.unitsCombo
				.addActionListener(new UnitsComboListener(
						this));

		this.driverLabel.setText("Driver:");

		// All three driver radios join durationGroup, so selecting one deselects the others. Empty
		// borders and zero margins remove the radios' default padding inside the effort layout.
		this.durationGroup.add(this.workRadio);
		this.workRadio.setText("Work:");
		this.workRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.workRadio.setMargin(new Insets(0, 0, 0, 0));
		this.workRadio
				.addActionListener(new WorkRadioListener(
						this));

		this.durationGroup.add(this.spanRadio);
		this.spanRadio.setText("Span:");
		this.spanRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.spanRadio.setMargin(new Insets(0, 0, 0, 0));
		this.spanRadio
				.addActionListener(new SpanRadioListener(
						this));

		this.durationGroup.add(this.durationRadio);
		this.durationRadio.setText("Duration:");
		this.durationRadio
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.durationRadio.setMargin(new Insets(0, 0, 0, 0));
		this.durationRadio
				.addActionListener(new DurationRadioListener(
						this));

		// Horizontally, a right-aligned label column holds Units above Driver, with the three
		// radios stacked beside Driver; a second column holds the units combo and the three
		// spinners, each 68 px by default and free to stretch.
		final GroupLayout effortPanelLayout = new GroupLayout(this.effortPanel);
		this.effortPanel.setLayout(effortPanelLayout);
		effortPanelLayout.setHorizontalGroup(effortPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						effortPanelLayout
								.createSequentialGroup().addContainerGap()
								.add(
										effortPanelLayout.createParallelGroup(
												GroupLayout.TRAILING)
												.add(
														effortPanelLayout
																.createSequentialGroup()
																.add(this.driverLabel)
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(
																		effortPanelLayout
																				.createParallelGroup(
																						GroupLayout.LEADING)
																				.add(this.durationRadio)
																				.add(this.spanRadio)
																				.add(this.workRadio)))
												.add(this.unitsLabel))
								.addPreferredGap(LayoutStyle.RELATED)
								.add(
										effortPanelLayout.createParallelGroup(
												GroupLayout.LEADING).add(
												this.unitsCombo,
												GroupLayout.DEFAULT_SIZE, 68,
												Short.MAX_VALUE).add(
												this.spanSpinner,
												GroupLayout.DEFAULT_SIZE, 68,
												Short.MAX_VALUE).add(
												this.durationSpinner,
												GroupLayout.DEFAULT_SIZE, 68,
												Short.MAX_VALUE).add(
												this.workSpinner,
												GroupLayout.DEFAULT_SIZE, 68,
												Short.MAX_VALUE))));
		// Vertically, the rows are units, work, span and duration, each aligned on its baseline;
		// the bottom container gap absorbs any extra height, so the rows stay at the top.
		effortPanelLayout
				.setVerticalGroup(effortPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								GroupLayout.TRAILING,
								effortPanelLayout
										.createSequentialGroup()
										.add(
												effortPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(
																this.unitsCombo,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(this.unitsLabel))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												effortPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.workRadio)
														.add(this.driverLabel)
														.add(
																this.workSpinner,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												effortPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.spanRadio)
														.add(
																this.spanSpinner,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												effortPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.durationRadio)
														.add(
																this.durationSpinner,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The parent and name rows span the full width. Below them, a left column holds percent
		// complete, rank and the date panel, and a right column holds the priority combo, pushed
		// right by a flexible gap of at least 44 px, above the stretching effort panel.
		final GroupLayout generalPanelLayout = new GroupLayout(this.generalPanel);
		this.generalPanel.setLayout(generalPanelLayout);
		generalPanelLayout
				.setHorizontalGroup(generalPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								generalPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												generalPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																generalPanelLayout
																		.createSequentialGroup()
																		.add(this.parentTaskLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				this.parentValueLabel,
																				GroupLayout.DEFAULT_SIZE,
																				324,
																				Short.MAX_VALUE))
														.add(
																generalPanelLayout
																		.createSequentialGroup()
																		.add(this.generalNameLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				this.nameField,
																				GroupLayout.DEFAULT_SIZE,
																				356,
																				Short.MAX_VALUE))
														.add(
																generalPanelLayout
																		.createSequentialGroup()
																		.add(
																				generalPanelLayout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								this.datePanel,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.add(
																								generalPanelLayout
																										.createParallelGroup(
																												GroupLayout.TRAILING,
																												false)
																										.add(
																												generalPanelLayout
																														.createSequentialGroup()
																														.add(
																																this.rankLabel,
																																GroupLayout.PREFERRED_SIZE,
																																37,
																																GroupLayout.PREFERRED_SIZE)
																														.addPreferredGap(
																																LayoutStyle.RELATED,
																																GroupLayout.DEFAULT_SIZE,
																																Short.MAX_VALUE)
																														.add(
																																this.rankSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																63,
																																GroupLayout.PREFERRED_SIZE))
																										.add(
																												GroupLayout.LEADING,
																												generalPanelLayout
																														.createSequentialGroup()
																														.add(
																																this.percentCompleteLabel)
																														.addPreferredGap(
																																LayoutStyle.RELATED)
																														.add(
																																this.percentCompleteSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																63,
																																GroupLayout.PREFERRED_SIZE))))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				generalPanelLayout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								generalPanelLayout
																										.createSequentialGroup()
																										.addPreferredGap(
																												LayoutStyle.RELATED,
																												44,
																												Short.MAX_VALUE)
																										.add(
																												this.priorityLabel,
																												GroupLayout.PREFERRED_SIZE,
																												48,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.RELATED)
																										.add(
																												this.priorityCombo,
																												GroupLayout.PREFERRED_SIZE,
																												88,
																												GroupLayout.PREFERRED_SIZE))
																						.add(
																								this.effortPanel,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))))
										.addContainerGap()));
		// Percent complete and priority share one baseline row; under it the rank row and the date
		// panel stand beside the effort panel, with both sub-columns aligned to the bottom and an
		// 11 px gap under the effort panel.
		generalPanelLayout
				.setVerticalGroup(generalPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								generalPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												generalPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.parentTaskLabel)
														.add(this.parentValueLabel))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												generalPanelLayout.createParallelGroup(
														GroupLayout.BASELINE)
														.add(this.generalNameLabel)
														.add(
																this.nameField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.add(15, 15, 15)
										.add(
												generalPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.percentCompleteLabel)
														.add(
																this.percentCompleteSpinner,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(
																this.priorityCombo,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(this.priorityLabel))
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(
												generalPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING,
																false)
														.add(
																GroupLayout.TRAILING,
																generalPanelLayout
																		.createSequentialGroup()
																		.add(
																				generalPanelLayout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(this.rankSpinner,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.add(this.rankLabel))
																		.addPreferredGap(
																				LayoutStyle.RELATED,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.add(
																				this.datePanel,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																GroupLayout.TRAILING,
																generalPanelLayout
																		.createSequentialGroup()
																		.add(
																				this.effortPanel,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(
																				11,
																				11,
																				11)))));

		// selectObject chooses tabs by component rather than by index, so the order of these
		// addTab calls can change without breaking it.
		this.tabbedPane.addTab("General", this.generalPanel);

		this.dependenciesPanel.setMaximumSize(new Dimension(100, 100));

		this.dependenciesNameLabel.setText("Name:");

		this.dependenciesNameValue.setText("Task Name");

		this.predecessorsLabel.setText("Predecessors:");

		this.lagUnitsLabel.setText("Lag Units:");

		this.lagUnitsCombo.setModel(new DefaultComboBoxModel(new String[] {
				"Item 1", "Item 2", "Item 3", "Item 4" }));
		this.lagUnitsCombo
				.addActionListener(new LagUnitsComboListener(this));

		// This model lasts only until configure installs models.dependencyModel; the column widths
		// and editors there are applied to columns created from that later model.
		this.dependenciesTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		this.dependenciesScroll.setViewportView(this.dependenciesTable);

		this.dependenciesDeleteButton.setText("Delete");
		this.dependenciesDeleteButton
				.addActionListener(new DeleteDependencyListener(
						this));

		// Horizontally, the name row and the Predecessors label sit on the left, with the Lag
		// Units label and combo 22 px to their right; the table starts at 391 px and stretches to
		// full width, and Delete sits below it, left aligned.
		final GroupLayout dependenciesPanelLayout = new GroupLayout(
				this.dependenciesPanel);
		this.dependenciesPanel.setLayout(dependenciesPanelLayout);
		dependenciesPanelLayout.setHorizontalGroup(dependenciesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						dependenciesPanelLayout
								.createSequentialGroup().addContainerGap()
								.add(
										dependenciesPanelLayout
												.createParallelGroup(
														GroupLayout.TRAILING)
												.add(
														GroupLayout.LEADING,
														this.dependenciesScroll,
														GroupLayout.DEFAULT_SIZE,
														391,
														Short.MAX_VALUE)
												.add(
														GroupLayout.LEADING,
														this.dependenciesDeleteButton)
												.add(
														dependenciesPanelLayout
																.createSequentialGroup()
																.add(
																		dependenciesPanelLayout
																				.createParallelGroup(
																						GroupLayout.LEADING)
																				.add(
																						dependenciesPanelLayout
																								.createSequentialGroup()
																								.add(this.dependenciesNameLabel)
																								.addPreferredGap(
																										LayoutStyle.RELATED)
																								.add(
																										this.dependenciesNameValue,
																										GroupLayout.DEFAULT_SIZE,
																										223,
																										Short.MAX_VALUE))
																				.add(
																						this.predecessorsLabel,
																						GroupLayout.PREFERRED_SIZE,
																						103,
																						GroupLayout.PREFERRED_SIZE))
																.add(22, 22, 22)
																.add(
																		this.lagUnitsLabel)
																.addPreferredGap(
																		LayoutStyle.RELATED)
																.add(
																		this.lagUnitsCombo,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.RELATED))).addContainerGap()));
		// Vertically, the lag combo starts 8 px lower than the name row, the table takes any extra
		// height from a preferred 126 px, and Delete follows at the bottom.
		dependenciesPanelLayout
				.setVerticalGroup(dependenciesPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								dependenciesPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												dependenciesPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																dependenciesPanelLayout
																		.createSequentialGroup()
																		.add(
																				dependenciesPanelLayout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(this.dependenciesNameLabel)
																						.add(this.dependenciesNameValue))
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				this.predecessorsLabel))
														.add(
																dependenciesPanelLayout
																		.createSequentialGroup()
																		.add(
																				8,
																				8,
																				8)
																		.add(
																				dependenciesPanelLayout
																						.createParallelGroup(
																								GroupLayout.BASELINE)
																						.add(this.lagUnitsCombo,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.add(this.lagUnitsLabel))))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												this.dependenciesScroll,
												GroupLayout.DEFAULT_SIZE, 126,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.dependenciesDeleteButton)
										.addContainerGap()));

		this.tabbedPane.addTab("Dependencies", this.dependenciesPanel);

		this.constraintsPanel.setMaximumSize(new Dimension(100, 100));

		this.arbitraryNameLabel.setText("Name:");

		this.arbitraryNameValue.setText("Task Name");

		this.constraintsLabel.setText("Arbitrary Constraints:");

		// Like the dependency table, this is replaced in configure by models.constraintModel
		// before any column setup.
		this.constraintsTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		this.constraintsScroll.setViewportView(this.constraintsTable);

		this.constraintsDeleteButton.setText("Delete");
		this.constraintsDeleteButton
				.addActionListener(new DeleteConstraintListener(
						this));

		// The constraints tab stacks the name row, the label, the table (391 by 126 px preferred,
		// both flexible) and Delete, all left aligned; the resources and notes tabs use the same
		// arrangement.
		final GroupLayout constraintsPanelLayout = new GroupLayout(
				this.constraintsPanel);
		this.constraintsPanel.setLayout(constraintsPanelLayout);
		constraintsPanelLayout.setHorizontalGroup(constraintsPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						constraintsPanelLayout.createSequentialGroup()
								.addContainerGap().add(
										constraintsPanelLayout.createParallelGroup(
												GroupLayout.TRAILING)
												.add(
														GroupLayout.LEADING,
														this.constraintsScroll,
														GroupLayout.DEFAULT_SIZE,
														391,
														Short.MAX_VALUE)
												.add(
														GroupLayout.LEADING,
														constraintsPanelLayout.createSequentialGroup().add(this.arbitraryNameLabel)
																.addPreferredGap(LayoutStyle.RELATED).add(
																		this.arbitraryNameValue,
																		GroupLayout.DEFAULT_SIZE,
																		354,
																		Short.MAX_VALUE))
												.add(
														GroupLayout.LEADING,
														this.constraintsLabel,
														GroupLayout.PREFERRED_SIZE,
														119,
														GroupLayout.PREFERRED_SIZE)
												.add(
														GroupLayout.LEADING,
														this.constraintsDeleteButton))
								.addContainerGap()));
		constraintsPanelLayout
				.setVerticalGroup(constraintsPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								constraintsPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												constraintsPanelLayout.createParallelGroup(
														GroupLayout.BASELINE)
														.add(this.arbitraryNameLabel)
														.add(this.arbitraryNameValue))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.constraintsLabel)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												this.constraintsScroll,
												GroupLayout.DEFAULT_SIZE, 126,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.constraintsDeleteButton)
										.addContainerGap()));

		this.tabbedPane.addTab("Arbitrary", this.constraintsPanel);

		this.resourcesNameLabel.setText("Name:");

		this.resourcesNameValue.setText("Task Name");

		this.resourcesLabel.setText("Resources:");

		// Replaced in configure by models.assignmentModel.
		this.resourcesTable.setModel(new DefaultTableModel(new Object[][] {
				{ null, null, null, null }, { null, null, null, null },
				{ null, null, null, null }, { null, null, null, null } },
				new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		this.resourcesScroll.setViewportView(this.resourcesTable);

		this.resourcesDeleteButton.setText("Delete");
		this.resourcesDeleteButton
				.addActionListener(new DeleteResourceListener(
						this));

		final GroupLayout resourcesPanelLayout = new GroupLayout(
				this.resourcesPanel);
		this.resourcesPanel.setLayout(resourcesPanelLayout);
		resourcesPanelLayout.setHorizontalGroup(resourcesPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						resourcesPanelLayout.createSequentialGroup()
								.addContainerGap().add(
										resourcesPanelLayout.createParallelGroup(
												GroupLayout.TRAILING)
												.add(
														GroupLayout.LEADING,
														this.resourcesScroll,
														GroupLayout.DEFAULT_SIZE,
														391,
														Short.MAX_VALUE)
												.add(
														GroupLayout.LEADING,
														resourcesPanelLayout.createSequentialGroup().add(this.resourcesNameLabel)
																.addPreferredGap(LayoutStyle.RELATED).add(
																		this.resourcesNameValue,
																		GroupLayout.DEFAULT_SIZE,
																		354,
																		Short.MAX_VALUE))
												.add(
														GroupLayout.LEADING,
														this.resourcesLabel,
														GroupLayout.PREFERRED_SIZE,
														73,
														GroupLayout.PREFERRED_SIZE)
												.add(
														GroupLayout.LEADING,
														this.resourcesDeleteButton))
								.addContainerGap()));
		resourcesPanelLayout
				.setVerticalGroup(resourcesPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								resourcesPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												resourcesPanelLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(this.resourcesNameLabel)
														.add(this.resourcesNameValue))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.resourcesLabel)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												this.resourcesScroll,
												GroupLayout.DEFAULT_SIZE, 126,
												Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(this.resourcesDeleteButton)
										.addContainerGap()));

		this.tabbedPane.addTab("Resources", this.resourcesPanel);

		this.notesNameLabel.setText("Name:");

		this.notesNameValue.setText("Task Name");

		this.notesLabel.setText("Notes:");

		// The 20 columns and 5 rows set only the preferred size inside the scroll pane. Because
		// word-wrap style keeps its default of false, long lines wrap at any character rather than
		// at word boundaries.
		this.notesArea.setColumns(20);
		this.notesArea.setLineWrap(true);
		this.notesArea.setRows(5);
		this.notesScroll.setViewportView(this.notesArea);

		this.timeStampButton.setText("TimeStamp");
		this.timeStampButton
				.addActionListener(new TimeStampListener(
						this));

		// The Notes label and the TimeStamp button share a row, with the button pushed right by a
		// flexible gap of at least 231 px.
		final GroupLayout notesPanelLayout = new GroupLayout(this.notesPanel);
		this.notesPanel.setLayout(notesPanelLayout);
		notesPanelLayout.setHorizontalGroup(notesPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				notesPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								notesPanelLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(this.notesScroll,
												GroupLayout.DEFAULT_SIZE, 391,
												Short.MAX_VALUE)
										.add(
												notesPanelLayout
														.createSequentialGroup()
														.add(this.notesNameLabel)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(
																this.notesNameValue,
																GroupLayout.DEFAULT_SIZE,
																354,
																Short.MAX_VALUE))
										.add(
												notesPanelLayout
														.createSequentialGroup()
														.add(this.notesLabel,
																GroupLayout.PREFERRED_SIZE,
																73,
																GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(
																LayoutStyle.RELATED,
																231,
																Short.MAX_VALUE)
														.add(
																this.timeStampButton)))
						.addContainerGap()));
		// The button is fixed at 23 px high on the label's baseline, and the notes scroll takes
		// all remaining height from a preferred 146 px.
		notesPanelLayout.setVerticalGroup(notesPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				notesPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								notesPanelLayout.createParallelGroup(
										GroupLayout.BASELINE).add(
										this.notesNameLabel).add(
										this.notesNameValue))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(
								notesPanelLayout.createParallelGroup(
										GroupLayout.BASELINE)
										.add(this.notesLabel).add(
												this.timeStampButton,
												GroupLayout.PREFERRED_SIZE, 23,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED).add(
								this.notesScroll, GroupLayout.DEFAULT_SIZE,
								146, Short.MAX_VALUE).addContainerGap()));

		this.tabbedPane.addTab("Notes", this.notesPanel);

		// The tabs fill the BorderLayout centre of the content pane, and buttonPanel goes south,
		// so the buttons keep their height when the dialog is resized.
		this.getContentPane().add(this.tabbedPane, BorderLayout.CENTER);

		this.buttonPanel.setMaximumSize(new Dimension(100, 100));

		this.okButton.setText("OK");
		// buttonPanel keeps JPanel's default FlowLayout, so OK, Apply and Cancel appear centred in
		// the order they are added.
		this.okButton.addActionListener(new OkAction(
				this));
		this.buttonPanel.add(this.okButton);

		this.applyButton.setText("Apply");
		this.applyButton.addActionListener(new ApplyAction(this));
		this.buttonPanel.add(this.applyButton);

		this.cancelButton.setText("Cancel");
		this.cancelButton
				.addActionListener(new CancelAction(
						this));
		this.buttonPanel.add(this.cancelButton);

		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		// The window size is computed here, before configure changes the combos, spinner editors
		// and table models, and it is not packed again afterwards.
		this.pack();

		this.configure();
	}

	/**
	 * Replaces constructor defaults with working values: enum items in the combos, bounded spinner
	 * models, units restored from Preferences, the shared table models, and per-column widths,
	 * renderers and editors. It needs the widgets to exist and runs once, from the constructor.
	 */
	private void configure() {
		this.refreshTimer.setRepeats(true);
		this.priorityCombo.removeAllItems();
		for (final PriorityLevel r : PriorityLevel.values()) {
			this.priorityCombo.addItem(r);
		}
		// Only an initial choice; loadTask selects the task's own priority code.
		this.priorityCombo.setSelectedItem(PriorityLevel.MEDIUM);
		// Percent complete accepts whole numbers from 0 to 100 in steps of 1. Rank starts with
		// bounds of 0 to Integer.MAX_VALUE, which loadTask narrows for each task.
		final AccelerationSpinnerModel percentModel = new AccelerationSpinnerModel(0, 0,
				100, 1);
		this.percentCompleteSpinner.setModel(percentModel);

		final AccelerationSpinnerModel rankModel = new AccelerationSpinnerModel(0, 0,
				Integer.MAX_VALUE, 1);
		this.rankSpinner.setModel(rankModel);
		// A JTextField fires its action listeners when Enter is pressed in it.
		this.nameField.addActionListener(new NameFieldAction(this));
		// The preference holds a unit length in milliseconds as a Long. The cast and longValue
		// need it to be present and of that type, or they throw ClassCastException or
		// NullPointerException.
		final Long workUnits = (Long) Preferences.get("Gantt.taskDialogWorkDurationUnits");
		this.unitsCombo.removeAllItems();
		// Units shorter than MIN and QUARTER are left out of the list. TimeUnit.fromMillis turns
		// the stored length back into a unit to select.
		for (final TimeUnit tu : TimeUnit.values()) {
			if (tu.getMillis() < TimeUnit.MIN.getMillis()) {
				continue;
			}
			if (tu == TimeUnit.QUARTER) {
				continue;
			}
			this.unitsCombo.addItem(tu);
		}
		final TimeUnit workUnit = TimeUnit.fromMillis(workUnits.longValue());
		this.unitsCombo.setSelectedItem(workUnit);

		// Lag units follow the same preference pattern, but only QUARTER is excluded, so units
		// shorter than MIN remain selectable for lag.
		final Long lagUnits = (Long) Preferences.get("Gantt.taskDialogLagUnits");
		this.lagUnitsCombo.removeAllItems();
		for (final TimeUnit tu : TimeUnit.values()) {
			if (tu == TimeUnit.QUARTER) {
				continue;
			}
			this.lagUnitsCombo.addItem(tu);
		}
		final TimeUnit lagUnit = TimeUnit.fromMillis(lagUnits.longValue());
		this.lagUnitsCombo.setSelectedItem(lagUnit);

		final 
		DirtyFlagListener l = new DirtyFlagListener(this);

		// Range 0 to Double.MAX_VALUE in steps of 0.1. The model starts at 0.1 and is then set to
		// 0.0. The editor shows exactly one decimal, so with DecimalFormat's default HALF_EVEN
		// rounding a model value of 2.25 displays as 2.2.
		final AccelerationSpinnerModel workModel = new AccelerationSpinnerModel(0.1D, 0.0D,
				Double.MAX_VALUE, 0.1D);
		this.workSpinner.setModel(workModel);
		// The cast holds only because JSpinner builds a NumberEditor for number spinner models; a
		// model of another kind would make it throw ClassCastException.
		final JSpinner.NumberEditor workEditor = (JSpinner.NumberEditor) this.workSpinner.getEditor();
		workEditor.getTextField().setColumns(4);
		final DecimalFormat workFormat = workEditor.getFormat();
		workFormat.setMaximumFractionDigits(1);
		workFormat.setMinimumFractionDigits(1);
		workModel.setValue(new Double(0.0D));

		final AccelerationSpinnerModel spanModel = new AccelerationSpinnerModel(0.1D, 0.0D,
				Double.MAX_VALUE, 0.1D);
		this.spanSpinner.setModel(spanModel);
		final JSpinner.NumberEditor spanEditor = (JSpinner.NumberEditor) this.spanSpinner.getEditor();
		spanEditor.getTextField().setColumns(4);
		final DecimalFormat spanFormat = spanEditor.getFormat();
		spanFormat.setMaximumFractionDigits(1);
		spanFormat.setMinimumFractionDigits(1);
		spanModel.setValue(new Double(0.0D));

		final AccelerationSpinnerModel durationModel = new AccelerationSpinnerModel(0.1D, 0.0D,
				Double.MAX_VALUE, 0.1D);
		this.durationSpinner.setModel(durationModel);
		final JSpinner.NumberEditor durationEditor = (JSpinner.NumberEditor) this.durationSpinner.getEditor();
		durationEditor.getTextField().setColumns(4);
		final DecimalFormat durationFormat = durationEditor.getFormat();
		durationFormat.setMaximumFractionDigits(1);
		durationFormat.setMinimumFractionDigits(1);
		durationModel.setValue(new Double(0.0D));
		// The dirty-flag listener is attached only after the three spinners are zeroed, so
		// configuring does not count as an edit. Later value changes reach it, including those
		// made by loadTask and unitsComboChanged, which both clear or restore dirty afterwards.
		workModel.addChangeListener(l);
		spanModel.addChangeListener(l);
		durationModel.addChangeListener(l);
		// From here on the three tables show the models owned by models, and each setModel call
		// recreates columns from the new model, because auto-creation is still on at this point.
		this.dependenciesTable.setModel(this.models.dependencyModel);
		this.constraintsTable.setModel(this.models.constraintModel);
		this.resourcesTable.setModel(this.models.assignmentModel);
		Preferences.get("Gantt.taskDialogLagUnits");
		final 
		DateFormatAction action = new DateFormatAction(this);
		this.dateFormatButton.addActionListener(action);
		// The tooltip shows the current date-format pattern. The same preference drives the table
		// renderer and editor, the dates in loadTask and insertTimeStamp.
		this.dateFormatButton
				.setToolTipText((String) Preferences.get("Gantt.taskDialogDateFormat"));
		final String format = (String) Preferences.get("Gantt.taskDialogDateFormat");
		this.dateRenderer.setDateFormat(format);
		this.dateEditor.setDateFormat(format);
		this.dateEditor.setClickThreshold(2);
		// Cells of class Date or CellDateValue in the constraints table share the same renderer
		// and editor instances, so both use the one format.
		this.constraintsTable.setDefaultRenderer(Date.class, this.dateRenderer);
		this.constraintsTable.setDefaultEditor(Date.class, this.dateEditor);
		this.constraintsTable.setDefaultRenderer(CellDateValue.class,
				this.dateRenderer);
		this.constraintsTable.setDefaultEditor(CellDateValue.class,
				this.dateEditor);
		// shrink the default table columns
		this.constraintsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.constraintsTable.setAutoCreateColumnsFromModel(false);
		JTableHeader header = this.constraintsTable.getTableHeader();
		TableColumnModel cm = header.getColumnModel();
		// The constraints model needs at least three columns for these lookups; the preferred
		// widths are 80, 130 and 250 px.
		TableColumn nameColumn = cm.getColumn(0);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(80);
		}
		nameColumn = cm.getColumn(1);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(130);
		}
		nameColumn = cm.getColumn(2);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(250);
		}

		// Cells whose column class is LinkType get a combo of every LinkType value; a
		// DefaultCellEditor built on a combo stops editing as soon as an item is picked.
		DefaultComboBoxModel myModel = new DefaultComboBoxModel();
		for (final LinkType linkType : LinkType.values()) {
			myModel.addElement(linkType);
		}
		CappedComboBox editor = new CappedComboBox(myModel);
		DefaultCellEditor edit = new DefaultCellEditor(editor);
		this.constraintsTable.setDefaultEditor(LinkType.class, edit);

		// shrink the default table columns
		this.dependenciesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.dependenciesTable.setAutoCreateColumnsFromModel(false);
		header = this.dependenciesTable.getTableHeader();
		cm = header.getColumnModel();
		// The dependency model needs at least four columns here; the preferred widths are 40, 230,
		// 100 and 50 px, and column 1 is edited with a TaskCellEditor.
		nameColumn = cm.getColumn(0);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(40);
		}
		nameColumn = cm.getColumn(1);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(230);
			nameColumn.setCellEditor(new TaskCellEditor());
		}
		nameColumn = cm.getColumn(2);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(100);
		}
		nameColumn = cm.getColumn(3);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(50);
			final PieCellRenderer pie = new PieCellRenderer();
			final UnitsSpinnerCellEditor spinner = new UnitsSpinnerCellEditor();
			// These are Long.MAX_VALUE negated and Long.MAX_VALUE minus one. Because a double
			// keeps only 53 significant bits, both round to magnitude 2^63, about
			// 9.223372036854776E18.
			spinner.setMinimum(Double.valueOf(new Long(-9223372036854775807L).doubleValue()));
			spinner.setMaximum(new Long(9223372036854775806L).doubleValue());
			nameColumn.setCellRenderer(pie);
			nameColumn.setCellEditor(spinner);
		}

		// Only DependencyType values whose isUserSelectable is true can be chosen in the editor;
		// other types can still appear in cells but cannot be picked.
		myModel = new DefaultComboBoxModel();
		for (final DependencyType linkType : DependencyType.values()) {
			if (!linkType.isUserSelectable()) {
				continue;
			}
			myModel.addElement(linkType);
		}
		editor = new CappedComboBox(myModel);
		edit = new DefaultCellEditor(editor);
		this.dependenciesTable.setDefaultEditor(DependencyType.class, edit);

		// Resources tab
		// shrink the default table columns
		this.resourcesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.resourcesTable.setAutoCreateColumnsFromModel(false);
		header = this.resourcesTable.getTableHeader();
		cm = header.getColumnModel();
		// The assignment model needs at least three columns here; the preferred widths are 40, 260
		// and 80 px, and column 1 is edited with a ResourceCellEditor2.
		nameColumn = cm.getColumn(0);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(40);
		}
		nameColumn = cm.getColumn(1);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(260);
			nameColumn.setCellEditor(new ResourceCellEditor2());
		}
		nameColumn = cm.getColumn(2);
		if (nameColumn != null) {
			nameColumn.setPreferredWidth(80);
			final CellNumberSpinnerEditor spinner = new CellNumberSpinnerEditor();
			// With zero decimal places, column 2 is edited as whole numbers within the range
			// passed below.
			spinner.setDecimalPlaces(0);
			spinner.setSpinnerValues(0, 0, 100, 1);
			nameColumn.setCellEditor(spinner);
		}
	}

	/**
	 * Returns the dialog still held by the weak reference, or builds one owned by the panel's
	 * frame and remembers it weakly. The panel's window listener is added only when a dialog is
	 * built, so a reused dialog never gets it twice. A dialog that closeDialog disposed is
	 * returned again until it is collected.
	 */
	public static TaskDialog getInstance(final GanttPanel panel, final boolean modal) {
		TaskDialog dialog = null;
		if (TaskDialog.instance != null) {
			dialog = (TaskDialog) TaskDialog.instance.get();
		}
		if (dialog == null) {
			dialog = new TaskDialog(panel.getFrame(), false/* modal */);
			TaskDialog.instance = new WeakReference(dialog);
			dialog.addWindowListener(panel.windowListener);
		}
		return dialog;
	}

	/**
	 * @return true if a matching table row was selected
	 */
	public final boolean selectObject(final Object link) {
		if (link == null) {
			return false;
		}
		if (link instanceof TaskLink) {
			final TaskLink tl = (TaskLink) link;
			this.dependenciesTable.clearSelection();

			this.tabbedPane.setSelectedComponent(this.dependenciesPanel);
			// The cast relies on configure having installed models.dependencyModel as this table's
			// model.
			final DependencyTableModel model = (DependencyTableModel) this.dependenciesTable.getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				final TaskLink l2 = model.dependencyAt(i);
				// The scan stops at the first row that yields null, so rows after it are never
				// compared.
				if (l2 == null) {
					break;
				}
				if (tl.equals(l2)) {
					this.dependenciesTable.setRowSelectionInterval(i, i);
					return true;
				}
			}
			return false;
		}
		if (link instanceof ArbitraryConstraint) {
			final ArbitraryConstraint ac = (ArbitraryConstraint) link;
			this.constraintsTable.clearSelection();

			this.tabbedPane.setSelectedComponent(this.constraintsPanel);
			// The same scan as for dependencies, over the constraint model installed in configure.
			final ConstraintTableModel model = (ConstraintTableModel) this.constraintsTable.getModel();
			for (int i = 0; i < model.getRowCount(); i++) {
				final ArbitraryConstraint ac2 = model.constraintAt(i);
				if (ac2 == null) {
					break;
				}
				if (ac.equals(ac2)) {
					this.constraintsTable.setRowSelectionInterval(i, i);
					return true;
				}
			}
			return false;
		}
		if (link instanceof Resource) {
			this.resourcesTable.clearSelection();

			this.tabbedPane.setSelectedComponent(this.resourcesPanel);
			return false;
		}
		if (link instanceof String) {
			this.tabbedPane.setSelectedComponent(this.notesPanel);
			return false;
		}
		this.tabbedPane.setSelectedComponent(this.generalPanel);
		return false;
	}

	/**
	 * @param task
	 *            the task to edit, or null
	 */
	public final void loadTask(final TaskNode task) {
		final CompoundEditManager cem = (CompoundEditManager) JXPMain
				.getFirstProject().getService(ManagerType.UndoCentral, true);
		// This is a reference comparison: only a different task, null included, ends the current
		// compound edit before the switch.
		if (this.models.task != task) {
			cem.endCompoundEdit();
		}
		this.models.setTask(task);
		if (task == null) {
			cem.setStopDelay(600);
			this.setTitle("Edit Task: null");
			return;
		}
		// For example, id 12 and name Design give the title "Edit Task: 12 - Design".
		this.setTitle("Edit Task: "+task.getId()+" - " + task.getName());
		cem.beginCompoundEdit();
		final TaskNode parent = (TaskNode) task.getParent();
		if (parent == null) {
			this.parentValueLabel.setText("none");
		} else {
			this.parentValueLabel.setText(parent.getName());
		}
		// The name is copied to the header label of every tab as well as to the editable field.
		this.arbitraryNameValue.setText(task.getName());
		this.dependenciesNameValue.setText(task.getName());
		this.notesNameValue.setText(task.getName());
		this.resourcesNameValue.setText(task.getName());
		this.nameField.setText(task.getName());
		this.notesArea.setText(task.getNotes());
		
		//Only leaf tasks can have durations/work/span
		if (task.isLeaf()) {
			this.percentCompleteSpinner.setEnabled(true);
			this.workRadio.setEnabled(true);
			this.spanRadio.setEnabled(true);
			this.durationRadio.setEnabled(true);
			
			// doClick fires the radio's action listeners, which enable the matching spinner. Codes
			// 5, 10 and 15 mean duration, span and work, the same codes saveToTask writes. Any
			// other code clicks nothing, so the previously selected radio stays selected.
			switch (task.getScheduleDriver()) {
			case 5:
				this.durationRadio.doClick();
				break;
			case 10:
				this.spanRadio.doClick();
				break;
			case 15:
				this.workRadio.doClick();
				break;
			default:
				break;
			}
		} else { //group node always is Duration driven
			// setSelected does not fire action listeners, so the three spinners and percent
			// complete are disabled here directly.
			this.durationRadio.setSelected(true);
			this.workRadio.setEnabled(false);
			this.spanRadio.setEnabled(false);
			this.durationRadio.setEnabled(false);
			this.workSpinner.setEnabled(false);
			this.spanSpinner.setEnabled(false);
			this.durationSpinner.setEnabled(false);
			this.percentCompleteSpinner.setEnabled(false);
		}

		// set up the units for work duration
		TimeUnit tu = (TimeUnit) this.unitsCombo.getSelectedItem();
		if (tu == null) {
			tu = TimeUnit.DAY;
		}
		// Work and span are divided by the Preferences work factor for the unit, and duration by
		// the unit's plain length. For example, if the factor were 28,800,000, then 57,600,000 ms
		// of work would show as 2.0. Dividing in double keeps fractions such as 0.5.
		double work = (task.getWork());
		long workFactor = Preferences.workMillisForUnit(tu.getMillis());
		work = work / workFactor;
		this.workSpinner.getModel().setValue(new Double(work));

		double span = task.getSpan();
		span = span / workFactor;
		this.spanSpinner.getModel().setValue(new Double(span));

		double duration = (task.getDuration());
		duration = duration / tu.getMillis();
		this.durationSpinner.getModel().setValue(new Double(duration));

		this.percentCompleteSpinner.getModel().setValue(
				new Integer(task.getPercentComplete()));
		// The lower bound comes from the task, and the upper bound is one below the root's rank
		// when that rank is positive. For example, a root rank of 50 caps the value at 49, and a
		// root rank of 0 leaves the cap at Integer.MAX_VALUE.
		final AccelerationSpinnerModel rankModel = (AccelerationSpinnerModel) this.rankSpinner
				.getModel();
		rankModel.setMinimum(new Integer(task.getAbsMinRank()));
		final TaskTreeModel proj = (TaskTreeModel) JXPMain.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		final TaskNode root = (TaskNode) proj.getRoot();
		int max = Integer.MAX_VALUE;
		if (root != null && root.getRank() > 0) {
			max = root.getRank() - 1;
		}
		rankModel.setMaximum(new Integer(max));
		rankModel.setValue(new Integer(task.getRank()));

		final CalendarTreeModel calendarTree = CalendarTreeModel.getInstance(false);
		HourTimeZone nodeZone;
		// Dates are shown in the base schedule's time zone when
		// CalendarTreeModel.getInstance(false) returns a tree, and in the zone from HourTimeZone
		// otherwise.
		if(calendarTree == null ){
			nodeZone = HourTimeZone.getRowHeight();
		}else{
			nodeZone = calendarTree.getBaseSchedule().getTimeZone();
		}
		final String format = (String) Preferences.get("Gantt.taskDialogDateFormat");
		final long millisStart = task.getStartDate();
		final String dateStringStart = DateFormatter.getInstance().formatInZone(millisStart,nodeZone, format);
		this.startDateValue.setText(dateStringStart);

		final long millisFinish = task.getFinishDate();		
		final String dateStringFinish = DateFormatter.getInstance().formatInZone(millisFinish,nodeZone, format);
		this.finishDateValue.setText(dateStringFinish);

		this.priorityCombo.setSelectedItem(task.getPriorityCode());
		// Cleared last so that the values loaded above do not count as edits; with dirty false,
		// saveToTask takes the driver-radio branch and does not write the spinner values back.
		this.dirty = false;
	}

	/**
	 * Writes the dialog fields to the current task and reports whether
	 * unapplied edits are pending.
	 * 
	 * @return true if a task is loaded and compound edits are pending
	 */
	public final boolean hasUnappliedChanges() {
		this.saveToTask();
		final CompoundEditManager cem = (CompoundEditManager) JXPMain
				.getFirstProject().getService(ManagerType.UndoCentral, true);
		// With no task loaded the answer is false, even when the undo manager reports compound
		// edits.
		if (this.models.task != null
				&& cem.getCompoundEditCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The dialog is shown first, so the error box is centred over it. Because hasUnappliedChanges
	 * saves the fields, the edits on screen are written to the task before the warning appears.
	 * Returns true only when the warning was shown.
	 */
	public final boolean showAndWarnIfPending() {
		this.setVisible(true);
		if (this.hasUnappliedChanges()) {
			JOptionPane
					.showMessageDialog(
							TaskDialog.this,
							"You need to Apply or Cancel the changes you made in the Schedule Dialog",
							"Schedule Changes Pending",
							JOptionPane.ERROR_MESSAGE);
			return true;
		}
		return false;
	}

	/**
	 * The order matters. Fields are saved before the ScheduleSolver runs, so it sees the new
	 * values. Only then is the compound edit ended and a new one begun, so later changes fall into
	 * a fresh compound edit. Finally the refresh timer restarts.
	 */
	final void applyChanges() {
		this.saveToTask();
		final TaskTreeModel treeModel = (TaskTreeModel) JXPMain.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		final ScheduleSolver lock = treeModel.getLock();
		lock.run();
		final CompoundEditManager cem = (CompoundEditManager) JXPMain.getFirstProject()
				.getService(ManagerType.UndoCentral, true);
		cem.endCompoundEdit();
		cem.beginCompoundEdit();
		this.refreshTimer.restart();
	}

	/**
	 * Does nothing without a loaded task. Priority (when one is selected), notes, name and rank
	 * are always written. Effort values and percent complete are written only for leaf tasks, and
	 * only one of two branches runs: the selected spinner's value when dirty, otherwise the driver
	 * code.
	 */
	private void saveToTask() {
		final TaskNode currentTask = this.models.task;
		if (currentTask == null) {
			return;
		}
		final PriorityLevel r = (PriorityLevel) this.priorityCombo.getSelectedItem();
		if (r != null) {
			currentTask.setPriorityCode(r);
		}
		currentTask.setNotes(this.notesArea.getText());
		currentTask.setName(this.nameField.getText());
		Integer rank = (Integer) this.rankSpinner.getModel().getValue();
		// The rank spinner's model holds an Integer, which loadTask sets, so the cast and unboxing
		// hold.
		currentTask.moveRank(rank.intValue());
		this.constraintsTable.stopEditing();
		this.resourcesTable.stopEditing();
		this.dependenciesTable.stopEditing();

		//Only leaf
		if (this.models.task.isLeaf()) {
			// Only the spinner of the selected driver is written, multiplied by the same factor
			// loadTask divided by. For example, a duration of 2.5 in a unit whose getMillis is
			// 3,600,000 stores 9,000,000 ms. The cast to long drops any fraction of a millisecond.
			if(this.dirty) {
				TimeUnit tu = (TimeUnit) this.unitsCombo.getSelectedItem();
				if (tu == null) {
					System.out
					.println("YIKES; not selected units for timeUnitsComboBox??");
					// Falls back to DAY, the same default loadTask uses.
					tu = TimeUnit.DAY;
				}
				if (this.durationRadio.isSelected()) {
					Double d;
					d = (Double) this.durationSpinner.getModel().getValue();
					currentTask.setDuration((long) (d.doubleValue() * tu.getMillis()));
				} else if (this.workRadio.isSelected()){
					Double d;
					d = (Double) this.workSpinner.getModel().getValue();
					final long workFactor = Preferences.workMillisForUnit(tu.getMillis());
					currentTask.setWork((long) (d.doubleValue() * workFactor));
				} else if (this.spanRadio.isSelected()) {
					Double d;
					d = (Double) this.spanSpinner.getModel().getValue();
					final long workFactor = Preferences.workMillisForUnit(tu.getMillis());
					currentTask.setSpan((long) (d.doubleValue() * workFactor));
				}
				// Reset after the write so that a second save does not write the same value again
				// and instead takes the driver branch.
				this.dirty = false;
			} else { //schedule driver radio button changed
				// Changes the driver code to match the selected radio, using 5 for duration, 10
				// for span and 15 for work. When the radio already matches the code, or the code
				// is not one of the three, nothing changes.
				switch (currentTask.getScheduleDriver()) {
				case 5:
					if (this.workRadio.isSelected()) {
						currentTask.setScheduleDriver(15);
					} else if (this.spanRadio.isSelected()) {
						currentTask.setScheduleDriver(10);
					}
					break;
				case 10:
					if (this.workRadio.isSelected()) {
						currentTask.setScheduleDriver(15);
					} else if (this.durationRadio.isSelected()) {
						currentTask.setScheduleDriver(5);
					}
					break;
				case 15:
					if (this.spanRadio.isSelected()) {
						currentTask.setScheduleDriver(10);
					} else if (this.durationRadio.isSelected()) {
						currentTask.setScheduleDriver(5);
					}
					break;
				default:
					break;
				}
			}
			// Percent complete is written only for leaf tasks, matching loadTask, which disables
			// the spinner for group tasks.
			currentTask
					.setPercentComplete(((Integer) (this.percentCompleteSpinner
							.getModel().getValue())).intValue());
		}
		final TaskTreeModel treeModel = (TaskTreeModel) JXPMain.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		treeModel.getLock();
		// Runs on every save with a task loaded, whether or not it is a leaf.
		ScheduleSolver.getTaskManager().reset();
	}

	/**
	 * Cancels cell editing in all three tables, then hides the dialog. loadTask(null) then ends
	 * the compound edit if a task was loaded and clears models.task, so a dialog returned again by
	 * getInstance starts with no task.
	 */
	final void closeDialog() {
		this.constraintsTable.cancelEditing();
		this.resourcesTable.cancelEditing();
		this.dependenciesTable.cancelEditing();

		this.setVisible(false);
		this.loadTask(null);
		this.dispose();
	}

	/**
	 * Runs the same cleanup as OK and Cancel; the event is not read.
	 */
	static void windowClosed(final TaskDialog dialog, final WindowEvent event) {
		dialog.closeDialog();
	}

	/**
	 * Stores the chosen unit's length as the work and duration preference and re-expresses the
	 * stored work, span and duration in it. It reads from the task, not the spinners, so spinner
	 * edits not yet saved are replaced by the task's values. For example, with a unit whose
	 * getMillis is 3,600,000, a duration of 7,200,000 ms shows as 2.0.
	 */
	static void unitsComboChanged(final TaskDialog dialog, final ActionEvent event) {
		final TimeUnit tu = (TimeUnit) dialog.unitsCombo.getSelectedItem();
		if (tu != null) {
			Preferences.put("Gantt.taskDialogWorkDurationUnits", new Long(tu.getMillis()));
			final TaskNode currentTask = dialog.models.task;
			if (currentTask == null) {
				dialog.workSpinner.getModel().setValue(new Double(0.0D));
				dialog.spanSpinner.getModel().setValue(new Double(0.0D));
				dialog.durationSpinner.getModel().setValue(new Double(0.0D));
				// With no task loaded, the spinners simply reset to 0.0 and the dialog is not
				// dirty.
				dialog.dirty = false;
				return;
			}
			// converting the shown values to the new unit is not an edit
			final boolean wasDirty = dialog.dirty;
			final double work = currentTask.getWork();
			final long workFactor = Preferences.workMillisForUnit(tu.getMillis());
			dialog.workSpinner.getModel().setValue(new Double(work / workFactor));
			final double span = currentTask.getSpan();
			dialog.spanSpinner.getModel().setValue(new Double(span / workFactor));
			final double duration = currentTask.getDuration();
			dialog.durationSpinner.getModel().setValue(new Double(duration / tu.getMillis()));
			// Restores whatever dirty held before, undoing the changes the spinner updates above
			// made to the flag.
			dialog.dirty = wasDirty;
		}
	}

	/**
	 * Enables the work spinner only when a leaf task is loaded, and always disables the span and
	 * duration spinners; the other two radio handlers follow the same pattern for their own
	 * spinner.
	 */
	static void workRadioSelected(final TaskDialog dialog, final ActionEvent event) {
		if (dialog.models.task != null && dialog.models.task.isLeaf()) {
			dialog.workSpinner.setEnabled(true);
		} else {
			dialog.workSpinner.setEnabled(false);
		}
		dialog.spanSpinner.setEnabled(false);
		dialog.durationSpinner.setEnabled(false);
	}

	static void spanRadioSelected(final TaskDialog dialog, final ActionEvent event) {
		dialog.workSpinner.setEnabled(false);
		if (dialog.models.task != null && dialog.models.task.isLeaf()) {
			dialog.spanSpinner.setEnabled(true);
		} else {
			dialog.spanSpinner.setEnabled(false);
		}
		dialog.durationSpinner.setEnabled(false);
	}

	static void durationRadioSelected(final TaskDialog dialog, final ActionEvent event) {
		dialog.workSpinner.setEnabled(false);
		dialog.spanSpinner.setEnabled(false);
		if (dialog.models.task != null && dialog.models.task.isLeaf()) {
			dialog.durationSpinner.setEnabled(true);
			return;
		}
		dialog.durationSpinner.setEnabled(false);
	}

	/**
	 * Only the preference changes; no task data is written. The repaint lets the dependency cells
	 * draw again after the unit changes.
	 */
	static void lagUnitsComboChanged(final TaskDialog dialog, final ActionEvent event) {
		final TimeUnit tu = (TimeUnit) dialog.lagUnitsCombo.getSelectedItem();
		if (tu != null) {
			Preferences.put("Gantt.taskDialogLagUnits", new Long(tu.getMillis()));
			dialog.dependenciesTable.repaint();
		}
	}

	/**
	 * Deletes from the highest selected index down, so earlier deletions do not shift rows still
	 * waiting to be deleted. For example, with rows 1 and 3 selected, 3 goes first and then 1;
	 * going upward instead would remove 1 and then the row that was 4. An empty selection deletes
	 * nothing.
	 */
	static void deleteDependencies(final TaskDialog dialog, final ActionEvent event) {
		final int[] selectedRows = dialog.dependenciesTable.getSelectedRows();
		final DependencyTableModel model = (DependencyTableModel) dialog.dependenciesTable.getModel();
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			model.deleteRow(selectedRows[i]);
		}
	}

	/**
	 * Uses the same descending order as deleteDependencies, against the constraint model installed
	 * in configure.
	 */
	static void deleteConstraints(final TaskDialog dialog, final ActionEvent event) {
		final int[] selectedRows = dialog.constraintsTable.getSelectedRows();
		final ConstraintTableModel model = (ConstraintTableModel) dialog.constraintsTable.getModel();
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			model.deleteRow(selectedRows[i]);
		}
	}

	/**
	 * Uses the same descending order, against the assignment model; the cast requires
	 * models.assignmentModel to be an AssignmentTableModel.
	 */
	static void deleteResources(final TaskDialog dialog, final ActionEvent event) {
		final int[] selectedRows = dialog.resourcesTable.getSelectedRows();
		final AssignmentTableModel model = (AssignmentTableModel) dialog.resourcesTable.getModel();
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			model.deleteRow(selectedRows[i]);
		}
	}

	/**
	 * Formats the current time in the JVM's default zone, unlike loadTask, which uses the
	 * schedule's zone. It inserts text such as "- stamp -" at the caret and leaves any selected
	 * text in place. SimpleDateFormat throws IllegalArgumentException if the stored pattern is
	 * invalid.
	 */
	static void insertTimeStamp(final TaskDialog dialog, final ActionEvent event) {
		final String format = (String) Preferences.get("Gantt.taskDialogDateFormat");
		final Calendar now = Calendar.getInstance();
		final String stamp = new SimpleDateFormat(format).format(now.getTime());
		dialog.notesArea.insert("- " + stamp + " -", dialog.notesArea.getCaretPosition());
	}

	/**
	 * applyChanges begins a new compound edit, which closeDialog then ends through loadTask(null).
	 */
	static void okPressed(final TaskDialog dialog, final ActionEvent event) {
		dialog.applyChanges();
		dialog.closeDialog();
	}

	/**
	 * The dialog stays open with the same task loaded, so later edits join the compound edit that
	 * applyChanges just began.
	 */
	static void applyPressed(final TaskDialog dialog, final ActionEvent event) {
		dialog.applyChanges();
	}

	/**
	 * Never calls saveToTask, so field values that were never saved are not written. The open
	 * compound edit is ended and undone only when the undo manager reports one; the ScheduleSolver
	 * then runs before the dialog closes.
	 */
	static void cancelPressed(final TaskDialog dialog, final ActionEvent event) {
		final TaskTreeModel treeModel = (TaskTreeModel) JXPMain.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		final ScheduleSolver lock = treeModel.getLock();
		final CompoundEditManager cem = (CompoundEditManager) JXPMain.getFirstProject()
				.getService(ManagerType.UndoCentral, true);
		if (cem.getCompoundEditCount() > 0) {
			cem.endCompoundEdit();
			cem.undo();
		}
		lock.run();
		dialog.closeDialog();
	}

	private JButton applyButton;
	private JLabel constraintsLabel;
	private JPanel constraintsPanel;
	private JScrollPane constraintsScroll;
	/**
	 * Not private, like the other package-level widgets below, so the static handlers and other
	 * classes in this package can reach it.
	 */
	RowShadeTable constraintsTable;
	private ButtonGroup durationGroup;

	private JPanel buttonPanel;

	private JButton cancelButton;

	/**
	 * Its tooltip shows the current date-format pattern from Preferences.
	 */
	JButton dateFormatButton;

	private JPanel datePanel;

	private JButton constraintsDeleteButton;

	private JButton dependenciesDeleteButton;

	private JButton resourcesDeleteButton;

	private JPanel dependenciesPanel;

	private JLabel driverLabel;

	private JRadioButton durationRadio;

	/**
	 * Shows the task's duration divided by the selected unit's length in milliseconds, with one
	 * decimal.
	 */
	JSpinner durationSpinner;

	private JLabel finishDateLabel;

	JLabel finishDateValue;

	private JPanel generalPanel;

	private JPanel effortPanel;

	/**
	 * Lists every TimeUnit except QUARTER, and its selection is stored in Preferences as a
	 * millisecond length.
	 */
	CappedComboBox lagUnitsCombo;

	private JLabel lagUnitsLabel;

	private JLabel arbitraryNameLabel;

	private JLabel dependenciesNameLabel;

	private JLabel generalNameLabel;

	private JLabel notesNameLabel;

	private JLabel resourcesNameLabel;

	private JButton timeStampButton;

	private JLabel notesLabel;

	private JPanel notesPanel;

	private JScrollPane notesScroll;

	JTextArea notesArea;

	private JButton okButton;

	private JLabel parentTaskLabel;

	private JLabel parentValueLabel;

	private JLabel percentCompleteLabel;

	/**
	 * Holds an Integer from 0 to 100; loadTask disables it for group tasks.
	 */
	private JSpinner percentCompleteSpinner;

	private JLabel predecessorsLabel;

	private CappedComboBox priorityCombo;

	private JLabel priorityLabel;

	private JLabel rankLabel;

	/**
	 * loadTask resets its bounds for each task from the task's minimum rank and the root's rank.
	 */
	private JSpinner rankSpinner;

	private JPanel resourcesPanel;

	private JScrollPane resourcesScroll;

	RowShadeTable resourcesTable;

	private JLabel resourcesLabel;

	private JRadioButton spanRadio;

	/**
	 * Shows the task's span divided by the Preferences work factor for the selected unit.
	 */
	JSpinner spanSpinner;

	private JLabel startDateLabel;

	JLabel startDateValue;

	private JTabbedPane tabbedPane;

	private JScrollPane dependenciesScroll;

	RowShadeTable dependenciesTable;

	JLabel arbitraryNameValue;

	JLabel dependenciesNameValue;

	JLabel notesNameValue;

	JLabel resourcesNameValue;

	JTextField nameField;

	/**
	 * Lists units at least as long as MIN except QUARTER. Its selection sets the divisor for all
	 * three effort spinners and is stored in Preferences.
	 */
	CappedComboBox unitsCombo;

	private JLabel unitsLabel;

	private JRadioButton workRadio;

	/**
	 * Shows the task's work divided by the Preferences work factor for the selected unit.
	 */
	JSpinner workSpinner;

	/**
	 * Both use the date-format preference read in configure.
	 */
	DateCellRenderer dateRenderer;
	DateCellEditor dateEditor;
	/**
	 * Set through the effort spinners' change listener. loadTask and saveToTask clear it, and
	 * unitsComboChanged leaves it as it was. saveToTask uses it to choose between writing the
	 * spinner values and updating the schedule driver.
	 */
	boolean dirty = false;
}
