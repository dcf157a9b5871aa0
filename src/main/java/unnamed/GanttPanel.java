package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The GanttPanel class manages the actions, menus and tool bars used for working with the project data,
 * and builds the split pane holding the task table and the timeline. It implements the
 * <code>ResourceEditListener</code> and <code>RowValueSetter</code> interfaces so that it is told when a row
 * height changes or a row value is to be edited in the task dialog.
 */
public final class GanttPanel implements ResourceEditListener, RowValueSetter
{
  /**
   * Action to cut the selected rows or cells.
   */
  private Action cutAction;

  /**
   * Action to copy the selected rows or cells.
   */
  private Action copyAction;

  /**
   * Action to paste rows or cells into the table.
   */
  private Action pasteAction;

  /**
   * Action to fill the selected cells upwards.
   */
  private Action fillUpAction;

  /**
   * Action to fill the selected cells downwards.
   */
  private Action fillDownAction;

  /**
   * Action to expand tasks in the table.
   */
  private Action expandTaskAction;

  /**
   * Action to collapse tasks in the table.
   */
  private Action collapseTaskAction;

  /**
   * Action to indent the selected tasks.
   */
  private Action indentTaskAction;

  /**
   * Action to outdent the selected tasks.
   */
  private Action outdentTaskAction;

  /**
   * Action to link the selected tasks.
   */
  private Action linkTasksAction;

  /**
   * Action placed next to the link tasks action in the Edit menu and the edit tool bar.
   */
  private Action linkToolAction;

  /**
   * Action to insert new tasks.
   */
  private Action newTaskAction;

  /**
   * Action to delete the selected tasks in the table.
   */
  private Action deleteAction;

  /**
   * Action shown on the file tool bar.
   */
  private Action toolbarAction;

  /**
   * Action shown on the edit tool bar.
   */
  private Action pasteToolAction;

  /**
   * Shared window listener that switches the edit mode when the window is activated or closed.
   */
  public final WindowAdapter windowListener = new WindowActivationHandler(this);

  /**
   * The current edit mode: <code>0</code> while editing is active and <code>-1</code> while inactive.
   */
  private static int editMode = -1;

  /**
   * Visual component showing the left and right hand GanttPanel contents.
   */
  private JSplitPane splitPane = null;

  /**
   * Visual component containing the menu bar and the tool bars.
   */
  private ToolBarPanel menuBar = null;

  /**
   * Visual component containing the Edit menu.
   */
  private JMenu editMenu;

  /**
   * The Insert menu holds one item for the new task action. getMenuBar adds this menu to the menu
   * bar before the Edit menu.
   */
  private JMenu insertMenu;
  private JMenuItem insertMenuItem;

  /**
   * The toolbar object that will contain the actions that are for file operations.
   */
  private JToolBar fileToolBar;
  /**
   * These four buttons are filled from the file operations service's actions in the constructor,
   * and their mnemonics are cleared there.
   */
  private JButton openButton;
  private JButton saveButton;
  private JButton printButton;
  private JButton exportButton;

  /**
   * The toolbar object that will contain the actions for editing the table.
   */
  private JToolBar editToolBar;
  /**
   * Edit tool bar buttons are kept in fields so their mnemonics can be cleared right after they
   * are added.
   */
  private JButton indentButton;
  private JButton outdentButton;
  private JButton linkButton;
  private JButton extraButton;
  private JButton mappedButton;

  /**
   * The constructor creates and the initializes the internal state of this tool class.
   */
  public GanttPanel()
  {
    //-- Actions to use for editing the row values.
    getCutAction();
    // The getters create the shared actions now because the menus and tool bars below read the
    // fields directly, and the fields must not be null by then.
    getCopyAction();
    getPasteAction();
    getFillUpAction();
    getFillDownAction();
    getDeleteAction();
    getExpandTaskAction();
    getCollapseTaskAction();
    getIndentTaskAction();
    getOutdentTaskAction();
    // The two link actions have no getters, so they are created only here.
    if (linkTasksAction == null)
    {
      linkTasksAction = new LinkTasksAction(this);
    }
    if (linkToolAction == null)
    {
      linkToolAction = new UnlinkTasksAction(this);
    }
    toolbarAction = new AssignResourcesAction(this);

    //-- Edit menu for the table actions.
    editMenu = new JMenu(MenuBarLayout.Edit.toString());
    editMenu.setMnemonic(KeyEvent.VK_E);
    editMenu.add(cutAction);
    editMenu.add(copyAction);
    editMenu.add(pasteAction);
    editMenu.addSeparator();
    editMenu.add(fillUpAction);
    editMenu.add(fillDownAction);
    editMenu.add(deleteAction);
    editMenu.addSeparator();
    editMenu.add(indentTaskAction);
    editMenu.add(outdentTaskAction);
    editMenu.addSeparator();
    // Undo and redo are also added to the edit tool bar further down.
    editMenu.add(UndoRedoActions.getUndoAction());
    editMenu.add(UndoRedoActions.getRedoAction());
    editMenu.addSeparator();
    editMenu.add(linkTasksAction);
    editMenu.add(linkToolAction);

    insertMenu = new JMenu(MenuBarLayout.Insert.toString());
    insertMenu.setMnemonic(KeyEvent.VK_I);
    getNewTaskAction();
    insertMenuItem = new JMenuItem(newTaskAction);
    insertMenu.add(insertMenuItem);

    //-- File toolbar for "file open/save" actions.
    fileToolBar = new JToolBar();
    fileToolBar.setFloatable(false);
    // The first project must already exist when this panel is built. Its file operations service
    // is cast to ProjectMenu and supplies the file tool bar actions.
    MainFrame menuOwner = JXPMain.getFirstProject();

    ProjectMenu menu = (ProjectMenu) menuOwner.getService(ManagerType.FileOperations, true);

    openButton = fileToolBar.add(menu.newAction);
    saveButton = fileToolBar.add(menu.openAction);
    printButton = fileToolBar.add(menu.saveAction);
    exportButton = fileToolBar.add(menu.reloadAction);
    // A tool bar button built from an Action takes over the action's mnemonic. Clearing it leaves
    // the Alt key mnemonics to the menus.
    openButton.setMnemonic(0);
    saveButton.setMnemonic(0);
    printButton.setMnemonic(0);
    exportButton.setMnemonic(0);

    // Put the toolbar buttons onto the merged tool bar.
    fileToolBar.addSeparator();
    fileToolBar.add(toolbarAction);
    fileToolBar.addSeparator();

    // The load button is added only when VersionInfo.beta is set.
    if (VersionInfo.beta)
    {
      fileToolBar.add(menu.getLoadButton());
    }

    //-- Edit toolbar for edit action buttons.
    editToolBar = new JToolBar();
    editToolBar.setFloatable(false);
    // The two mode actions come from the MainFrame fetched above and open the edit tool bar.
    editToolBar.add(menuOwner.firstModeAction);
    editToolBar.add(menuOwner.secondModeAction);
    editToolBar.addSeparator();

    editToolBar.add(getPasteToolAction());

    editToolBar.addSeparator();
    outdentButton = editToolBar.add(outdentTaskAction);
    indentButton = editToolBar.add(indentTaskAction);
    outdentButton.setMnemonic(0);
    indentButton.setMnemonic(0);

    editToolBar.addSeparator();
    linkButton = editToolBar.add(linkTasksAction);
    linkButton.setMnemonic(0);
    editToolBar.add(linkToolAction);
    // The ".." button is handed to a LinkMenu, which is not kept in a field here. Its tool tip
    // names it as the link creation type control.
    JButton linkTypeHolder = new JButton("..");
    linkTypeHolder.setToolTipText("Link Creation Type");
    new LinkMenu(linkTypeHolder);
    editToolBar.add(linkTypeHolder);
    editToolBar.addSeparator();

    extraButton = editToolBar.add(UndoRedoActions.getUndoAction());
    mappedButton = editToolBar.add(UndoRedoActions.getRedoAction());
    extraButton.setMnemonic(0);
    mappedButton.setMnemonic(0);
  }

  /**
   * Switches the edit mode. Mode <code>0</code> disables the menu bar, the task table and the popup menu;
   * mode <code>-1</code> enables them again.
   */
  final void setEditMode(int modenumber)
  {
    // Asking for the current mode returns before the undo manager is touched. This keeps the open
    // compound edit from being ended and restarted.
    if (modenumber == editMode)
    {
      return;
    }
    // Both services are looked up from the first project on every call.
    CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.
      UndoCentral, true);
    TaskTableController taskController = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    RowShadeTable ganttTable = taskController.getGanttTable();
    JPopupMenu popupMenu = taskController.getHeaderPopup();
    ganttTable.getModel();
    int oldMode = editMode;
    TreeTablePane tableReport = TreeTablePane.getInstance(true);
    // Only 0 and -1 are handled. Any other value fetches the services, changes nothing and leaves
    // editMode as it was.
    switch (modenumber)
    {
      case 0:
        {
          // editMode is static, so the mode is shared by every GanttPanel instance.
          editMode = 0;

          // -- End any compound edits that may not have been ended by an action.
          undoManager.endCompoundEdit();
          // Pending edits are closed first. A new compound edit is then begun with a one day stop
          // delay (TimeUnit.DAY in milliseconds), so the next changes collect into it.
          undoManager.setStopDelay((int) TimeUnit.DAY.getMillis());
          // -- Start a new compound edit for store the next change edits.
          undoManager.beginCompoundEdit();

          // In mode 0 the menu bar, the task table and its popup are disabled, the timeline table
          // tracks, and the task controller is set to mode 0.
          getMenuBar().setEnabled(false);
          ganttTable.setEnabled(false);
          tableReport.getTable().setReadOnly(true);
          taskController.setSelectionMode3(0);
          // The popup menu may be null and is then skipped; the -1 branch does the same.
          if (popupMenu != null)
          {
            popupMenu.setEnabled(false);
          }
          break;
        }
      case -1:
        {
          editMode = -1;

          // Leaving edit mode only ends the compound edit. No new one is begun, and the stop delay
          // drops back to 600.
          undoManager.endCompoundEdit();
          undoManager.setStopDelay(600);

          getMenuBar().setEnabled(true);
          ganttTable.setEnabled(true);
          taskController.setSelectionMode3(2);
          // Setting the synchronizer's index to -1 clears the remembered selection.
          taskController.scrollLinker.setSelectedIndex( -1);

          tableReport.getTable().setReadOnly(false);
          tableReport.getTable().setEnabled(true);
          tableReport.getTable().setHeaderEnabled(true);

          if (popupMenu != null)
          {
            popupMenu.setEnabled(true);
          }
        }
    }
  }

  /**
   * Shared method to return the top frame that contains the task manager interface.
   * @return the main application frame.
   */
  public final JFrame getFrame()
  {
    // Returns null until getMenuBar has built the menu bar and that bar sits in a root pane whose
    // parent is a JFrame.
    JFrame appFrame = null;
    if (menuBar != null)
    {
      JRootPane rootPane = menuBar.getRootPane();
      if (rootPane != null)
      {
        Container pdata = rootPane.getParent();
        if ( (pdata != null) &&
            (pdata instanceof JFrame))
        {
          appFrame = (JFrame) pdata;
        }
      }
    }
    return appFrame;
  }

  //------------------------------------------------------------------------------------------------------------------
  // Interface implementation methods.
  //------------------------------------------------------------------------------------------------------------------
  /**
   * Opens the task dialog for the task in the given row and selects the given value in it.
   */
  @Override
  public final void setRowValue(int rowIndex, Object newValue)
  {
    TaskTableModel tableModel = TaskTableModel.getInstance(true);
    TaskNode rowData = (TaskNode) tableModel.getTask(rowIndex);

    // If getTask returns null for the index, this call does nothing.
    if (rowData != null)
    {
      TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
        TreeTableGUILogic, true);
      TaskDialog dialog = TaskDialog.getInstance(this, true);
      if (dialog == null)
      {
        // A null dialog is reported with a beep and an error box, and nothing is edited.
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, "The dialog is null; wierd!!!!", "Error Editing Selection",
          JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        // -- Next make sure there is not already an edit pending!
        if (dialog.hasUnappliedChanges())
        {
          // While the dialog still holds unapplied changes, the new row is not loaded. Instead the
          // row last recorded by the synchronizer is reselected and the dialog is shown with its
          // pending edits.
          TreeTablePane tableReport = TreeTablePane.getInstance(true);
          int oldMillis = ganttPanel.scrollLinker.selectedIndex;
          // -- Select the previously selected row again.
          tableReport.getTable().selectRow(oldMillis);

          // -- Show the dialog with its pending edits.
          dialog.showAndWarnIfPending();
        }
        else
        {
          dialog.loadTask(rowData);
          dialog.selectObject(newValue);

          ganttPanel.scrollLinker.setSelectedIndex(rowIndex);
          TreeTablePane tableReport = TreeTablePane.getInstance(true);
          int oldMillis = tableReport.getTable().getSelectedRow();
          if (oldMillis != rowIndex)
          {
            // -- Select the edited row.
            tableReport.getTable().selectRow(rowIndex);
          }

          // A dialog that is already visible stays where it is, is kept centered on screen and is
          // raised.
          if (dialog.isShowing())
          {
            Rectangle dialogRect = dialog.getBounds();
            WindowPlacer.keepCenterOnScreen(dialogRect);
            dialog.setBounds(dialogRect);
            dialog.toFront();
          }
          else
          {
            // -- Place the window at the location of the table pane.
            try
            {
              // A hidden dialog is placed with its top-left corner at the table pane's screen
              // position. getLocationOnScreen throws if the pane is not showing; that exception is
              // swallowed and the dialog opens at its current bounds.
              Rectangle rowRect = dialog.getBounds();
              TreeTablePane locationPane = TreeTablePane.getInstance(true);
              Point location = locationPane.getLocationOnScreen();
              rowRect.x = location.x;
              rowRect.y = location.y;
              WindowPlacer.placeWindowAt(dialog, rowRect, SwingConstants.NORTH_WEST, 0, 0);
            }
            catch (Exception unexpected)
            {
              // Skip the bounds...
            }
            dialog.setVisible(true);
          }
        }
      }
    }
  }

  /**
   * Applies a new row height to both tables and stores it in the preferences.
   */
  @Override
  public final void setRowHeight(int newHeight)
  {
    TreeTablePane tableReport = TreeTablePane.getInstance(true);
    int oldHeight = tableReport.getTable().getRowHeight();
    // If the height is unchanged, neither table nor the preferences are touched.
    if (newHeight != oldHeight)
    {
      tableReport.getTable().setRowHeight(newHeight);

      TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
        TreeTableGUILogic, true);
      // The task controller and its row header table both get the new height, so their rows match
      // the timeline rows.
      ganttPanel.setRowHeight(newHeight);
      ganttPanel.rowHeaderTable.setRowHeight(newHeight);
      // The height is stored as an Integer under "Gantt.rowHeight", and getSplitPane casts it back
      // to Integer when restoring.
      Preferences.put("Gantt.rowHeight", new Integer(newHeight));
    }
  }

  /**
   * Method to get the timeline scale in milliseconds per pixel.
   *
   * @return the number of milliseconds per pixel of the timeline.
   */
  public static int getTimeScale()
  {
    TreeTablePane tableReport = TreeTablePane.getInstance(true);
    TimeLinePanel timeReport = tableReport.getTable().getTimeScale();

    return timeReport.getUnitPixels();
  }

  //------------------------------------------------------------------------------------------------------------------
  // Action accesssor methods.
  //------------------------------------------------------------------------------------------------------------------
  /**
   * Used by the cut action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the cut operation.
   */
  public final Action getCutAction()
  {
    // Each action is created once and reused. Every menu item and button built from it therefore
    // shares its enabled state and properties.
    if (cutAction == null)
    {
      cutAction = new CutAction(this);
    }
    return cutAction;
  }

  /**
   * Used by the copy action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the copy operation.
   */
  public final Action getCopyAction()
  {
    if (copyAction == null)
    {
      copyAction = new CopyAction(this);
    }
    return copyAction;
  }

  /**
   * Used by the paste action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the paste operation.
   */
  public final Action getPasteAction()
  {
    if (pasteAction == null)
    {
      pasteAction = new PasteAction(this);
    }
    return pasteAction;
  }

  /**
   * Used by the fillUp action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the fillUp operation.
   */
  public final Action getFillUpAction()
  {
    if (fillUpAction == null)
    {
      fillUpAction = new FillUpAction(this);
    }
    return fillUpAction;
  }

  /**
   * Used by the fillDown action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the fillDown operation.
   */
  public final Action getFillDownAction()
  {
    if (fillDownAction == null)
    {
      fillDownAction = new FillDownAction(this);
    }
    return fillDownAction;
  }

  /**
   * Used by the expand task action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the expand task operation.
   */
  public final Action getExpandTaskAction()
  {
    if (expandTaskAction == null)
    {
      expandTaskAction = new ExpandTaskAction(this);
    }
    return expandTaskAction;
  }

  /**
   * Used by the collapse task action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the collapse task operation.
   */
  public final Action getCollapseTaskAction()
  {
    if (collapseTaskAction == null)
    {
      collapseTaskAction = new CollapseTaskAction(this);
    }
    return collapseTaskAction;
  }

  /**
   * Used by the indent action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the indent operation.
   */
  public final Action getIndentTaskAction()
  {
    if (indentTaskAction == null)
    {
      indentTaskAction = new IndentTaskAction(this);
    }
    return indentTaskAction;
  }

  /**
   * Used by the outdent action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the outdent operation.
   */
  public final Action getOutdentTaskAction()
  {
    if (outdentTaskAction == null)
    {
      outdentTaskAction = new OutdentTaskAction(this);
    }
    return outdentTaskAction;
  }

  /**
   * Used by the delete action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the delete operation.
   */
  public final Action getDeleteAction()
  {
    if (deleteAction == null)
    {
      deleteAction = new DeleteTaskAction(this);
    }
    return deleteAction;
  }

  /**
   * Used by the newTask action to get the listener to execute when invoked.
   *
   * @return an action listener object for handling the newTask operation.
   */
  public final Action getNewTaskAction()
  {
    if (newTaskAction == null)
    {
      newTaskAction = new NewTaskAction(this);
    }
    return newTaskAction;
  }

  /**
   * Used to access the edit tool bar action, creating it when needed.
   * @return the edit tool bar action.
   */
  public final Action getPasteToolAction()
  {
    if (pasteToolAction == null)
    {
      pasteToolAction = new OptimizeResourcesAction(this);
    }
    return pasteToolAction;
  }

  //------------------------------------------------------------------------------------------------------------------
  // Action menu construction methods.
  //------------------------------------------------------------------------------------------------------------------
  /**
   * Shared method to get the menu bar for the application.
   */
  public final ToolBarPanel getMenuBar()
  {
    // The menu bar is built once, on the first call, from the tool bars and menus made in the
    // constructor. setEditMode calls this method, so that call may be the one that builds it.
    if (menuBar == null)
    {
      menuBar = new ToolBarPanel(new JMenuBar(), fileToolBar, editToolBar);
      menuBar.insertMenu(insertMenu);
      menuBar.insertMenu(editMenu);
    }
    return menuBar;
  }

  //------------------------------------------------------------------------------------------------------------------
  // GUI component construction methods.
  //------------------------------------------------------------------------------------------------------------------

  /**
   * Creates the split pane that contains left and right components for the Gantt report.
   * @return the root pane that contains the task manager.
   */
  public final JSplitPane getSplitPane()
  {
    // The pane is built once, so the listeners and synchronizer below are attached only once.
    if (splitPane == null)
    {
      // -- The split pane will hold the table on the left and the timeline on the right.
      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

      TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
        TreeTableGUILogic, true);
      TreeTablePane tableReport = TreeTablePane.getInstance(true);

      // -- Set the table and timeline panels into the split pane.
      splitPane.setLeftComponent(ganttPanel);
      splitPane.setRightComponent(tableReport);
      // The divider starts 350 pixels from the left edge.
      splitPane.setDividerLocation(350);

      // -- Minimum size for both components.
      Dimension smallest = new Dimension(10, 30);
      // The small 10x30 minimum lets the divider move almost to either edge.
      ganttPanel.setMinimumSize(smallest);
      tableReport.setMinimumSize(smallest);

      // -- Scroll bar synchronizer.
      new ScrollBarSynchronizer(tableReport.getVerticalScrollBar(), ganttPanel.getVerticalScrollBar());
      // The task table's own vertical scroll bar is hidden and tied to the timeline's bar, so the
      // timeline's bar scrolls both sides.
      ganttPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      // -- Forward the wheel events of the table to the timeline.
      ganttPanel.addMouseWheelListener(new ForwardingWheelListener(this, tableReport));
      // Wheel scrolling on the task table is turned off and its wheel events are handed to the
      // timeline pane's listeners instead, so both sides move together.
      ganttPanel.setWheelScrollingEnabled(false);

      // The row height listener is registered before the saved height is applied below.
      ganttPanel.treeTable.setRowHeightListener( (ResourceEditListener) this);

      // -- Set the row height from preferences
      int savedHeight = ( (Integer) Preferences.get("Gantt.rowHeight")).intValue();
      // "Gantt.rowHeight" must exist and hold an Integer; otherwise the cast or unboxing above
      // throws before any height is applied.
      this.setRowHeight(savedHeight);

      // -- Set the time line scale from property file.
      int milliPerPixel = ( (Integer) Preferences.get("Gantt.timeLineScaleMilliPerPixel")).intValue();
      TreeTablePane tableReport2 = TreeTablePane.getInstance(true);
      TimeLinePanel timeReport = tableReport2.getTable().getTimeScale();
      // The scale preference must also exist as an Integer. The scale is set only when it differs
      // from getUnitPixels.
      if (timeReport.getUnitPixels() != milliPerPixel)
      {
        timeReport.setMilliPerPixel(milliPerPixel);
      }
    }
    return splitPane;
  }
}
