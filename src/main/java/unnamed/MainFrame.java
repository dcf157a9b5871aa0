/*
 * Main application window. buildMenus creates the View, Tools and Help menus and opens the first
 * view, and showView swaps the content pane between two editing views and two print views. The
 * static mode records which view is on screen, with -1 for none, and every switch first calls
 * releaseView to close that view's dialogs and empty the content pane. A print view is made by
 * copying the visible table and chart pieces of the matching editing view into one GridPanel held
 * by a hidden frame. layoutState marks views that missed a look-and-feel change, and showView
 * updates such a view when it is next entered.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public final class MainFrame extends JFrame implements Refreshable
{
   /**
    * One bit per view constant, 1 to 4; a set bit means that view was not on screen during the
    * last look-and-feel change and still needs its component tree updated.
    */
   private final BitFlags8 layoutState = new BitFlags8();
   /**
    * One of GanttChart, PrintMode, CalendarsResources or DoublePrintMode, or -1 while no view is
    * installed; static, so isTreeMode and isTableMode can read it without an instance.
    */
   static int mode = -1;
   /**
    * The hidden frame that holds the composite of the print view currently shown, or null.
    */
   private JFrame previewFrame;

   /**
    * Actions behind the View menu's two radio items; showView selects firstModeItem for GanttChart
    * and secondModeItem for CalendarsResources.
    */
   public final Action secondModeAction = new CalendarsResourcesAction(this);
   public final Action firstModeAction = new GanttChartAction(this);

   // The basic menus
   private final JMenu viewMenu = new JMenu(MenuBarLayout.View.toString());
   /**
    * Package-visible so the Tools menu listeners can place their dialogs relative to it.
    */
   final JMenu toolsMenu = new JMenu(MenuBarLayout.Tools.toString());
   private JRadioButtonMenuItem firstModeItem;
   private JRadioButtonMenuItem secondModeItem;
   private JMenu helpMenu;

   private JMenuItem documentationItem;
   private JMenuItem aboutItem;
   /**
    * Package-visible so SampleProjectListener can tell which of the three items fired.
    */
   JMenuItem sampleProjectAItem;
   JMenuItem sampleProjectBItem;
   JMenuItem sampleProjectCItem;

   private JMenuItem networkSettingsItem;

   // The cached service instances
   private final InstanceManager serviceRegistry = new InstanceManager(this);


   /**
    * With DO_NOTHING_ON_CLOSE the close button has no effect until buildMenus registers
    * MainWindowCloseListener, which routes closing to exitApp.
    */
   protected MainFrame()
   {
      super("MainFrame");

      // Closing is handled by the window listener
      this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

   }

   /**
    * Meant to run once after construction. It creates the menus, installs the GanttChart view,
    * sizes the frame and starts a new project, all while the undo manager is disabled.
    */
   protected final void buildMenus()
   {
      // Undo recording is switched off for the whole build, so the setup steps and the new project
      // are not recorded. The finally block turns it back on even if a step throws.
      final CompoundEditManager undoMgr = (CompoundEditManager) JXPMain.getFirstProject().getService(
            ManagerType.UndoCentral, true);
      undoMgr.enabled = false;
      try
      {
         final MainFrame frame = this;

         // Decide whether the advertisement item is disabled
         final LicenseInfo info = AppPrefs.getLicenseInfo();
         final boolean free;
         // Same license test as AdvertisementListener: free holds only when isWithinDays(7) is
         // true and the activation type is 0.
         if (info.isWithinDays(7))
            free = info.getActivationType() == 0;
         else
            free = false;

         // Build the Help menu items
         frame.helpMenu = new JMenu(MenuBarLayout.Help.toString());
         frame.helpMenu.setMnemonic('H');
         frame.documentationItem = new JMenuItem("Documentation ...");
         frame.documentationItem.setMnemonic('D');
         frame.helpMenu.add(frame.documentationItem);
         frame.helpMenu.add(new JSeparator());

         // Not available on IPM
         if (JXPMain.product == ProductEdition.IPM)
            frame.documentationItem.setEnabled(false);

         //
         //   The sub menu of sample projects
         //
         final JMenu sub = new JMenu("Sample Projects");
         frame.sampleProjectAItem = new JMenuItem(SampleProject.A_sampleProject.name());
         sub.add(frame.sampleProjectAItem);

         frame.sampleProjectBItem = new JMenuItem(SampleProject.B_sampleProject.name());
         sub.add(frame.sampleProjectBItem);

         frame.sampleProjectCItem = new JMenuItem(SampleProject.C_sampleProject.name());
         sub.add(frame.sampleProjectCItem);
         frame.helpMenu.add(sub);

         {
            // One listener serves all three items and tells them apart by comparing the event
            // source with these fields, so the fields must be assigned before any item can fire.
            final SampleProjectListener sampleProjectListener = new SampleProjectListener(frame);
            frame.sampleProjectAItem.addActionListener(sampleProjectListener);
            frame.sampleProjectBItem.addActionListener(sampleProjectListener);
            frame.sampleProjectCItem.addActionListener(sampleProjectListener);
         }

         //
         // Add the about item to the Help menu
         //
         frame.aboutItem = new JMenuItem("About ...");
         frame.aboutItem.setMnemonic('A');
         frame.helpMenu.add(frame.aboutItem);

         //
         //    DEVELOPMENT ONLY
         //
         if (VersionInfo.beta)
         {
            // Beta builds only; in other builds the Tools menu has no undo/redo item.
            final JMenuItem undoItem = new JMenuItem("Undo/Redo Dialog ...");
            undoItem.addActionListener(new UndoRedoDialogListener(frame));
            frame.toolsMenu.add(undoItem);
         }

         // Add Tools menu items now
         final JMenuItem activateItem = new JMenuItem("License Activation ...");
         activateItem.setMnemonic('L');
         activateItem.addActionListener(new LicenseActivationListener(frame));
         frame.toolsMenu.add(activateItem);

         final JMenuItem aditem = new JMenuItem("Update Advertisements ...");
         aditem.setMnemonic('U');
         // When free is true the item stays disabled and gets no listener, so
         // AdvertisementListener is attached only in the non-free case.
         if (free == true)
            aditem.setEnabled(false);
         else
            aditem.addActionListener(new AdvertisementListener(frame));
         frame.toolsMenu.add(aditem);

         frame.networkSettingsItem = new JMenuItem("Network Settings ...");
         frame.networkSettingsItem.setMnemonic('N');
         frame.networkSettingsItem.addActionListener(new NetworkSettingsListener(frame));
         frame.toolsMenu.add(frame.networkSettingsItem);

         final JMenuItem dateFormatItem = new JMenuItem("Date Formats ...");
         // The mnemonic D is also used by documentationItem, but the two items sit in different
         // menus.
         dateFormatItem.setMnemonic('D');
         dateFormatItem.addActionListener(new DateFormatListener2(frame));
         frame.toolsMenu.add(dateFormatItem);

         final JMenuItem chartOptionsItem = new JMenuItem("Options ...");
         chartOptionsItem.setMnemonic('O');
         chartOptionsItem.addActionListener(new OpenChartDialogListener(frame));
         frame.toolsMenu.add(chartOptionsItem);

         frame.toolsMenu.setMnemonic('T');

         // Add the View menu items down to the theme selector
         frame.viewMenu.setMnemonic('V');

         //  Add the radio button items
         final ButtonGroup modeGroup = new ButtonGroup();
         // Both items join one ButtonGroup, so selecting one deselects the other; showView keeps
         // the selection in step with mode.
         frame.firstModeItem = new JRadioButtonMenuItem(frame.firstModeAction);
         frame.secondModeItem = new JRadioButtonMenuItem(frame.secondModeAction);

         frame.viewMenu.add(frame.firstModeItem);
         modeGroup.add(frame.firstModeItem);

         frame.viewMenu.add(frame.secondModeItem);
         modeGroup.add(frame.secondModeItem);

         // The look-and-feel submenu exists only in beta builds.
         if (VersionInfo.beta == true)
         {
            //  Display the theme (L&F) submenu
            frame.viewMenu.add(new JSeparator());
            final JMenu themeSubmenu = new JMenu("Look&Feel");
            frame.viewMenu.add(themeSubmenu);

            // Add the installed theme items
            final UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
            final ButtonGroup themeButtonGroup = new ButtonGroup();
            // One ActionCommandListener serves every theme item, and each item's action command
            // carries the look-and-feel class name.
            final ActionCommandListener actionListener = new ActionCommandListener(frame);
            for (int i = 0; i < installed.length; i++)
            {
               final UIManager.LookAndFeelInfo look = installed[i];
               final JRadioButtonMenuItem menuitem = new JRadioButtonMenuItem();
               menuitem.setText(look.getName());
               menuitem.setActionCommand(look.getClassName());
               menuitem.addActionListener(actionListener);

               themeButtonGroup.add(menuitem);
               themeSubmenu.add(menuitem);

               // Items are matched to the active look and feel by display name, so the current
               // theme starts out selected.
               if (UIManager.getLookAndFeel().getName().equals(look.getName()))
                  menuitem.setSelected(true);
            }
         }

         //
         //    Add the listeners to the items
         //
         frame.aboutItem.addActionListener(new DelayedRefreshListener(frame));
         frame.documentationItem.addActionListener(new DocumentationListener(frame));

         //
         //  Register the Window Closing
         //
         frame.addWindowListener(new MainWindowCloseListener(frame));

         // Set the icon image, open the Gantt Chart panel and resize the frame
         frame.setIconImage(Icons.frameIcon.getImage());
         // Opens the GanttChart view (constant 1). mode starts at -1, so the same-view check does
         // not skip it. It must follow the menu construction, because showView inserts viewMenu,
         // toolsMenu and helpMenu into the view's toolbar.
         frame.showView(1, null);

         //
         //  Size the frame relative to the screen
         //
         final Dimension screenSize = frame.getToolkit().getScreenSize();
         // Dynamic layout makes AWT relayout the contents while the frame is being resized rather
         // than after the resize ends.
         frame.getToolkit().setDynamicLayout(true);
         // Width is 80% and height 70% of the screen, and either falls back to the full screen
         // size when below 800 or 600. On a 1280x720 screen w is 1024 and h is 504, which is below
         // 600, so h becomes 720.
         int w = (int) ((float) screenSize.width * 0.8f);
         int h = (int) ((float) screenSize.height * 0.7f);
         if (w < 800)
            w = screenSize.width;
         if (h < 600)
            h = screenSize.height;
         // The frame is placed at the screen's top-left corner.
         frame.setBounds(0, 0, w, h);

         //
         //  Set the dirty flags to false and start a new project
         //
         final TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
         // Both table models are marked not dirty before newProject starts the empty project,
         // still with undo recording off.
         taskTableModel.setDirty(false);
         final TreeTableModelAdapter treeTableModel = TreeTableModelAdapter.getInstance(true);
         treeTableModel.setDirty(false);
         final ProjectMenu pmenu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);
         pmenu.newProject();
      }

      //  Finally, set the undo flag back
      finally
      {
         undoMgr.enabled = true;
      }
   }

   /**
    * Looks up a manager by type in the InstanceManager bound to this frame; the caching flag is
    * passed through unchanged.
    */
   public final Object getService(final ManagerType type, final boolean caching)
   {
      return (serviceRegistry.getManager(type, caching));
   }

   /**
    * True only while the static mode is PrintMode.
    */
   public static boolean isTreeMode(final int m)
   {
      if (mode == MainFrame.PrintMode)
         return true;
      return false;
   }

   /**
    * True for both print views, PrintMode and DoublePrintMode, and false for the two editing views
    * and for -1.
    */
   public static boolean isTableMode()
   {
      switch (mode)
      {
         default:
         break;

         case PrintMode:
         case DoublePrintMode:
         return true;
      }
      return false;
   }

   //  Switches the look and feel and refreshes the open windows
   protected final void applyLookAndFeel(final String laf)
   {
      try
      {
         // Every view is first marked stale. The bit for the current view is cleared once
         // updateComponentTreeUI has refreshed it, so only views that are off screen are updated
         // later by showView.
         layoutState.setBit(CalendarsResources);
         layoutState.setBit(GanttChart);
         layoutState.setBit(PrintMode);
         layoutState.setBit(DoublePrintMode);

         UIManager.setLookAndFeel(laf);
         SwingUtilities.updateComponentTreeUI(this);

         // The current view is already updated
         if (mode >= 0)
            layoutState.clearBit(mode);

         // Updating file chooser
         final ProjectFileChooser fileChooser = ProjectFileChooser.getInstance(false);
         // The cached file chooser, file dialog and resource assignment dialog are fetched with a
         // false flag and updated only when an instance is returned.
         if (fileChooser != null)
            SwingUtilities.updateComponentTreeUI(fileChooser);

         final ProjectFileDialog fileDialog = ProjectFileDialog.getInstance(false);
         if (fileDialog != null)
            SwingUtilities.updateComponentTreeUI(fileDialog);

         final ResourceAssignmentDialog dialog = ResourceAssignmentDialog.getInstance(null, false);
         if (dialog != null)
            SwingUtilities.updateComponentTreeUI(dialog);

      }

      catch (final Exception e)
      {
         // Any failure, such as an unknown class name, is only logged, and the stale bits set
         // above stay set.
         System.err.println("ERROR: Exception: Look&Feel not set to: " + laf);
      }
   }

   /**
    * Leaves a print view for its editing view: PrintMode goes back to GanttChart and
    * DoublePrintMode to CalendarsResources. In any other mode nothing happens.
    */
   @Override
   public final void refresh()
   {
      switch (mode)
      {
         default:
         break;

         case PrintMode:
         this.showView(MainFrame.GanttChart, null);
         break;

         case DoublePrintMode:
         this.showView(MainFrame.CalendarsResources, null);
         break;
      }
   }

   /**
    * The reverse of refresh: GanttChart opens PrintMode and CalendarsResources opens
    * DoublePrintMode, passing title on to the print toolbar. Print views and -1 are ignored.
    */
   public final void enterSecondaryMode(final String title)
   {
      switch (mode)
      {
         default:
         break;

         case GanttChart:
         this.showView(MainFrame.PrintMode, title);
         break;

         case CalendarsResources:
         this.showView(MainFrame.DoublePrintMode, title);
         break;
      }
   }

   //  Take care of the switch in layout to some new view
   public final void showView(final int newmode, final String title)
   {
      // Asking for the view already shown returns at once, without radio updates or a repaint.
      if (newmode == mode)
         return;

      // Get the basic panes
      final ControlPanel ctrlPane = (ControlPanel) getService(ManagerType.ControlPanel, true);
      final JPanel contentPane = (JPanel) this.getContentPane();

      // Each branch installs its view only when releaseView returns true; a false return leaves
      // the old view and mode in place.
      if (newmode == GanttChart)
      {
         if (releaseView(mode) == true)
         {
            final TaskTableController controller = (TaskTableController) JXPMain.getFirstProject().getService(
                  ManagerType.TreeTableGUILogic, true);
            // The editing view shows its tables opaque; the print branches make them transparent
            // before copying them.
            controller.getGanttTable().setOpaque(true);
            controller.getTreeTable().setOpaque(true);

            // The two panes
            final GanttPanel ganttPanel = (GanttPanel) JXPMain.getFirstProject().getService(
                  ManagerType.GanttTableChartController, true);
            // Both tables get the same GanttPanel, cast to RowValueSetter, as their callback.
            controller.getGanttTable().setCallback((RowValueSetter) ganttPanel);
            controller.getTreeTable().setCallback((RowValueSetter) ganttPanel);

            final TreeTablePane pane = TreeTablePane.getInstance(true);
            if (pane != null)
               pane.getTable().setListener(ganttPanel);

            // The shared File, View, Tools and Help menus are inserted, in that order, into this
            // view's own toolbar panel, so both editing views carry the same menu objects.
            final ToolBarPanel menumgr = ganttPanel.getMenuBar();
            final ProjectMenu pmenu = (ProjectMenu) serviceRegistry.getManager(ManagerType.FileOperations, true);
            menumgr.insertMenu(pmenu.fileMenu);
            menumgr.insertMenu(viewMenu);
            menumgr.insertMenu(toolsMenu);
            menumgr.insertMenu(helpMenu);

            ctrlPane.setMenuToolPanel(menumgr);

            // The control panel goes north and the split pane fills the center of the pane that
            // releaseView emptied.
            contentPane.add(ctrlPane, BorderLayout.NORTH);
            contentPane.add(ganttPanel.getSplitPane(), BorderLayout.CENTER);

            mode = GanttChart;
         }

      }
      else if (newmode == CalendarsResources)
      {
         if (releaseView(mode) == true)
         {
            final ScheduleTableController controller = (ScheduleTableController) JXPMain.getFirstProject().getService(
                  ManagerType.CalTableGUILogic, true);

            controller.getPrimaryTable().setOpaque(true);
            controller.getSecondaryTable().setOpaque(true);

            // The two panes
            final SchedulePanel schedulePanel = (SchedulePanel) JXPMain.getFirstProject().getService(
                  ManagerType.ScheduleTableChartController, true);
            controller.getPrimaryTable().setCallback((RowValueSetter) schedulePanel);
            controller.getSecondaryTable().setCallback((RowValueSetter) schedulePanel);

            // Get the menu bar manager
            final ToolBarPanel toolbarPanel = schedulePanel.getMenuManager();

            // Add the main menu items
            final ProjectMenu pmenu = (ProjectMenu) serviceRegistry.getManager(ManagerType.FileOperations, true);
            toolbarPanel.insertMenu(pmenu.fileMenu);
            toolbarPanel.insertMenu(viewMenu);
            toolbarPanel.insertMenu(toolsMenu);
            toolbarPanel.insertMenu(helpMenu);

            // Add the two contents and update the contents
            ctrlPane.setMenuToolPanel(toolbarPanel);
            contentPane.add(ctrlPane, BorderLayout.NORTH);
            contentPane.add(schedulePanel.getSplitPane(), BorderLayout.CENTER);

            // Now process the data
            if (controller != null)
               controller.scheduleRefresh();
            // The schedule data is refreshed and the panel is set to view mode 0 every time this
            // view is entered, not only the first time.
            if (schedulePanel != null)
            {
               schedulePanel.setViewMode(0);
            }

            mode = CalendarsResources;
         }
      }

      else if (newmode == PrintMode)
      {
         // PrintMode copies the visible pieces of the GanttChart view (row header, task table and
         // Gantt chart with their headers) into one GridPanel and hands it to PrintView.
         if (releaseView(mode) == true)
         {
            final TaskTableController controller = (TaskTableController) JXPMain.getFirstProject().getService(
                  ManagerType.TreeTableGUILogic, true);
            controller.getGanttTable().setOpaque(false);
            controller.getTreeTable().setOpaque(false);
            // Tables are made transparent and their selections cleared before their appearance is
            // copied.
            controller.clearSelections();

            final PrintView printview = PrintView.getInstance(this, true);
            final TaskTableController registry = (TaskTableController) JXPMain.getFirstProject().getService(
                  ManagerType.TreeTableGUILogic, true);
            final RowShadeTable ganttTable = registry.getGanttTable();
            final JTableHeader header = ganttTable.getTableHeader();

            final JComponent corner = (JComponent) registry.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER);
            final JComponent rowHeader = registry.getRowHeader() == null
               ? null
               : (JComponent) registry.getRowHeader().getView();

            final TreeTablePane treePane = TreeTablePane.getInstance(true);
            final GanttPanel2 ganttPanel2 = treePane.getTable();
            final TimeLinePanel timeLineTable = ganttPanel2.getTimeScale();

            final Rectangle bounds = new Rectangle();
            final Rectangle bounds2 = new Rectangle();
            final Rectangle bounds3 = new Rectangle();

            boolean draw = false;
            boolean draw2 = false;
            boolean draw3 = false;

            // ty starts at the chart's computed height and shrinks to the smallest visible piece,
            // so every column gets the same body height. ys starts at 0 and takes the most
            // negative y among the pieces, which is how far a viewport has scrolled its view up.
            ganttPanel2.computeBounds(bounds3);

            // Set the minimum intersection of the pieces and expand as needed
            int ty = bounds3.height;
            int ys = 0;
            int scrapeYOffset = 0;
            int scrapeXOffset = 0;

            JViewport rviewport;

            // A piece counts as visible only when its viewport is wider than 20 pixels.
            // scrapeYOffset grows to the tallest header among the visible pieces.
            if ((rviewport = registry.getRowHeader()) != null && rviewport.getWidth() > 20)
            {
               draw2 = true;
               ty = Math.min(ty, rowHeader.getHeight());
               ys = Math.min(ys, rowHeader.getY());
               scrapeYOffset = Math.max(scrapeYOffset, corner.getHeight());
            }

            if ((rviewport = registry.getViewport()) != null && rviewport.getWidth() > 20)
            {
               draw = true;
               ty = Math.min(ty, ganttTable.getHeight());
               ys = Math.min(ys, ganttTable.getY());
               scrapeYOffset = Math.max(scrapeYOffset, header.getHeight());
               // The table width is clipped to its viewport width, and its x is used as a negated
               // offset below, so only the columns currently on screen are copied.
               ganttTable.getBounds(bounds);
               if (bounds.width > rviewport.getWidth())
                  bounds.width = rviewport.getWidth();
            }

            if ((rviewport = treePane.getViewport()) != null && rviewport.getWidth() > 20)
            {
               draw3 = true;
               ty = Math.min(ty, ganttPanel2.getHeight());
               ys = Math.min(ys, ganttPanel2.getY());

               scrapeYOffset = Math.max(scrapeYOffset, timeLineTable.getHeight());
               ganttPanel2.getBounds(bounds2);
               // Adding x shrinks the width when the chart is scrolled, because x is then
               // negative. For example, width 2000 at x -300 gives 1700, the part right of the
               // visible left edge.
               bounds2.width += bounds2.x;
            }

            // The GridPanel sits in a scroll pane inside a frame that is packed but not made
            // visible, which makes the components displayable. previewFrame keeps the frame so
            // releaseView can dispose it.
            final GridPanel gridPanel = new GridPanel();
            final JFrame gridFrame = new JFrame();
            previewFrame = gridFrame;
            final JScrollPane scrollpane = new JScrollPane();
            scrollpane.setViewportView(gridPanel);
            gridFrame.getContentPane().add(scrollpane, BorderLayout.CENTER);
            gridFrame.pack();

            // Columns are laid out left to right: row header at x 0, then the table, then a
            // 5-pixel gap and the chart. Headers fill the top scrapeYOffset pixels, and the bodies
            // start below them with the shared height ty.
            if (draw2 == true)
            {
               ComponentScraper scrapeComp = new ComponentScraper(corner);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(0, 0, corner.getWidth(), scrapeYOffset);
               scrapeComp.setOffset(0, 0);

               scrapeComp = new ComponentScraper(rowHeader);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(0, scrapeYOffset, corner.getWidth(), ty);
               scrapeComp.setOffset(0, -ys);

               scrapeXOffset += corner.getWidth();
            }

            if (draw == true)
            {
               bounds.height = ty;
               bounds.y = ys;

               ComponentScraper scrapeComp = new ComponentScraper(header);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, 0, bounds.width, scrapeYOffset);
               scrapeComp.setOffset(-bounds.x, 0);

               scrapeComp = new ComponentScraper(ganttTable);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, scrapeYOffset, bounds.width, bounds.height);
               scrapeComp.setOffset(-bounds.x, -bounds.y);

               scrapeXOffset += bounds.width;
            }

            if (draw3 == true)
            {
               // Gap between the table and the chart
               scrapeXOffset += 5;

               bounds2.height = ty;
               bounds2.y = ys;

               ComponentScraper scrapeComp = new ComponentScraper(timeLineTable);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, 0, bounds2.width, scrapeYOffset);
               scrapeComp.setOffset(-bounds2.x, 0);

               scrapeComp = new ComponentScraper(ganttPanel2);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, scrapeYOffset, bounds2.width, bounds2.height);
               scrapeComp.setOffset(-bounds2.x, -bounds2.y);

               scrapeXOffset += bounds2.width;
            }

            // Width is the final scrapeXOffset and height is ty + scrapeYOffset + ys. With ty 400,
            // headers 20 high and ys -100, the panel is 320 pixels high.
            gridPanel.setBounds(0, 0, scrapeXOffset, ty + scrapeYOffset + ys);
            gridPanel.setOpaque(false);
            gridPanel.gridVisible = false;
            printview.printComponent(gridPanel);

            // When a task tree model exists, the name of its root task is added to the page as
            // text.
            final TaskTreeModel treeModel = (TaskTreeModel) JXPMain.getFirstProject().getService(
                  ManagerType.TaskTreeModel, true);
            if (treeModel != null)
            {
               final TaskNode root = (TaskNode) treeModel.getRoot();
               printview.printText(root.getName());
            }

            // The toolbar for this view comes from PrintView and carries the title passed to
            // showView.
            final ToolBarPanel toolbarPanel = printview.createToolPanel(title);

            ctrlPane.setMenuToolPanel(toolbarPanel);
            contentPane.add(ctrlPane, BorderLayout.NORTH);
            contentPane.add(printview.getScrollPane(), BorderLayout.CENTER);

            mode = PrintMode;
         }
      }

      else if (newmode == DoublePrintMode)
      {
         // DoublePrintMode repeats the PrintMode steps for the CalendarsResources view, copying
         // the row header, the primary table and the schedule chart. The draw flags are 0/1 ints
         // here instead of booleans.
         if (releaseView(mode) == true)
         {
            final ScheduleTableController controller = (ScheduleTableController) JXPMain.getFirstProject().getService(
                  ManagerType.CalTableGUILogic, true);
            controller.getPrimaryTable().setOpaque(false);
            controller.getSecondaryTable().setOpaque(false);
            controller.clearSelections();

            final PrintView printview = PrintView.getInstance(this, true);
            final ScheduleTableController registry = (ScheduleTableController) JXPMain.getFirstProject().getService(
                  ManagerType.CalTableGUILogic, true);

            final RowShadeTable ganttTable = registry.getPrimaryTable();

            final JTableHeader header = ganttTable.getTableHeader();
            final JComponent corner = (JComponent) registry.getCorner(ScrollPaneConstants.UPPER_LEFT_CORNER);
            final JComponent rowHeader = registry.getRowHeader() == null
               ? null
               : (JComponent) registry.getRowHeader().getView();

            final ScheduleScrollPane scheduleScroll = ScheduleScrollPane.getInstance(true);
            final ScheduleChart schedChart = scheduleScroll.getChart();
            final TimeLinePanel timeLineTable = schedChart.getTimeScale();

            final Rectangle bounds = new Rectangle();
            final Rectangle bounds2 = new Rectangle();
            final Rectangle bounds3 = new Rectangle();

            int draw = 0;
            int draw2 = 0;
            int draw3 = 0;

            schedChart.computeBounds(bounds3);

            // Set the minimum intersection of the pieces
            int ty = bounds3.height;
            int ys = 0;
            int scrapeYOffset = 0;
            int scrapeXOffset = 0;

            JViewport rviewport;

            if ((rviewport = registry.getRowHeader()) != null && (rviewport.getWidth() > 20))
            {
               draw2 = 1;
               ty = Math.min(ty, rowHeader.getHeight());
               ys = Math.min(ys, rowHeader.getY());
               scrapeYOffset = Math.max(scrapeYOffset, corner.getHeight());
            }

            if ((rviewport = registry.getViewport()) != null && (rviewport.getWidth() > 20))
            {
               draw = 1;
               ty = Math.min(ty, ganttTable.getHeight());
               ys = Math.min(ys, ganttTable.getY());
               scrapeYOffset = Math.max(scrapeYOffset, header.getHeight());
               ganttTable.getBounds(bounds);
               if (bounds.width > rviewport.getWidth())
                  bounds.width = rviewport.getWidth();
            }

            if ((rviewport = scheduleScroll.getViewport()) != null && rviewport.getWidth() > 20)
            {
               draw3 = 1;
               ty = Math.min(ty, schedChart.getHeight());
               ys = Math.min(ys, schedChart.getY());

               scrapeYOffset = Math.max(scrapeYOffset, timeLineTable.getHeight());
               schedChart.getBounds(bounds2);
               bounds2.width += bounds2.x;
            }

            final GridPanel gridPanel = new GridPanel();
            final JFrame gridFrame = new JFrame();
            previewFrame = gridFrame;
            final JScrollPane scrollpane = new JScrollPane();
            scrollpane.setViewportView(gridPanel);
            gridFrame.getContentPane().add(scrollpane, BorderLayout.CENTER);
            gridFrame.pack();

            if (draw2 == 1)
            {
               ComponentScraper scrapeComp = new ComponentScraper(corner);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(0, 0, corner.getWidth(), scrapeYOffset);
               scrapeComp.setOffset(0, 0);

               scrapeComp = new ComponentScraper(rowHeader);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(0, scrapeYOffset, corner.getWidth(), ty);
               scrapeComp.setOffset(0, -ys);

               scrapeXOffset += corner.getWidth();
            }

            if (draw == 1)
            {
               bounds.height = ty;
               bounds.y = ys;

               ComponentScraper scrapeComp = new ComponentScraper(header);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, 0, bounds.width, scrapeYOffset);
               scrapeComp.setOffset(-bounds.x, 0);

               scrapeComp = new ComponentScraper(ganttTable);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, scrapeYOffset, bounds.width, bounds.height);
               scrapeComp.setOffset(-bounds.x, -bounds.y);

               scrapeXOffset += bounds.width;
            }

            if (draw3 == 1)
            {
               // Gap between the table and the chart
               scrapeXOffset += 5;

               bounds2.height = ty;
               bounds2.y = ys;

               // paint timeline chart
               ComponentScraper scrapeComp = new ComponentScraper(timeLineTable);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, 0, bounds2.width, scrapeYOffset);
               scrapeComp.setOffset(-bounds2.x, 0);

               scrapeComp = new ComponentScraper(schedChart);
               gridPanel.add(scrapeComp);
               scrapeComp.setBounds(scrapeXOffset, scrapeYOffset, bounds2.width, bounds2.height);
               scrapeComp.setOffset(-bounds2.x, -bounds2.y);

               scrapeXOffset += bounds2.width;
            }

            gridPanel.setBounds(0, 0, scrapeXOffset, ty + (scrapeYOffset) + ys);
            gridPanel.setOpaque(false);
            gridPanel.gridVisible = false;
            printview.printComponent(gridPanel);

            final TaskTreeModel treeModel = (TaskTreeModel) JXPMain.getFirstProject().getService(
                  ManagerType.TaskTreeModel, true);
            if (treeModel != null)
            {
               final TaskNode root = (TaskNode) treeModel.getRoot();
               printview.printText(root.getName());
            }

            final ToolBarPanel toolbarPanel = printview.createToolPanel(title);

            ctrlPane.setMenuToolPanel(toolbarPanel);
            contentPane.add(ctrlPane, BorderLayout.NORTH);
            contentPane.add(printview.getScrollPane(), BorderLayout.CENTER);

            mode = DoublePrintMode;
         }
      }

      // Select the radio item of the current view
      switch (mode)
      {
         default:
         break;

         // This also runs after a refused switch and puts the radio selection back on the view
         // still shown. In print views the selection is left as it was.
         case GanttChart:
         firstModeItem.setSelected(true);
         break;

         case CalendarsResources:
         secondModeItem.setSelected(true);
         break;
      }

      // Force current Look&Feel if necessary
      if (mode >= 0 && layoutState.getBit(mode))
      {
         // A view marked stale by applyLookAndFeel gets its UI updated once on entry, and then its
         // bit is cleared.
         SwingUtilities.updateComponentTreeUI(this);
         layoutState.clearBit(mode);
      }

      // Revalidation is needed because components were removed and added after the frame was laid
      // out.
      contentPane.revalidate();
      contentPane.repaint();
   }

   //  Erase everything and clean up for transition from / to print mode and editing mode
   private boolean releaseView(final int m)
   {
      // Returns false only when the CalendarsResources schedule editor refuses to close. Otherwise
      // it closes the current view's dialogs, sets mode to -1 and empties the content pane.
      final JPanel contentPane = (JPanel) this.getContentPane();

      // For -1 or an unknown value nothing is closed; with mode already -1, the pane is still
      // emptied below.
      switch (m)
      {
         default:
         break;

         case GanttChart:
         {
            // Each dialog is fetched with a false flag and acted on only when it exists and is
            // showing.
            final ResourceAssignmentDialog dialog = ResourceAssignmentDialog.getInstance(null, false);
            if (dialog != null && dialog.isShowing())
               dialog.release();

            final TimeLineFormatDialog itemlineDialog = TimeLineFormatDialog.getInstance(null, false);
            if (itemlineDialog != null && itemlineDialog.isShowing())
               itemlineDialog.close();

            final DateFormatDialog dateFormatDialog = DateFormatDialog.getInstance();
            if (dateFormatDialog != null && dateFormatDialog.isShowing())
               dateFormatDialog.close();

            mode = -1;
         }

         break;

         case CalendarsResources:
         {

            //
            //  If the schedule editor is still showing, ask it to close
            //
            final ScheduleEditorDialog scheduleEditor = ScheduleEditorDialog.getInstance(null, false);

            if (scheduleEditor != null && scheduleEditor.isShowing())
            {
               // confirmClose(true) lets the editor decide. A false result stops the switch with
               // mode unchanged, so showView keeps the current view.
               final boolean doAction = scheduleEditor.confirmClose(true);

               // Stay in the current view when closing was refused
               if (doAction == false)
                  return (false);
            }

            final TimeLineFormatDialog itemlineDialog = TimeLineFormatDialog.getInstance(null, false);
            if (itemlineDialog != null && itemlineDialog.isShowing())
               itemlineDialog.close();

            final DateFormatDialog dateFormatDialog = DateFormatDialog.getInstance();
            if (dateFormatDialog != null && dateFormatDialog.isShowing())
               dateFormatDialog.close();

            mode = -1;
         }

         break;

         case PrintMode:
         case DoublePrintMode:
         {
            // Leaving a print view clears the PrintView page and disposes the hidden preview frame
            // along with the copied components.
            final PrintView pview = PrintView.getInstance(this, false);
            if (pview != null)
            {
               pview.clearPage();
            }
            if (previewFrame != null)
            {
               previewFrame.dispose();
               previewFrame = null;
            }

            mode = -1;
         }

         break;
      }

      // Every handled case sets mode to -1, so the pane is emptied for all four views and for the
      // initial -1.
      if (mode < 0)
         contentPane.removeAll();
      return (true);
   }

   /**
    *    Saves the preferences and exits unless the user cancels
    */
   public final void exitApp()
   {
      // Save prefs and confirm with any unsaved project data
      AppPrefs.saveAll();

      // Preferences are already saved at this point, even if the user cancels next; confirmSave
      // asks about unsaved project data.
      final ProjectMenu pmenu = (ProjectMenu) getService(ManagerType.FileOperations, true);
      final int state = pmenu.confirmSave();
      // Only YES and NO go on to exit. Any other result, such as cancel or a closed prompt,
      // returns and keeps the application running.
      switch (state)
      {
         default:
         return;

         case JOptionPane.YES_OPTION:
         case JOptionPane.NO_OPTION:
         break;
      }

      // Close up shop and exit
      System.exit(0);
   }

   // Controls for the layout changes
   public static final int GanttChart = 1;
   /**
    * These values are also bit positions in layoutState and case labels in showView. In mode, -1
    * means no view, and applyLookAndFeel sets bits 1 through 4.
    */
   public static final int CalendarsResources = 3;
   public static final int PrintMode = 2;
   public static final int DoublePrintMode = 4;
}
