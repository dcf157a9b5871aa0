/*
 * Builds and coordinates the schedule view: a split pane with the tree table on the left and the
 * time-line chart on the right, Edit and Insert menus, a main tool bar with file actions and Start
 * and Years spinners, and a chart tool bar. Actions are created lazily by their getters, so menus
 * and tool bars share one instance of each. Edits to either spinner restart a 500 ms one-shot
 * timer whose listener redraws the time line. setViewMode switches among modes 0, 1 and 2. It
 * saves and restores row height and time scale under Schedule.* or ResourceDialog.* Preferences
 * keys, and reloadSettings rereads the render flags for the current mode.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

public final class SchedulePanel implements ResourceEditListener, RowValueSetter {

    public final WindowAdapter windowListener;
    /**
     * Static, so the mode is shared by all instances. The static block sets it to -1, meaning no
     * mode yet, so the first setViewMode call with 0, 1 or 2 is never skipped by its equality
     * check.
     */
    private static int viewMode;
    /**
     * Years spinner model. It is package-visible because TimerRefreshListener reads it to compute
     * the time span shown.
     */
    AccelerationSpinnerModel yearsModel;
    private SimpleDateFormat dateFormat;
    private DateTimeField dateEditor;
    /**
     * Start-date model owned by dateEditor. TimerRefreshListener reads it, and syncStartDate
     * writes the root task's start date into it.
     */
    DateModel startDateModel;
    private JSpinner startSpinner;
    /**
     * The three render settings below are cached by reloadSettings from the Preferences group of
     * the current mode and handed out by their getters.
     */
    private boolean renderTasks;
    private boolean renderJobs;
    private int renderTaskLocation;
    private JSplitPane splitPane;
    /**
     * Created by the first getMenuManager call; getFrame returns null until then.
     */
    private ToolBarPanel menuManager;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action selectAllAction;
    private Action fillDownAction;
    private Action insertTaskAction;
    private Action insertJobAction;
    private Action indentAction;
    private Action outdentAction;
    private Action expandNodeAction;
    private Action collapseNodeAction;
    private Action deleteNodesAction;
    private Action selectionDialogAction;
    private JMenu editMenu;
    private JMenu insertMenu;

    /**
     * Kept so that the very items created for the Edit menu can be added to the Insert menu.
     */
    private JMenuItem insertJobItem;
    private JMenuItem insertTaskItem;
    private JToolBar mainToolBar;
    /**
     * ZoneAwareItemListener reads this box's selected state on every toggle.
     */
    protected JCheckBox zoneAwareBox;
    private JToolBar chartToolBar;

    static {
        viewMode = -1;
    }

    /**
     * Order matters here. The actions must exist before the menus add them, and the restart
     * listener is attached to both models before startSpinner.setValue and spinner.setValue, so
     * those initial values can also schedule a refresh.
     */
    public SchedulePanel() {
        windowListener = new ScheduleWindowListener(this);
        yearsModel = new AccelerationSpinnerModel(0.6D, 0.10000000000000001D, 4D, 0.10000000000000001D);
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        dateEditor = new DateTimeField(dateFormat);
        startDateModel = dateEditor.getDateModel();
        startSpinner = new JSpinner(startDateModel);
        splitPane = null;
        menuManager = null;
        ProjectMenu projectMenu = (ProjectMenu)JXPMain.getFirstProject().getService(ManagerType.FileOperations, true);
        CalendarTreeModel.getInstance(true);
        getCutAction();
        getCopyAction();
        getPasteAction();
        // The selection dialog action has no getter, so it is created inline with the same null
        // guard the lazy getters use.
        if(selectionDialogAction == null)
            selectionDialogAction = new SelectionDialogAction(this);
        getSelectAllAction();
        getFillDownAction();
        getIndentAction();
        getOutdentAction();
        getDeleteNodesAction();
        getInsertTaskAction();
        getInsertJobAction();
        editMenu = new JMenu(MenuBarLayout.Edit.toString());
        editMenu.setMnemonic('E');
        editMenu.add(cutAction);
        editMenu.add(copyAction);
        editMenu.add(pasteAction);
        editMenu.addSeparator();
        editMenu.add(selectionDialogAction);
        editMenu.addSeparator();
        editMenu.add(selectAllAction);
        editMenu.add(fillDownAction);
        editMenu.add(deleteNodesAction);
        insertTaskItem = editMenu.add(insertTaskAction);
        insertJobItem = editMenu.add(insertJobAction);
        editMenu.addSeparator();
        editMenu.add(indentAction);
        editMenu.add(outdentAction);
        editMenu.addSeparator();
        editMenu.add(UndoRedoActions.getUndoAction());
        editMenu.add(UndoRedoActions.getRedoAction());
        insertMenu = new JMenu(MenuBarLayout.Insert.toString());
        insertMenu.setMnemonic('I');
        // A Swing component has only one parent. Adding these items here removes them from the
        // Edit menu, so they end up only under Insert, with the job item first.
        insertMenu.add(insertJobItem);
        insertMenu.add(insertTaskItem);
        mainToolBar = new JToolBar();
        mainToolBar.setFloatable(false);
        // one-shot timer so that quick successive spinner edits refresh the time line only once
        Timer timer = new Timer(500, new TimerRefreshListener(this));
        timer.setRepeats(false);
        // One listener serves both spinners, so a date edit and a years edit within 500 ms share a
        // single refresh.
        RestartTimerChangeListener restartListener = new RestartTimerChangeListener(this, timer);
        startDateModel.addChangeListener(restartListener);
        startSpinner.setEditor(dateEditor);
        mainToolBar.add(projectMenu.newAction);
        mainToolBar.add(projectMenu.openAction);
        mainToolBar.add(projectMenu.saveAction);
        mainToolBar.add(projectMenu.reloadAction);
        mainToolBar.addSeparator();
        mainToolBar.add(new JLabel("Start: "));
        mainToolBar.add(startSpinner);
        // Caps the width so the tool bar does not stretch the spinner across free space.
        startSpinner.setMaximumSize(new Dimension(100, 50));
        startSpinner.setValue(new Date());
        JSpinner spinner = new JSpinner(yearsModel);
        yearsModel.addChangeListener(restartListener);
        spinner.setMaximumSize(new Dimension(45, 50));
        // The cast relies on the spinner having built a NumberEditor for yearsModel. Forcing one
        // fraction digit displays the value 1 as 1.0.
        JSpinner.NumberEditor numberEditor = (JSpinner.NumberEditor)spinner.getEditor();
        DecimalFormat decimalformat = numberEditor.getFormat();
        decimalformat.setMinimumFractionDigits(1);
        // Sets the starting span to 1.0 year; TimerRefreshListener multiplies this value by the
        // length of a year.
        spinner.setValue(new Double(1.0D));
        mainToolBar.addSeparator();
        mainToolBar.add(new JLabel("Years: "));
        mainToolBar.add(spinner);
        mainToolBar.addSeparator();
        MainFrame mainFrame = JXPMain.getFirstProject();
        chartToolBar = new JToolBar();
        chartToolBar.setFloatable(false);
        chartToolBar.add(mainFrame.firstModeAction);
        chartToolBar.add(mainFrame.secondModeAction);
        chartToolBar.addSeparator();
        GanttPanel ganttPanel = (GanttPanel)mainFrame.getService(ManagerType.GanttTableChartController, true);
        chartToolBar.add(ganttPanel.getPasteToolAction());
        chartToolBar.addSeparator();
        // Mnemonic 0 clears the mnemonics the actions would give these tool-bar buttons, so only
        // the menu items keep them.
        JButton button = chartToolBar.add(outdentAction);
        JButton button1 = chartToolBar.add(indentAction);
        button.setMnemonic(0);
        button1.setMnemonic(0);
        chartToolBar.addSeparator();
        JButton button2 = chartToolBar.add(UndoRedoActions.getUndoAction());
        JButton button3 = chartToolBar.add(UndoRedoActions.getRedoAction());
        button2.setMnemonic(0);
        button3.setMnemonic(0);
        chartToolBar.addSeparator();
        zoneAwareBox = new JCheckBox("Zone Aware", false);
        chartToolBar.add(zoneAwareBox);
        ZoneAwareItemListener zoneAwareItemListener = new ZoneAwareItemListener(this);
        zoneAwareBox.addItemListener(zoneAwareItemListener);
        zoneAwareBox.setBorderPaintedFlat(false);
        zoneAwareBox.setBorderPainted(false);
        zoneAwareBox.setBorder(null);
        chartToolBar.addSeparator();
        // Runs after the listeners are attached, so the root task's start date replaces today's
        // date and restarts the refresh timer.
        syncStartDate();
        // Fetched with false and null-checked, so construction completes even when no table
        // controller is returned; rows are expanded only when one exists.
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        if(tableController != null)
            tableController.expandAllRows();
    }

    /**
     * Resets the start date to the root task's start, then scrolls the chart to its top-left 1x1
     * rectangle. Without a scroll pane instance, only the date is reset.
     */
    public final void scrollToVisible() {
        syncStartDate();
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(false);
        if(scrollPane != null) {
            ScheduleChart chart = scrollPane.getChart();
            Rectangle rectangle = new Rectangle(0, 0, 1, 1);
            chart.scrollRectToVisible(rectangle);
        }
    }

    /**
     * Falls back to the current time when there is no task model or root. It then writes the
     * chosen date into startDateModel, which restarts the refresh timer.
     */
    private void syncStartDate() {
        Date date = new Date();
        TaskTreeModel tasktreemodel = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
        if(tasktreemodel != null) {
            TaskNode tasknode = (TaskNode)tasktreemodel.getRoot();
            if(tasknode != null)
                date.setTime(tasknode.getStartDate());
        }
        startDateModel.setValue(date);
    }

    /**
     * Each switch first saves the outgoing mode's row height and time scale, then applies the
     * incoming mode's values. Mode 0 loads the Schedule.* values and enables editing, mode 1 loads
     * the ResourceDialog.* values, and mode 2 keeps the current sizes and disables menus, table,
     * indent/outdent and undo/redo. Any other value leaves viewMode unchanged.
     */
    public final void setViewMode(int i) {
        if(i == viewMode)
            return;
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        RowShadeTable table = tableController == null ? null : tableController.getPrimaryTable();
        JPopupMenu jpopupmenu = tableController.getHeaderPopup();
        // The previous mode, needed to choose which Preferences group to save before anything is
        // overwritten.
        int j = viewMode;
        switch(i) {
        case 0:
            viewMode = 0;
            // Only leaving mode 1 saves the ResourceDialog.* values. For example, going from 1 to
            // 0 stores the current height as ResourceDialog.rowHeight and then loads
            // Schedule.rowHeight; going from 2 to 0 stores nothing here.
            if(j == 1) {
                Preferences.put("ResourceDialog.rowHeight", new Integer(getRowHeight()));
                Preferences.put("ResourceDialog.timeLineScaleMilliPerPixel", new Integer(getTimeScale()));
            }
            // viewMode is already 0, so setRowHeight also writes Schedule.rowHeight whenever the
            // height changes.
            setRowHeight(((Integer)Preferences.get("Schedule.rowHeight")).intValue());
            setTimeScale(((Integer)Preferences.get("Schedule.timeLineScaleMilliPerPixel")).intValue());
            editMenu.setEnabled(true);
            insertMenu.setEnabled(true);
            table.setEnabled(true);
            indentAction.setEnabled(true);
            outdentAction.setEnabled(true);
            UndoRedoActions.getUndoAction().setEnabled(true);
            UndoRedoActions.getRedoAction().setEnabled(true);
            tableController.setSelectionMode2(2);
            // Resets the editor index that setRowValue sets to the edited row.
            tableController.editor.setSelectedIndex(-1);
            tableController.setViewMode(viewMode);
            reloadSettings();
            if(jpopupmenu != null)
                jpopupmenu.setEnabled(true);
            break;

        case 1:
            viewMode = 1;
            // Saved when arriving from mode 0, from mode 2 or from the initial -1. Mode 1 leaves
            // the enabled state of menus, table and actions as the previous mode set it.
            if(j != 1) {
                Preferences.put("Schedule.rowHeight", new Integer(getRowHeight()));
                Preferences.put("Schedule.timeLineScaleMilliPerPixel", new Integer(getTimeScale()));
            }
            setRowHeight(((Integer)Preferences.get("ResourceDialog.rowHeight")).intValue());
            setTimeScale(((Integer)Preferences.get("ResourceDialog.timeLineScaleMilliPerPixel")).intValue());
            tableController.setViewMode(viewMode);
            reloadSettings();
            break;

        case 2:
            viewMode = 2;
            // Only sizes shown in mode 0 are saved. Going from 1 to 2 keeps the ResourceDialog
            // sizes on screen without storing them under Schedule.*.
            if(j == 0) {
                Preferences.put("Schedule.rowHeight", new Integer(getRowHeight()));
                Preferences.put("Schedule.timeLineScaleMilliPerPixel", new Integer(getTimeScale()));
            }
            editMenu.setEnabled(false);
            insertMenu.setEnabled(false);
            table.setEnabled(false);
            indentAction.setEnabled(false);
            outdentAction.setEnabled(false);
            UndoRedoActions.getUndoAction().setEnabled(false);
            UndoRedoActions.getRedoAction().setEnabled(false);
            tableController.setSelectionMode2(0);
            tableController.setViewMode(viewMode);
            if(jpopupmenu != null)
                jpopupmenu.setEnabled(false);
            break;
        }
    }

    /**
     * Walks the calendar tree breadth-first and clears assignments on each Resource node. It then
     * reloads the three render settings, from ResourceDialog.* in mode 1 and from Schedule.*
     * otherwise, including -1. Finally it passes renderTasks || renderJobs to the chart's
     * updateModelListener and repaints the chart.
     */
    public final void reloadSettings() {
        CalendarTreeModel calendartreemodel = CalendarTreeModel.getInstance(true);
        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode)calendartreemodel.getRoot();
        if(defaultmutabletreenode != null) {
            for(Enumeration enumeration = defaultmutabletreenode.breadthFirstEnumeration(); enumeration.hasMoreElements();) {
                Object obj = enumeration.nextElement();
                if(obj instanceof Resource) {
                    Resource resource = (Resource)obj;
                    resource.clearAssignments();
                }
            }

        }
        if(viewMode == 1) {
            renderTasks = ((Boolean)Preferences.get("ResourceDialog.renderTasks")).booleanValue();
            renderJobs = ((Boolean)Preferences.get("ResourceDialog.renderJobs")).booleanValue();
            renderTaskLocation = ((Integer)Preferences.get("ResourceDialog.renderTaskLocation")).intValue();
        } else {
            renderTasks = ((Boolean)Preferences.get("Schedule.renderTasks")).booleanValue();
            renderJobs = ((Boolean)Preferences.get("Schedule.renderJobs")).booleanValue();
            renderTaskLocation = ((Integer)Preferences.get("Schedule.renderTaskLocation")).intValue();
        }
        // The scroll pane is fetched with false and null-checked. When it is absent, only the
        // cached flags change.
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(false);
        if(scrollPane != null) {
            ScheduleChart chart = scrollPane.getChart();
            chart.updateModelListener(renderTasks || renderJobs);
            chart.repaint();
        }
    }

    public final boolean getRenderTasks() {
        return renderTasks;
    }

    public final boolean getRenderJobs() {
        return renderJobs;
    }

    public final int getRenderTaskLocation() {
        return renderTaskLocation;
    }

    /**
     * Opens the schedule editor dialog for the node at table row i. Nothing happens in mode 1 or
     * for a row with no node. The default resource gets a beep and an error dialog, and pending
     * changes in the dialog get a warning instead. Otherwise the node is loaded, the controller's
     * editor index is set to i, and the dialog is either re-centred and raised if showing, or
     * placed at the chart's screen position and shown.
     */
    @Override
    public final void setRowValue(int i, Object obj) {
        if(viewMode == 1)
            return;
        TreeTableModelAdapter adapter = TreeTableModelAdapter.getInstance(true);
        ScheduleNode schedulenode;
        if((schedulenode = (ScheduleNode)adapter.getTask(i)) == null)
            return;
        CalendarTreeModel calendartreemodel = (CalendarTreeModel)adapter.getTreeModel();
        ScheduleEditorDialog scheduleeditordialog = ScheduleEditorDialog.getInstance(this, true);
        if(schedulenode == calendartreemodel.getDefaultResource()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "The default resource can never be editied", "Error Editing Selection", 0);
            return;
        }
        if(ScheduleEditorDialog.hasPendingChanges()) {
            scheduleeditordialog.showPendingWarning();
            return;
        }
        scheduleeditordialog.setEditedNode(calendartreemodel, schedulenode);
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        tableController.editor.setSelectedIndex(i);
        if(scheduleeditordialog.isShowing()) {
            Rectangle rectangle = scheduleeditordialog.getBounds();
            WindowPlacer.keepCenterOnScreen(rectangle);
            scheduleeditordialog.setBounds(rectangle);
            scheduleeditordialog.toFront();
            return;
        }
        // Placement failures are swallowed, for example getLocationOnScreen on a scroll pane that
        // is not showing, so the dialog still opens.
        try {
            Rectangle rectangle1 = scheduleeditordialog.getBounds();
            ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
            Point point = scrollPane.getLocationOnScreen();
            rectangle1.x = point.x;
            rectangle1.y = point.y;
            WindowPlacer.placeWindowAt(scheduleeditordialog, rectangle1, 8, 0, 0);
        }
        catch(Exception _ex) { }
        scheduleeditordialog.setVisible(true);
    }

    /**
     * Each getter creates its action on the first call and returns the same instance afterwards.
     * Menus, tool bars and callers therefore share one Action and its enabled state.
     */
    public final Action getCutAction() {
        if(cutAction == null)
            cutAction = new CutAction2(this);
        return cutAction;
    }

    public final Action getCopyAction() {
        if(copyAction == null)
            copyAction = new CopyAction2(this);
        return copyAction;
    }

    public final Action getPasteAction() {
        if(pasteAction == null)
            pasteAction = new PasteAction2(this);
        return pasteAction;
    }

    public final Action getSelectAllAction() {
        if(selectAllAction == null)
            selectAllAction = new SelectAllAction(this);
        return selectAllAction;
    }

    public final Action getFillDownAction() {
        if(fillDownAction == null)
            fillDownAction = new FillDownAction2(this);
        return fillDownAction;
    }

    /**
     * Unlike most other getters, the expand and collapse getters are not called by the
     * constructor, so those two actions exist only once requested.
     */
    public final Action getExpandNodeAction() {
        if(expandNodeAction == null)
            expandNodeAction = new ExpandNodeAction(this);
        return expandNodeAction;
    }

    public final Action getCollapseNodeAction() {
        if(collapseNodeAction == null)
            collapseNodeAction = new CollapseNodeAction(this);
        return collapseNodeAction;
    }

    public final Action getInsertTaskAction() {
        if(insertTaskAction == null)
            insertTaskAction = new NewResourceAction(this);
        return insertTaskAction;
    }

    public final Action getInsertJobAction() {
        if(insertJobAction == null)
            insertJobAction = new NewCalendarAction(this);
        return insertJobAction;
    }

    public final Action getIndentAction() {
        if(indentAction == null)
            indentAction = new IndentSelectionAction(this);
        return indentAction;
    }

    public final Action getOutdentAction() {
        if(outdentAction == null)
            outdentAction = new OutdentSelectionAction(this);
        return outdentAction;
    }

    public final Action getDeleteNodesAction() {
        if(deleteNodesAction == null)
            deleteNodesAction = new DeleteNodesAction(this);
        return deleteNodesAction;
    }

    /**
     * Returns the JFrame whose root pane holds the menu manager. It returns null if getMenuManager
     * has not run, the manager is not in a root pane, or the root pane's parent is not a JFrame.
     */
    public final JFrame getFrame() {
        JFrame jframe = null;
        JRootPane jrootpane;
        if(menuManager != null && (jrootpane = menuManager.getRootPane()) != null) {
            Container container;
            if((container = jrootpane.getParent()) != null && (container instanceof JFrame))
                jframe = (JFrame)container;
        }
        return jframe;
    }

    /**
     * Builds the ToolBarPanel on the first call from a new menu bar and both tool bars, handing it
     * the Insert menu and then the Edit menu. Later calls return the same panel.
     */
    public final ToolBarPanel getMenuManager() {
        if(menuManager == null) {
            menuManager = new ToolBarPanel(new JMenuBar(), mainToolBar, chartToolBar);
            menuManager.insertMenu(insertMenu);
            menuManager.insertMenu(editMenu);
        }
        return menuManager;
    }

    /**
     * Keeps the chart, the table and the tree at the same row height so their rows line up across
     * the split. Persists Schedule.rowHeight only when the height actually changes outside mode 1.
     */
    @Override
    public final void setRowHeight(int i) {
        // The chart's height is the reference. If it already equals i, nothing is touched, not the
        // table, the tree or Preferences.
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        if(i != scrollPane.getChart().getRowHeight()) {
            scrollPane.getChart().setRowHeight(i);
            ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
            tableController.setRowHeight(i);
            tableController.tree.setRowHeight(i);
            // In mode 1 the height belongs to the ResourceDialog group, which setViewMode saves
            // when leaving mode 1.
            if(viewMode != 1)
                Preferences.put("Schedule.rowHeight", new Integer(i));
        }
    }

    private static int getRowHeight() {
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        return scrollPane.getChart().getRowHeight();
    }

    /**
     * Calls setMilliPerPixel only when i differs from getUnitPixels, the value that getTimeScale
     * reports and setViewMode saves as timeLineScaleMilliPerPixel.
     */
    private static void setTimeScale(int i) {
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        TimeLinePanel timelinepanel;
        if((timelinepanel = scrollPane.getChart().getTimeScale()).getUnitPixels() != i)
            timelinepanel.setMilliPerPixel(i);
    }

    private static int getTimeScale() {
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        return scrollPane.getChart().getTimeScale().getUnitPixels();
    }

    /**
     * Built once. The table controller sits on the left and the chart scroll pane on the right of
     * a horizontal split (1), with the divider at 350 pixels; both sides may shrink to 10x30.
     */
    public final JSplitPane getSplitPane() {
        if(splitPane == null) {
            ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
            ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
            splitPane = new JSplitPane(1);
            splitPane.setLeftComponent(tableController);
            splitPane.setRightComponent(scrollPane);
            splitPane.setDividerLocation(350);
            Dimension dimension = new Dimension(10, 30);
            tableController.setMinimumSize(dimension);
            scrollPane.setMinimumSize(dimension);
            // the table follows the chart's vertical scroll bar and hides its own
            new ScrollBarSynchronizer(scrollPane.getVerticalScrollBar(), tableController.getVerticalScrollBar());
            // Policy 21 is VERTICAL_SCROLLBAR_NEVER.
            tableController.setVerticalScrollBarPolicy(21);
            // With wheel scrolling off, the table's wheel events reach the chart's scroll pane
            // listeners. The wheel moves the chart, and the synchronizer then moves the table.
            tableController.addMouseWheelListener(new ForwardingMouseWheelListener(this, scrollPane));
            tableController.setWheelScrollingEnabled(false);
            tableController.treeTable.setRowHeightListener((ResourceEditListener)this);
            // Applied once both sides exist, since setRowHeight and setTimeScale act on the chart
            // and the table controller together.
            setRowHeight(((Integer)Preferences.get("Schedule.rowHeight")).intValue());
            setTimeScale(((Integer)Preferences.get("Schedule.timeLineScaleMilliPerPixel")).intValue());
        }
        return splitPane;
    }
}
