/*
 * Shows a tabbed Swing dialog for chart display, solver and full-time-equivalent work settings,
 * all backed by keys in the Preferences store. loadSettings copies stored values into the check
 * boxes, combo boxes and spinner models. applySettings compares each control with its stored value
 * and writes only the ones that differ. Each write sets one of three dirty flags, so only the
 * affected views are refreshed afterwards. OK and Apply both run applySettings, OK and Cancel then
 * hide and dispose the dialog, and the two solver buttons rerun the task tree's lock directly. One
 * instance is kept behind a weak reference and handed out by getInstance.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class GlobalOptionsDialog extends JDialog {

	/**
	 * Change flags raised while storing options. scheduleDirty covers the Schedule and
	 * ResourceDialog keys, ganttDirty covers the Gantt and Options work-time keys, and solverDirty
	 * covers the resource-leveling switch. Each flag is set back to false once its refresh step
	 * has run.
	 */
	private boolean
			scheduleDirty = false,
			solverDirty = false,
			ganttDirty = false;


	/**
	 * The dialog is always built non-modal, because the modal argument is not passed on. Each
	 * spinner receives its shared model before its editor format is read. JSpinner installs a
	 * fresh default editor when the model changes, so a format taken from the earlier editor would
	 * no longer be on screen.
	 */
	private GlobalOptionsDialog(Frame parent, boolean modal) {
		super(parent, false);
		initComponents();
		ChartStateListener listener = new ChartStateListener(this);
		this.hoursPerDaySpinner.setModel(this.hoursPerDayModel);
		// Hours per day and days per week show two fraction digits, so 8 appears as 8.00.
		JSpinner.NumberEditor ne = (JSpinner.NumberEditor) this.hoursPerDaySpinner.getEditor();
		DecimalFormat df = ne.getFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		this.daysPerWeekSpinner.setModel(this.daysPerWeekModel);
		ne = (JSpinner.NumberEditor) this.daysPerWeekSpinner.getEditor();
		df = ne.getFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		// Weeks per month get three fraction digits, so a value such as 4.167 is shown in full
		// rather than rounded to 4.17.
		this.weeksPerMonthSpinner.setModel(this.weeksPerMonthModel);
		ne = (JSpinner.NumberEditor) this.weeksPerMonthSpinner.getEditor();
		df = ne.getFormat();
		df.setMinimumFractionDigits(3);
		df.setMaximumFractionDigits(3);
		// The change listener is attached before the starting values are set, so the set calls
		// below already notify it whenever they change a model's value.
		this.hoursPerDayModel.addChangeListener(listener);
		this.daysPerWeekModel.addChangeListener(listener);
		this.weeksPerMonthModel.addChangeListener(listener);
		// Starting values are 8 hours, 5 days and 4.167 weeks. loadSettings overwrites them with
		// the stored values when it runs. The weeks value goes straight to the model, which is the
		// same object the weeks spinner now uses.
		this.hoursPerDaySpinner.setValue(new Double(8.0));
		this.daysPerWeekSpinner.setValue(new Double(5.0));
		this.weeksPerMonthModel.setValue(new Double(4.167));
	}

	/**
	 * Maps a numeric code to a tab panel: 1 or 2 selects Gantt, and 3 or 4 selects Schedule. Any
	 * other code, including 0 or a negative number, returns without changing the selection.
	 * Resource Assignment, Solver and FTE - Work have no code here.
	 */
	public final void selectTabByCode(int i) {
		switch (i) {
			case 1:
			case 2:
				this.tabbedPane.setSelectedComponent(this.ganttTabPanel);
				return;

			case 3:
			case 4:
				this.tabbedPane.setSelectedComponent(this.scheduleTabPanel);
				return;
		}
	}

	/**
	 * Selects a tab whose title contains s, ignoring case; null or empty input returns at once.
	 * The loop does not stop at the first match, so the last matching tab wins. For example, "s"
	 * matches Schedule, Resource Assignment and Solver, and Solver ends up selected.
	 */
	public final void selectTabByTitle(String s) {
		if (s == null || s.length() <= 0)
			return;
		String s1 = s.toLowerCase();
		int i = this.tabbedPane.getComponentCount();
		for (int j = 0; j < i; j++) {
			String s2;
			if ((s2 = this.tabbedPane.getTitleAt(j)) == null)
				continue;
			String s3 = s2.toLowerCase();
			if (s3.contains(s1))
				this.tabbedPane.setSelectedIndex(j);
		}
	}

	/*
	* Writes every option that differs from the stored preferences
	* and refreshes the views affected by the changes.
	*/
	final void applySettings() {
		// Each block below reads the stored value, unboxes it and compares it with the control.
		// Only a disagreement leads to a put and a dirty flag, so unchanged options cause no write
		// and no refresh. The casts and unboxing expect every key to be present with the type used
		// here: Boolean, Integer, Long or Double.
		Boolean tmpBool;
		if (this.scheduleTasksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Schedule.renderTasks"))
			.booleanValue()) {
			Preferences.put("Schedule.renderTasks", Boolean.valueOf(this.scheduleTasksBox
				.isSelected()));
			this.scheduleDirty = true;
		}
		if (this.scheduleSummaryTasksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Schedule.renderJobs"))
			.booleanValue()) {
			Preferences.put("Schedule.renderJobs", Boolean.valueOf(this.scheduleSummaryTasksBox
				.isSelected()));
			this.scheduleDirty = true;
		}
		// The combo offers "CENTER" and "TOP". "TOP" is stored as 1 and any other selection as 0,
		// so the combo's strings must stay in step with this test and with loadSettings.
		String tmpString = (String) this.scheduleTaskLocationBox.getSelectedItem();
		int tmpInt;
		if ((tmpInt = tmpString.equals("TOP") ? 1 : 0) != ((Integer) Preferences
			.get("Schedule.renderTaskLocation")).intValue()) {
			Preferences.put("Schedule.renderTaskLocation", new Integer(tmpInt));
			this.scheduleDirty = true;
		}
		// renderDateLine is treated as a bit field, and the check box owns only bit 0. Other bits
		// are kept as they are. For example, a stored 6 with the box checked becomes 7, and a
		// stored 7 with the box cleared becomes 6.
		int tmpInt2 = ((Integer) Preferences.get("Schedule.renderDateLine")).intValue();
		tmpInt = ((tmpInt2 & 0x1) == 1 ? 1 : 0);
		if (this.scheduleDateLineBox.isSelected() != ((tmpInt == 1))) {
			if (this.scheduleDateLineBox.isSelected())
				tmpInt = tmpInt2 | 0x1;
			else
				tmpInt = tmpInt2 & ~0x1;
			Preferences.put("Schedule.renderDateLine", new Integer(tmpInt));
			this.scheduleDirty = true;
		}
		// Row shading counts as on when the divisor is above 1. Checking the box writes 2 and
		// clearing it writes 0. A box whose state matches leaves any stored divisor, such as 3,
		// untouched.
		tmpInt2 = ((Integer) Preferences.get("Schedule.rowShadeDivisor")).intValue();
		tmpInt = ((tmpInt2 > 1) ? 1 : 0);
		if (this.scheduleRowShadeBox.isSelected() != ((tmpInt == 1))) {
			if (this.scheduleRowShadeBox.isSelected())
				Preferences.put("Schedule.rowShadeDivisor", new Integer(2));
			else
				Preferences.put("Schedule.rowShadeDivisor", new Integer(0));
			this.scheduleDirty = true;
		}

		if (this.scheduleNonWorkBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Schedule.nonWorkDayShade"))
			.booleanValue()) {
			Preferences.put("Schedule.nonWorkDayShade", Boolean.valueOf(this.scheduleNonWorkBox
				.isSelected()));
			this.scheduleDirty = true;
		}

		// The resource assignment options also raise scheduleDirty, so they share the schedule
		// refresh at the end of this method.
		if (this.resourceTasksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("ResourceDialog.renderTasks"))
			.booleanValue()) {
			Preferences.put("ResourceDialog.renderTasks", Boolean.valueOf(this.resourceTasksBox
				.isSelected()));
			this.scheduleDirty = true;
		}
		if (this.resourceSummaryTasksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("ResourceDialog.renderJobs"))
			.booleanValue()) {
			Preferences.put("ResourceDialog.renderJobs", Boolean.valueOf(this.resourceSummaryTasksBox
				.isSelected()));
			this.scheduleDirty = true;
		}
		// Uses the same TOP-is-1 rule as the schedule combo, but against its own key.
		tmpString = (String) this.resourceTaskLocationBox.getSelectedItem();
		if ((tmpInt = tmpString.equals("TOP") ? 1 : 0) != ((Integer) Preferences
			.get("ResourceDialog.renderTaskLocation")).intValue()) {
			Preferences.put("ResourceDialog.renderTaskLocation", new Integer(tmpInt));
			this.scheduleDirty = true;
		}

		// From here on, Gantt options raise ganttDirty instead.
		if (this.ganttSchedulesBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Gantt.renderSchedules"))
			.booleanValue()) {
			Preferences.put("Gantt.renderSchedules", Boolean.valueOf(this.ganttSchedulesBox
				.isSelected()));
			this.ganttDirty = true;
		}
		// Same bit-0 handling as the schedule date line, applied to the Gantt key.
		tmpInt2 = ((Integer) Preferences.get("Gantt.renderDateLine")).intValue();
		tmpInt = ((tmpInt2 & 0x1) == 1 ? 1 : 0);
		if (this.ganttDateLineBox.isSelected() != ((tmpInt == 1))) {
			if (this.ganttDateLineBox.isSelected())
				tmpInt = tmpInt2 | 0x1;
			else
				tmpInt = tmpInt2 & ~0x1;
			Preferences.put("Gantt.renderDateLine", new Integer(tmpInt));
			this.ganttDirty = true;
		}
		if (this.ganttHardLinksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Gantt.renderHardLinks"))
			.booleanValue()) {
			Preferences.put("Gantt.renderHardLinks", Boolean.valueOf(this.ganttHardLinksBox
				.isSelected()));
			this.ganttDirty = true;
		}
		if (this.ganttSoftLinksBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Gantt.renderRULinks"))
			.booleanValue()) {
			Preferences.put("Gantt.renderRULinks", Boolean.valueOf(this.ganttSoftLinksBox
				.isSelected()));
			this.ganttDirty = true;
		}
		// Same on-above-1 rule as the schedule rows: checked writes 2 and cleared writes 0.
		tmpInt2 = ((Integer) Preferences.get("Gantt.rowShadeDivisor")).intValue();
		tmpInt = ((tmpInt2 > 1) ? 1 : 0);
		if (this.ganttRowShadeBox.isSelected() != ((tmpInt == 1))) {
			if (this.ganttRowShadeBox.isSelected())
				Preferences.put("Gantt.rowShadeDivisor", new Integer(2));
			else
				Preferences.put("Gantt.rowShadeDivisor", new Integer(0));
			this.ganttDirty = true;
		}
		if (this.ganttNonWorkBox.isSelected() != (tmpBool = (Boolean) Preferences
			.get("Gantt.nonWorkDayShade"))
			.booleanValue()) {
			Preferences.put("Gantt.nonWorkDayShade", Boolean.valueOf(this.ganttNonWorkBox
				.isSelected()));
			this.ganttDirty = true;
		}
		// Hours per day are stored as milliseconds: the spinner value times
		// TimeUnit.HOUR.getMillis(), truncated to a long. A difference of 10 ms or less counts as
		// unchanged. This absorbs the rounding from converting milliseconds to hours in
		// loadSettings and back here.
		Number n = (Number) this.hoursPerDayModel.getValue();
		long l = (long) (n.doubleValue() * (double) TimeUnit.HOUR.getMillis());
		if (Math.abs(l - ((Long) Preferences.get("Options.workMillisPerDay")).longValue()) > 10L) {
			Preferences.put("Options.workMillisPerDay", new Long(l));
			this.ganttDirty = true;
		}
		// Days per week and weeks per month are compared as exact doubles, so any difference at
		// all is written. Both raise ganttDirty, like the hours value.
		n = (Number) this.daysPerWeekModel.getValue();
		double d;
		if ((d = n.doubleValue()) != ((Double) Preferences.get("Options.workDaysPerWeek"))
			.doubleValue()) {
			Preferences.put("Options.workDaysPerWeek", new Double(d));
			this.ganttDirty = true;
		}
		n = (Number) this.weeksPerMonthModel.getValue();
		double d2;
		if ((d2 = n.doubleValue()) != ((Double) Preferences.get("Options.workWeeksPerMonth"))
			.doubleValue()) {
			Preferences.put("Options.workWeeksPerMonth", new Double(d2));
			this.ganttDirty = true;
		}

		// Leveling is synced after all display keys are written. If it changed, the task tree is
		// rerun before the schedule and Gantt views reload.
		this.syncResourceLeveling();
		if (this.solverDirty)
			this.refreshTaskTree();
		// The schedule refresh reloads the panel's settings, reapplies the chart's settings, then
		// redoes row shading and repaints the table. Missing services or panes are skipped. When
		// no schedule panel is found, nothing is refreshed, but the flag is still cleared, so the
		// change is not retried on the next apply.
		if (this.scheduleDirty) {
			SchedulePanel schedulePanel =
				(SchedulePanel) JXPMain.getFirstProject().getService(
					ManagerType.ScheduleTableChartController, false
				);
			if (schedulePanel != null) {
				schedulePanel.reloadSettings();
				ScheduleScrollPane scheduleScrollPane = ScheduleScrollPane.getInstance(
					false
				);
				if (scheduleScrollPane != null) {
					ScheduleChart chart = scheduleScrollPane.getChart();
					chart.applySettings();
				}
				// The table controller is looked up separately from the panel, and may be absent
				// while the panel exists.
				ScheduleTableController scheduleTableController =
					(ScheduleTableController) JXPMain
						.getFirstProject()
						.getService(ManagerType.CalTableGUILogic, false);
				if (scheduleTableController != null) {
					scheduleTableController.updateRowShading();
					scheduleTableController.repaint();
				}
			}

			this.scheduleDirty = false;
		}
		// The Gantt refresh makes the tree table reload its defaults, then makes the task table
		// controller reshade its rows and repaint. Either part is skipped when its object is null.
		if (this.ganttDirty) {
			TreeTablePane treeTablePane = TreeTablePane.getInstance(false);
			if (treeTablePane != null) {
				GanttPanel2 treetable = treeTablePane.getTable();
				treetable.loadDefaults();
			}
			TaskTableController taskTableController =
				(TaskTableController) JXPMain
					.getFirstProject()
					.getService(ManagerType.TreeTableGUILogic, true);
			if (taskTableController != null) {
				taskTableController.refreshRowShading();
				taskTableController.repaint();
			}
			this.ganttDirty = false;
		}
	}

	/**
	 * Writes the leveling box to Solver.resourceBalance only when the two differ, and then raises
	 * solverDirty. It does not rerun anything itself; refreshTaskTree does that. applySettings and
	 * Super Solve both call it.
	 */
	final void syncResourceLeveling() {
		Boolean tmpBool = (Boolean) Preferences
			.get("Solver.resourceBalance");
		if (this.resourceLevelingBox.isSelected() != tmpBool.booleanValue()) {
			Preferences.put("Solver.resourceBalance", Boolean.valueOf(this.resourceLevelingBox
				.isSelected()));
			this.solverDirty = true;
		}
	}

	/**
	 * Resets and then runs the task tree model's lock. Cleanup runs the lock without the reset.
	 * solverDirty is cleared even when no model service is returned.
	 */
	final void refreshTaskTree() {
		TaskTreeModel taskTreeModel =
			(TaskTreeModel) JXPMain
				.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		if (taskTreeModel != null) {
			taskTreeModel.getLock().reset();
			taskTreeModel.getLock().run();
		}
		this.solverDirty = false;
	}

	/**
	 * Hides the dialog, then disposes it. The weak reference in getInstance is not cleared here,
	 * so a later getInstance may return this same disposed dialog and show it again.
	 */
	final void closeDialog() {
		setVisible(false);
		dispose();
	}

	// Event handlers //////////////////////////////////

	// Recomputes the weekly, monthly and yearly work hours shown on the FTE tab.
	void updateWorkTotals(ChangeEvent event) {
		// Week = hours per day × days per week, month = week × weeks per month, and year = month ×
		// 12. With 8, 5 and 4.167 this gives 40.00, 166.68 and 2000.16.
		double hoursPerWeek =
			((Number) this.hoursPerDayModel.getValue()).doubleValue()
				* ((Number) this.daysPerWeekModel.getValue()).doubleValue();
		// All three totals use the hours spinner's two-digit format, so month and year also show
		// two decimals.
		DecimalFormat df = ((JSpinner.NumberEditor) this.hoursPerDaySpinner.getEditor()).getFormat();
		this.hoursPerWeekValue.setText(df.format(hoursPerWeek));
		double hoursPerMonth = ((Number) this.weeksPerMonthModel.getValue()).doubleValue() * hoursPerWeek;
		this.hoursPerMonthValue.setText(df.format(hoursPerMonth));
		this.hoursPerYearValue.setText(df.format(hoursPerMonth * 12.0));
	}

	// Fills the controls from the stored preferences.
	void loadSettings(WindowEvent event) {
		// setSelected unboxes each stored Boolean, so a missing key fails here just as it does in
		// applySettings.
		this.scheduleTasksBox.setSelected((Boolean) Preferences.get("Schedule.renderTasks"));
		this.scheduleSummaryTasksBox.setSelected((Boolean) Preferences.get("Schedule.renderJobs"));
		// A stored 1 selects "TOP" and any other number selects "CENTER", mirroring the encoding
		// in applySettings.
		if (((Integer) Preferences.get("Schedule.renderTaskLocation")).intValue() == 1)
			this.scheduleTaskLocationBox.setSelectedItem("TOP");
		else
			this.scheduleTaskLocationBox.setSelectedItem("CENTER");
		this.resourceTasksBox.setSelected((Boolean) Preferences.get("ResourceDialog.renderTasks"));
		this.resourceSummaryTasksBox.setSelected((Boolean) Preferences.get("ResourceDialog.renderJobs"));
		if (((Integer) Preferences.get("ResourceDialog.renderTaskLocation")).intValue() == 1)
			this.resourceTaskLocationBox.setSelectedItem("TOP");
		else
			this.resourceTaskLocationBox.setSelectedItem("CENTER");
		// Only bit 0 of the stored date-line value decides the box; higher bits are ignored when
		// loading.
		this.scheduleDateLineBox.setSelected(
			(((Integer) Preferences.get("Schedule.renderDateLine")).intValue() & 0x1) == 1);
		this.ganttSchedulesBox.setSelected((Boolean) Preferences.get("Gantt.renderSchedules"));
		this.ganttDateLineBox.setSelected(
			(((Integer) Preferences.get("Gantt.renderDateLine")).intValue() & 0x1) == 1);
		this.ganttHardLinksBox.setSelected((Boolean) Preferences.get("Gantt.renderHardLinks"));
		this.ganttSoftLinksBox.setSelected((Boolean) Preferences.get("Gantt.renderRULinks"));
		// A divisor of 0 or 1 leaves the box clear, and 2 or more checks it.
		this.ganttRowShadeBox.setSelected(((Integer) Preferences.get("Gantt.rowShadeDivisor")).intValue() > 1);
		this.ganttNonWorkBox.setSelected((Boolean) Preferences.get("Gantt.nonWorkDayShade"));
		this.scheduleRowShadeBox.setSelected(((Integer) Preferences.get("Schedule.rowShadeDivisor")).intValue() > 1);
		this.scheduleNonWorkBox.setSelected((Boolean) Preferences.get("Schedule.nonWorkDayShade"));
		this.resourceLevelingBox.setSelected((Boolean) Preferences.get("Solver.resourceBalance"));
		// Milliseconds are turned back into hours by dividing by TimeUnit.HOUR.getMillis().
		// Setting the three models then notifies their change listeners in the same way as a user
		// edit.
		double millisPerDay = ((Long) Preferences.get("Options.workMillisPerDay")).longValue();
		this.hoursPerDayModel.setValue(millisPerDay / TimeUnit.HOUR.getMillis());
		double daysPerWeek = (Double) Preferences.get("Options.workDaysPerWeek");
		this.daysPerWeekModel.setValue(daysPerWeek);
		double weeksPerMonth = (Double) Preferences.get("Options.workWeeksPerMonth");
		this.weeksPerMonthModel.setValue(weeksPerMonth);
	}

	/**
	 * Because the default close operation does nothing, the window-close path runs through here.
	 * It closes without applying, like Cancel.
	 */
	void onWindowClosing(WindowEvent event) {
		closeDialog();
	}

	// The check boxes below need no immediate action; their state is stored by applySettings().
	void ganttSchedulesBoxActionPerformed(ActionEvent event) {}

	void ganttDateLineBoxActionPerformed(ActionEvent event) {}

	void ganttRowShadeBoxActionPerformed(ActionEvent event) {}

	void ganttHardLinksBoxActionPerformed(ActionEvent event) {}

	void scheduleTasksBoxActionPerformed(ActionEvent event) {}

	void scheduleRowShadeBoxActionPerformed(ActionEvent event) {}

	void resourceSummaryTasksBoxActionPerformed(ActionEvent event) {}

	/**
	 * Super Solve stores the leveling box immediately, without waiting for OK or Apply. It then
	 * resets and reruns the lock through refreshTaskTree.
	 */
	void superSolveButtonActionPerformed(ActionEvent event) {
		syncResourceLeveling();
		refreshTaskTree();
	}

	/**
	 * Runs the lock without a reset and without touching preferences or dirty flags.
	 */
	void cleanUpButtonActionPerformed(ActionEvent event) {
		TaskTreeModel taskTreeModel =
			(TaskTreeModel) JXPMain
				.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);
		if (taskTreeModel != null) {
			taskTreeModel.getLock().run();
		}
	}

	/**
	 * OK stores the changes before closing. Cancel only closes, so edits left in the controls are
	 * not written.
	 */
	void okButtonActionPerformed(ActionEvent event) {
		applySettings();
		closeDialog();
	}

	void applyButtonActionPerformed(ActionEvent event) {
		applySettings();
	}

	void cancelButtonActionPerformed(ActionEvent event) {
		closeDialog();
	}

	// Instance handling stuff //////////////////////////

	public static GlobalOptionsDialog getInstance(JFrame parentFrame, boolean isModal) {
		// Returns the dialog still held by the weak reference if there is one, and otherwise
		// builds and records a new one. parentFrame is used only when building, so a later call
		// with another frame gets the old parent. isModal is not passed on.
		GlobalOptionsDialog instance = null;
		if (GlobalOptionsDialog.instance != null)
			instance = (GlobalOptionsDialog) GlobalOptionsDialog.instance.get();
		if (instance == null) {
			instance = new GlobalOptionsDialog(parentFrame, false);
			GlobalOptionsDialog.instance = new WeakReference(instance);
		}
		return instance;
	}

	/**
	 * Held weakly, so the dialog can be garbage-collected once no other reference to it remains.
	 * The next getInstance call then builds a fresh one.
	 */
	private static WeakReference instance = null;
	// /////////////////////////////////////////////////

	// FTE work stuff ///////////////////////////////////
	AccelerationSpinnerModel
		hoursPerDayModel = new AccelerationSpinnerModel(7.0D, 1.0D, 24.0D, 0.01D),
		daysPerWeekModel = new AccelerationSpinnerModel(4.0D, 1.0D, 7.0D, 0.01D),
		weeksPerMonthModel = new AccelerationSpinnerModel(4.3D, 1.0D, 4.348D, 0.001D);

	/**
	 * Creates every control, wires listeners, and builds a GroupLayout for each panel. The tabs
	 * are added in the order Gantt, Schedule, Resource Assignment, Solver and FTE - Work, which
	 * are indices 0 to 4. selectTabByTitle relies on those titles. The method ends with pack, so
	 * the dialog's size comes from the preferred sizes set here.
	 */
	private void initComponents() {
		unusedCheckBox = new JCheckBox();
		tabbedPane = new JTabbedPane();
		ganttTabPanel = new JPanel();
		ganttTitleLabel = new JLabel();
		ganttChartPanel = new JPanel();
		ganttSchedulesBox = new JCheckBox();
		ganttDateLineBox = new JCheckBox();
		ganttNonWorkBox = new JCheckBox();
		ganttRowShadeBox = new JCheckBox();
		ganttHardLinksBox = new JCheckBox();
		ganttSoftLinksBox = new JCheckBox();
		scheduleChartPanel = new JPanel();
		scheduleTitleLabel = new JLabel();
		scheduleTabPanel = new JPanel();
		scheduleTasksBox = new JCheckBox();
		scheduleDateLineBox = new JCheckBox();
		scheduleNonWorkBox = new JCheckBox();
		scheduleRowShadeBox = new JCheckBox();
		scheduleSummaryTasksBox = new JCheckBox();
		scheduleTaskLocationBox = new JComboBox();
		scheduleSegmentsLabel = new JLabel();
		resourceAssignmentTab = new JPanel();
		resourceAssignmentTitle = new JLabel();
		resourceAssignmentPanel = new JPanel();
		resourceTasksBox = new JCheckBox();
		resourceSummaryTasksBox = new JCheckBox();
		resourceTaskLocationBox = new JComboBox();
		resourceSegmentsLabel = new JLabel();
		solverTabPanel = new JPanel();
		solverTitleLabel = new JLabel();
		superSolveButton = new JButton();
		cleanUpButton = new JButton();
		solverConstraintsPanel = new JPanel();
		resourceLevelingBox = new JCheckBox();
		fteWorkPanel = new JPanel();
		hoursPerDayLabel = new JLabel();
		daysPerWeekLabel = new JLabel();
		hoursPerDaySpinner = new JSpinner();
		daysPerWeekSpinner = new JSpinner();
		hoursPerWeekLabel = new JLabel();
		hoursPerWeekValue = new JLabel();
		weeksPerMonthLabel = new JLabel();
		weeksPerMonthSpinner = new JSpinner();
		hoursPerMonthLabel = new JLabel();
		hoursPerMonthValue = new JLabel();
		hoursPerYearLabel = new JLabel();
		hoursPerYearValue = new JLabel();
		fteNoteLabel = new JLabel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		applyButton = new JButton();
		cancelButton = new JButton();

		unusedCheckBox.setText("jCheckBox1");

		// The close box does nothing by default; closing is left to the window listener added just
		// below.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Options...");
		setName("GlobalOptionsDialog");
		addWindowListener(new OwnerWindowAdapter(this));

		// Fixes the tab area's preferred height at 260. The layouts of the panels inside it do not
		// change that height.
		tabbedPane.setMinimumSize(new Dimension(100, 65));
		tabbedPane.setPreferredSize(new Dimension(119, 260));

		ganttTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ganttTitleLabel.setText("Gantt Chart Display Options:");

		ganttChartPanel.setBorder(BorderFactory.createTitledBorder("Chart"));

		// Font style 0 is Font.PLAIN at 12 points; the same font is reused for every option box.
		ganttSchedulesBox.setFont(new Font("Dialog", 0, 12));
		ganttSchedulesBox.setText("Display Resource Schedules");
		ganttSchedulesBox.addActionListener(new OwnerActionListener1(this));

		ganttDateLineBox.setFont(new Font("Dialog", 0, 12));
		ganttDateLineBox.setText("Display Current Date Line (Vertical)");
		ganttDateLineBox.addActionListener(new OwnerActionListener2(this));

		ganttNonWorkBox.setFont(new Font("Dialog", 0, 12));
		ganttNonWorkBox.setText("Display Non-work Day shading (Vertical)");

		ganttRowShadeBox.setFont(new Font("Dialog", 0, 12));
		ganttRowShadeBox.setText("Display alternating row shading (Horizontal)");
		ganttRowShadeBox.addActionListener(new OwnerActionListener3(this));

		ganttHardLinksBox.setFont(new Font("Dialog", 0, 12));
		ganttHardLinksBox.setText("Display Hard Links: [FS, FF, SF, SS]");
		ganttHardLinksBox.setActionCommand("Display Resource User Links: RU");
		ganttHardLinksBox.addActionListener(new OwnerActionListener4(this));

		ganttSoftLinksBox.setFont(new Font("Dialog", 0, 12));
		ganttSoftLinksBox.setText("Display Soft Links: [RU]");
		ganttSoftLinksBox.setActionCommand("Display Resource User Links: RU");

		// Within the Gantt chart panel, a maximum of Short.MAX_VALUE lets a box stretch to the
		// width of the non-resizable column group. Vertically, the flexible gap after the non-work
		// box pushes the last three boxes down when the panel has spare height.
		GroupLayout ganttChartPanelLayout = new GroupLayout(ganttChartPanel);
		ganttChartPanel.setLayout(ganttChartPanelLayout);
		ganttChartPanelLayout.setHorizontalGroup(ganttChartPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(
				ganttChartPanelLayout
					.createSequentialGroup()
					.add(
						ganttChartPanelLayout
							.createParallelGroup(GroupLayout.LEADING, false)
							.add(ganttSchedulesBox)
							.add(ganttSoftLinksBox)
							.add(ganttDateLineBox, GroupLayout.PREFERRED_SIZE, 244, GroupLayout.PREFERRED_SIZE)
							.add(ganttHardLinksBox)
							.add(
								ganttRowShadeBox,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE
							)
							.add(
								ganttNonWorkBox,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE
							)
					)
					.addContainerGap(
						GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE
					)
			)
		);
		ganttChartPanelLayout.setVerticalGroup(ganttChartPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(
				ganttChartPanelLayout
					.createSequentialGroup()
					.add(ganttSchedulesBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(ganttDateLineBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(ganttNonWorkBox)
					.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(ganttRowShadeBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(ganttHardLinksBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(ganttSoftLinksBox)
			)
		);

		// The Gantt tab places its title above the chart panel. A trailing gap of at least 156
		// takes up any extra width.
		GroupLayout ganttTabPanelLayout = new GroupLayout(ganttTabPanel);
		ganttTabPanel.setLayout(ganttTabPanelLayout);
		ganttTabPanelLayout
			.setHorizontalGroup(ganttTabPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					ganttTabPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(
							ganttTabPanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(

									ganttChartPanel,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE
								)
								.add(ganttTitleLabel)
						)
						.addContainerGap(
							156,
							Short.MAX_VALUE
						)
				)
			);
		ganttTabPanelLayout
			.setVerticalGroup(ganttTabPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					ganttTabPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(ganttTitleLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(

							ganttChartPanel,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE
						)
						.addContainerGap(28, Short.MAX_VALUE)
				)
			);
		// The Gantt tab is index 0. selectTabByCode selects it by panel for codes 1 and 2.
		tabbedPane.addTab("Gantt", ganttTabPanel);

		scheduleTitleLabel.setText("Calendar/Resource Display Options:");

		scheduleChartPanel.setBorder(BorderFactory.createTitledBorder("Chart"));

		scheduleTasksBox.setFont(new Font("Dialog", 0, 12));
		scheduleTasksBox.setText("Render Tasks Assigned To Resources");
		scheduleTasksBox.addActionListener(new OwnerActionListener5(this));

		scheduleDateLineBox.setFont(new Font("Dialog", 0, 12));
		scheduleDateLineBox.setText("Display Current Date Line (Vertical)");

		scheduleNonWorkBox.setFont(new Font("Dialog", 0, 12));
		scheduleNonWorkBox.setText("Display Non-work Day shading (Vertical)");

		scheduleRowShadeBox.setFont(new Font("Dialog", 0, 12));
		scheduleRowShadeBox.setText("Display alternating row shading (Horizontal)");
		scheduleRowShadeBox.addActionListener(new OwnerActionListener6(this));

		scheduleSummaryTasksBox.setFont(new Font("Dialog", 0, 12));
		scheduleSummaryTasksBox.setText("Render Summary Tasks Assigned to Resources");

		scheduleTaskLocationBox.setFont(new Font("Dialog", 0, 12));
		// These two strings must match the "TOP" and "CENTER" literals in applySettings and
		// loadSettings. "CENTER" comes first, so it is the initial selection.
		scheduleTaskLocationBox.setModel(new DefaultComboBoxModel(new String[]{"CENTER", "TOP"}));

		scheduleSegmentsLabel.setFont(new Font("Dialog", 0, 12));
		scheduleSegmentsLabel.setText("Render Time Segments Location:");
		scheduleSegmentsLabel.setFocusable(false);
		scheduleSegmentsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		// The date-line and row-shade boxes sit in a non-resizable trailing group, so they take a
		// shared width. The segments label and its combo share one row, aligned on the baseline.
		GroupLayout scheduleChartPanelLayout = new GroupLayout(scheduleChartPanel);
		scheduleChartPanel.setLayout(scheduleChartPanelLayout);
		scheduleChartPanelLayout.setHorizontalGroup(scheduleChartPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(
				scheduleChartPanelLayout
					.createSequentialGroup()
					.add(
						scheduleChartPanelLayout
							.createParallelGroup(GroupLayout.LEADING)
							.add(scheduleTasksBox)
							.add(scheduleNonWorkBox)
							.add(scheduleSummaryTasksBox)
							.add(

								scheduleChartPanelLayout
									.createParallelGroup(GroupLayout.TRAILING, false)
									.add(

										1,
										scheduleDateLineBox,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE
									)
									.add(

										1,
										scheduleRowShadeBox,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE
									)
							)
							.add(
								scheduleChartPanelLayout
									.createSequentialGroup()
									.add(scheduleSegmentsLabel)
									.addPreferredGap(LayoutStyle.RELATED)
									.add(scheduleTaskLocationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							)
					)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);
		scheduleChartPanelLayout.setVerticalGroup(scheduleChartPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(
				scheduleChartPanelLayout
					.createSequentialGroup()
					.add(scheduleTasksBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(scheduleDateLineBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(scheduleNonWorkBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(scheduleRowShadeBox)
					.addPreferredGap(LayoutStyle.RELATED)
					.add(scheduleSummaryTasksBox)
					.add(15, 15, 15)
					.add(
						scheduleChartPanelLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(scheduleSegmentsLabel)
							.add(scheduleTaskLocationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);

		// The schedule title is laid out with a preferred width of 297.
		GroupLayout scheduleTabPanelLayout = new GroupLayout(scheduleTabPanel);
		scheduleTabPanel.setLayout(scheduleTabPanelLayout);
		scheduleTabPanelLayout
			.setHorizontalGroup(scheduleTabPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					scheduleTabPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(

							scheduleTabPanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(
									scheduleChartPanel,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE
								)
								.add(

									scheduleTitleLabel,
									GroupLayout.PREFERRED_SIZE,
									297,
									GroupLayout.PREFERRED_SIZE
								)
						)
						.addContainerGap(130, Short.MAX_VALUE)
				)
			);
		scheduleTabPanelLayout
			.setVerticalGroup(scheduleTabPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					scheduleTabPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(scheduleTitleLabel)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(

							scheduleChartPanel,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE
						)
						.addContainerGap(
							GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE
						)
				)
			);
		// The Schedule tab is index 1, selected by codes 3 and 4.
		tabbedPane.addTab("Schedule", scheduleTabPanel);

		resourceAssignmentTitle.setText("Resource Assignment Dialog Options");

		resourceAssignmentPanel.setBorder(BorderFactory.createTitledBorder("Chart"));

		resourceTasksBox.setFont(new Font("Dialog", 0, 12));
		resourceTasksBox.setText("Render Tasks Assigned To Resources");

		resourceSummaryTasksBox.setFont(new Font("Dialog", 0, 12));
		resourceSummaryTasksBox.setText("Render Summary Tasks Assigned to Resources");
		resourceSummaryTasksBox.addActionListener(new OwnerActionListener7(this));

		resourceTaskLocationBox.setFont(new Font("Dialog", 0, 12));
		// Same two strings as the schedule combo, read with the same TOP-is-1 rule.
		resourceTaskLocationBox.setModel(new DefaultComboBoxModel(new String[]{"CENTER", "TOP"}));

		resourceSegmentsLabel.setFont(new Font("Dialog", 0, 12));
		resourceSegmentsLabel.setText("Render Time Segments Location:");
		resourceSegmentsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		GroupLayout resourceAssignmentPanelLayout = new GroupLayout(resourceAssignmentPanel);
		resourceAssignmentPanel.setLayout(resourceAssignmentPanelLayout);
		// The resource panel uses no container gaps. Fixed offsets of 21 and 5 pixels place the
		// segments label and its combo.
		resourceAssignmentPanelLayout
			.setHorizontalGroup(resourceAssignmentPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(resourceTasksBox)
				.add(resourceSummaryTasksBox)
				.add(
					resourceAssignmentPanelLayout
						.createSequentialGroup()
						.add(21, 21, 21)
						.add(resourceSegmentsLabel)
						.add(5, 5, 5)
						.add(resourceTaskLocationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
			);
		// The label is lowered by a fixed 4 pixels rather than baseline-aligned, so it lines up
		// roughly with the combo's text.
		resourceAssignmentPanelLayout.setVerticalGroup(resourceAssignmentPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(
				resourceAssignmentPanelLayout
					.createSequentialGroup()
					.add(resourceTasksBox)
					.add(resourceSummaryTasksBox)
					.add(2, 2, 2)
					.add(

						resourceAssignmentPanelLayout
							.createParallelGroup(GroupLayout.LEADING)
							.add(
								resourceAssignmentPanelLayout
									.createSequentialGroup()
									.add(4, 4, 4)
									.add(resourceSegmentsLabel)
							)
							.add(resourceTaskLocationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					)
			)
		);

		GroupLayout resourceAssignmentTabLayout = new GroupLayout(resourceAssignmentTab);
		resourceAssignmentTab.setLayout(resourceAssignmentTabLayout);
		resourceAssignmentTabLayout
			.setHorizontalGroup(resourceAssignmentTabLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					resourceAssignmentTabLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(

							resourceAssignmentTabLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(

									resourceAssignmentTitle,
									GroupLayout.PREFERRED_SIZE,
									297,
									GroupLayout.PREFERRED_SIZE
								)
								.add(
									resourceAssignmentPanel,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE
								)
						)
						.addContainerGap(136, Short.MAX_VALUE)
				)
			);
		// A fixed 146-pixel gap closes the column, so this tab's preferred height does not shrink
		// with its content.
		resourceAssignmentTabLayout
			.setVerticalGroup(resourceAssignmentTabLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					resourceAssignmentTabLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(resourceAssignmentTitle)
						.add(14, 14, 14)
						.add(

							resourceAssignmentPanel,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE
						)
						.add(146, 146, 146)
				)
			);
		tabbedPane.addTab("Resource Assignment", resourceAssignmentTab);

		// Minimum and preferred sizes are both set to 300 by 10.
		solverTabPanel.setMinimumSize(new Dimension(300, 10));
		solverTabPanel.setPreferredSize(new Dimension(300, 10));

		solverTitleLabel.setText("Options for Constraint Solving:");

		superSolveButton.setText("Super Solve");
		superSolveButton.setToolTipText("Re-Solve ALL tasks");
		superSolveButton.addActionListener(new ChartActionListenerOne(this));

		cleanUpButton.setText("Clean-up Solve");
		cleanUpButton.setToolTipText("Solve Pending Tasks");
		cleanUpButton.addActionListener(new ChartActionListenerTwo(this));

		// Only the leveling box sits inside the Constraints border. The two solve buttons are laid
		// out beside it in the tab.
		solverConstraintsPanel.setBorder(BorderFactory.createTitledBorder("Constraints"));

		resourceLevelingBox.setFont(new Font("Dialog", 0, 12));
		resourceLevelingBox.setText("Enable Resource Leveling");

		GroupLayout solverConstraintsPanelLayout = new GroupLayout(solverConstraintsPanel);
		solverConstraintsPanel.setLayout(solverConstraintsPanelLayout);
		solverConstraintsPanelLayout.setHorizontalGroup(solverConstraintsPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(

				solverConstraintsPanelLayout
					.createSequentialGroup()
					.add(resourceLevelingBox)
					.addContainerGap(37, Short.MAX_VALUE)
			)
		);
		solverConstraintsPanelLayout.setVerticalGroup(solverConstraintsPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(

				solverConstraintsPanelLayout
					.createSequentialGroup()
					.add(resourceLevelingBox)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);

		GroupLayout solverTabPanelLayout = new GroupLayout(solverTabPanel);
		solverTabPanel.setLayout(solverTabPanelLayout);
		solverTabPanelLayout
			.setHorizontalGroup(solverTabPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					solverTabPanelLayout
						.createSequentialGroup()
						.add(

							solverTabPanelLayout
								.createParallelGroup(GroupLayout.LEADING)
								.add(

									solverTabPanelLayout
										.createSequentialGroup()
										.add(3, 3, 3)
										.add(solverTitleLabel, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)
								)
								.add(
									solverTabPanelLayout
										.createSequentialGroup()
										.add(

											solverConstraintsPanel,
											GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE,
											GroupLayout.PREFERRED_SIZE
										)
										.add(17, 17, 17)
										.add(solverTabPanelLayout.createParallelGroup(GroupLayout.LEADING)
											.add(cleanUpButton)
											.add(superSolveButton, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
								)
						)
						.add(199, 199, 199)
				)
			);
		// The solver tab's vertical group ends with a fixed 185-pixel gap, much like the resource
		// tab.
		solverTabPanelLayout.setVerticalGroup(solverTabPanelLayout.createParallelGroup(GroupLayout.LEADING)
			.add(solverTabPanelLayout.createSequentialGroup()
				.add(12, 12, 12)
				.add(solverTitleLabel)
				.add(12, 12, 12)
				.add(solverTabPanelLayout.createParallelGroup(GroupLayout.LEADING)
					.add(solverTabPanelLayout.createSequentialGroup()
						.add(superSolveButton)
						.addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
						.add(cleanUpButton))
					.add(solverConstraintsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.add(185, 185, 185)));
		tabbedPane.addTab("Solver", solverTabPanel);

		hoursPerDayLabel.setFont(new Font("Dialog", 0, 11));
		hoursPerDayLabel.setText("Hours per Day:");

		daysPerWeekLabel.setFont(new Font("Dialog", 0, 11));
		daysPerWeekLabel.setText("Days per Week:");

		// This value lands on the spinner's default model. The constructor then replaces that
		// model with hoursPerDayModel and sets 8.0.
		hoursPerDaySpinner.setValue(Integer.valueOf(40));

		hoursPerWeekLabel.setFont(new Font("Dialog", 0, 11));
		hoursPerWeekLabel.setText("Hours per Week:");

		hoursPerWeekValue.setFont(new Font("Dialog", 0, 11));
		// Placeholder totals, shown until updateWorkTotals writes the computed values.
		hoursPerWeekValue.setText("40.0");

		weeksPerMonthLabel.setFont(new Font("Dialog", 0, 11));
		weeksPerMonthLabel.setText("Weeks per Month:");

		hoursPerMonthLabel.setFont(new Font("Dialog", 0, 11));
		hoursPerMonthLabel.setText("Hours per Month:");

		hoursPerMonthValue.setFont(new Font("Dialog", 0, 11));
		hoursPerMonthValue.setText("168.2");

		hoursPerYearLabel.setFont(new Font("Dialog", 0, 11));
		hoursPerYearLabel.setText("Hours per Year:");

		hoursPerYearValue.setFont(new Font("Dialog", 0, 11));
		hoursPerYearValue.setText("2000.01");

		fteNoteLabel.setText("Full-time equivalent (FTE);   Work Values for 1.0-FTE");

		// The FTE grid has a column of labels, a column of spinners, a fixed 20-pixel gap, the
		// total labels, and then the totals. The totals are right-aligned so their digits line up.
		GroupLayout fteWorkPanelLayout = new GroupLayout(fteWorkPanel);
		fteWorkPanel.setLayout(fteWorkPanelLayout);
		fteWorkPanelLayout.setHorizontalGroup(fteWorkPanelLayout
			.createParallelGroup(GroupLayout.LEADING)
			.add(

				fteWorkPanelLayout
					.createSequentialGroup()
					.addContainerGap()
					.add(
						fteWorkPanelLayout
							.createParallelGroup(GroupLayout.LEADING)
							.add(

								fteNoteLabel,
								GroupLayout.DEFAULT_SIZE,
								449,
								Short.MAX_VALUE
							)
							.add(

								fteWorkPanelLayout
									.createSequentialGroup()
									.add(

										fteWorkPanelLayout
											.createParallelGroup(GroupLayout.LEADING, false)
											.add(
												hoursPerDayLabel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE
											)
											.add(
												daysPerWeekLabel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE
											)
											.add(
												weeksPerMonthLabel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE
											)
									)
									.addPreferredGap(LayoutStyle.RELATED)
									.add(
										fteWorkPanelLayout
											.createParallelGroup(GroupLayout.LEADING)
											.add(hoursPerDaySpinner)
											.add(weeksPerMonthSpinner)
											.add(daysPerWeekSpinner)
									)
									.add(20, 20, 20)
									.add(

										fteWorkPanelLayout
											.createParallelGroup(GroupLayout.LEADING)
											.add(hoursPerMonthLabel)
											.add(hoursPerYearLabel)
											.add(hoursPerWeekLabel)
									)
									.addPreferredGap(LayoutStyle.RELATED)
									.add(

										fteWorkPanelLayout
											.createParallelGroup(GroupLayout.TRAILING)
											.add(hoursPerMonthValue)
											.add(hoursPerYearValue)
											.add(hoursPerWeekValue)
									)
									.add(181, 181, 181)
							)
					)
			)
		);
		// Each row is baseline-aligned, and the label heights are fixed at 24 or 22 pixels.
		fteWorkPanelLayout
			.setVerticalGroup(fteWorkPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
					fteWorkPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(fteNoteLabel)
						.add(16, 16, 16)
						.add(

							fteWorkPanelLayout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(
									hoursPerDayLabel,
									GroupLayout.PREFERRED_SIZE,
									24,
									GroupLayout.PREFERRED_SIZE
								)
								.add(
									hoursPerDaySpinner,
									GroupLayout.PREFERRED_SIZE,
									GroupLayout.DEFAULT_SIZE,
									GroupLayout.PREFERRED_SIZE
								)
						)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(fteWorkPanelLayout.createParallelGroup(GroupLayout.BASELINE)
							.add(daysPerWeekLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
							.add(hoursPerWeekLabel)
							.add(daysPerWeekSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.add(hoursPerWeekValue))
						.add(5, 5, 5)
						.add(

							fteWorkPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(weeksPerMonthLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(weeksPerMonthSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(hoursPerMonthLabel).add(hoursPerMonthValue)
						).addPreferredGap(LayoutStyle.RELATED)
						.add(fteWorkPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(hoursPerYearValue).add(hoursPerYearLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(83, Short.MAX_VALUE)));
		// The FTE tab is index 4. No code in selectTabByCode reaches it, but selectTabByTitle can,
		// for example with "fte".
		tabbedPane.addTab("FTE - Work", fteWorkPanel);

		// The tabs go in the north region and the button row in the south.
		getContentPane().add(tabbedPane, BorderLayout.NORTH);

		// The button row uses the panel's default flow layout, in the order OK, Apply, Cancel.
		buttonPanel.setMinimumSize(new Dimension(300, 33));
		buttonPanel.setPreferredSize(new Dimension(400, 33));
		okButton.setText("OK");
		okButton.addActionListener(new ChartActionListenerThree(this));

		buttonPanel.add(okButton);

		applyButton.setText("Apply");
		applyButton.addActionListener(new ChartActionListenerFour(this));

		buttonPanel.add(applyButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ChartActionListenerFive(this));

		buttonPanel.add(cancelButton);


		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// pack sizes the dialog to the preferred sizes of the tab pane and button panel.
		pack();
	}

	private JPanel fteWorkPanel;
	private JButton cleanUpButton;
	/**
	 * Option controls declared without private are the ones applySettings, loadSettings and the
	 * handlers read or write.
	 */
	JCheckBox ganttDateLineBox;
	private JPanel resourceAssignmentPanel;
	private JLabel resourceAssignmentTitle;
	JCheckBox resourceSummaryTasksBox;
	JCheckBox resourceTasksBox;
	private JLabel resourceSegmentsLabel;
	/**
	 * Holds only "CENTER" or "TOP", matching the stored 0 or 1.
	 */
	JComboBox resourceTaskLocationBox;
	JCheckBox scheduleDateLineBox;
	JCheckBox scheduleNonWorkBox;
	JCheckBox scheduleRowShadeBox;
	private JButton superSolveButton;
	/**
	 * selectTabByCode and selectTabByTitle change the selection on this pane.
	 */
	private JTabbedPane tabbedPane;
	private JButton applyButton;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JPanel solverConstraintsPanel;
	private JLabel scheduleTitleLabel;
	JCheckBox ganttHardLinksBox;
	JCheckBox ganttNonWorkBox;
	JCheckBox ganttSchedulesBox;
	JCheckBox ganttRowShadeBox;
	JCheckBox ganttSoftLinksBox;
	private JPanel ganttChartPanel;
	private JLabel ganttTitleLabel;
	private JPanel ganttTabPanel;
	private JCheckBox unusedCheckBox;
	private JLabel fteNoteLabel;
	private JButton okButton;
	JCheckBox scheduleSummaryTasksBox;
	JCheckBox scheduleTasksBox;
	private JPanel resourceAssignmentTab;
	/**
	 * Read by syncResourceLeveling, both from applySettings and from the Super Solve button.
	 */
	JCheckBox resourceLevelingBox;
	private JPanel scheduleChartPanel;
	private JPanel scheduleTabPanel;
	private JLabel scheduleSegmentsLabel;
	/**
	 * Holds only "CENTER" or "TOP", matching the stored 0 or 1.
	 */
	JComboBox scheduleTaskLocationBox;
	private JPanel solverTabPanel;
	private JLabel solverTitleLabel;
	private JLabel daysPerWeekLabel;
	private JSpinner daysPerWeekSpinner;
	private JLabel hoursPerDayLabel;
	/**
	 * Its editor's two-digit format is also used to print the weekly, monthly and yearly totals.
	 */
	JSpinner hoursPerDaySpinner;
	private JLabel hoursPerMonthLabel;
	JLabel hoursPerMonthValue;
	private JLabel hoursPerWeekLabel;
	/**
	 * Filled by updateWorkTotals as hours per day times days per week.
	 */
	JLabel hoursPerWeekValue;
	private JLabel hoursPerYearLabel;
	/**
	 * Filled by updateWorkTotals as the monthly total times 12.
	 */
	JLabel hoursPerYearValue;
	private JLabel weeksPerMonthLabel;
	private JSpinner weeksPerMonthSpinner;
	// End of variables declaration

}
