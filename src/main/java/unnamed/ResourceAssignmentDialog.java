/*
 * Keeps one non-modal resource assignment dialog, reached through a weak reference. getInstance
 * returns the cached dialog or builds a new one. showAt fills it with the schedule panel's split
 * pane and places it, and release hides and disposes it when its window is closed. Only a weak
 * reference is held, so the dialog can be collected once nothing else refers to it, and the next
 * getInstance call with create set to true then builds a fresh one.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class defines the resource assignment dialog.
 */
public final class ResourceAssignmentDialog extends JDialog
{
   private boolean                           pending = false;
   /**
    * Weak, so this cache by itself does not keep a disposed dialog alive.
    */
   private static WeakReference              cachedInstance = null;

   //----------------------------------------------------------------------------

   private ResourceAssignmentDialog(Frame parent, boolean showing)
   {
      // Non-modal, so the user can keep working in the main window while the dialog is open.
      super(parent, "Resource Assignment", false);

      // Add window listener.
      addWindowListener(new DialogCloseListener(this));

      setBounds(0, 0, 450, 300);
      // The window close is handled by DialogCloseListener, which calls release.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
   }

   //----------------------------------------------------------------------------

   public static ResourceAssignmentDialog getInstance(Frame parent, boolean create)
   {
      ResourceAssignmentDialog dlg = null;

      // Get dialog instance.
      if (cachedInstance != null)
         dlg = (ResourceAssignmentDialog)cachedInstance.get();
      // With create set to false, null is returned when no live dialog exists.
      if (dlg == null && create)
      {
         dlg = new ResourceAssignmentDialog(parent, false);
         cachedInstance = new WeakReference(dlg);
      }

      return dlg;
   }

   //----------------------------------------------------------------------------

   public final void showAt(Rectangle bounds)
   {
      // Set the dialog's content pane to show the schedule panel.
      JPanel contentPane = (JPanel)getContentPane();
      // The content pane is cleared first so that repeated calls do not add the split pane twice.
      contentPane.removeAll();
      SchedulePanel panel = (SchedulePanel)JXPMain.getFirstProject()
         .getService(ManagerType.ScheduleTableChartController, true);
      contentPane.add(panel.getSplitPane(), BorderLayout.CENTER);

      // Position the dialog.
      if (bounds == null || bounds.isEmpty())
         setBounds(20, 20, 300, 250);
      else
         setBounds(bounds);

      // Set the panel's view mode.
      panel.setViewMode(1);

      // If the calendar table logic exists, refresh it.
      MainFrame proj = JXPMain.getFirstProject();
      // The refresh runs only if this controller is returned; the call passes false, and a null
      // result skips it.
      ScheduleTableController logic = (ScheduleTableController)proj.getService(ManagerType.CalTableGUILogic, false);
      if (logic != null)
         logic.scheduleRefresh();
   }

   //----------------------------------------------------------------------------

   public final void release()
   {
      // Hides the dialog before disposing it.
      setVisible(false);
      dispose();
      // Call the GC.
      java.lang.System.gc();
   }
}
