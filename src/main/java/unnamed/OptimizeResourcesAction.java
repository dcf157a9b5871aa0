/*
 * When performed, the Op action makes no change to the schedule; it checks licence state and may
 * disable itself. It reads the licence info, asks the solver of the first project's task tree
 * model for a pass number, and stays enabled if the licence is within 7 days or the pass number is
 * below 9.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Defines the Optimize Resources action.
 */
final class OptimizeResourcesAction extends AbstractAction
{
   public OptimizeResourcesAction(GanttPanel pnl)
   {
      super();

      putValue(Action.NAME, "Op");
      putValue(Action.ACTION_COMMAND_KEY, "Optimize Resources");
      putValue(Action.SHORT_DESCRIPTION, "Optimize Resources");
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_O));
      putValue(Action.ACCELERATOR_KEY,  KeyStroke.getKeyStroke(KeyEvent.VK_EXCLAMATION_MARK,   0));
   }

   //----------------------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      LicenseInfo license = AppPrefs.getLicenseInfo();
      MainFrame proj = JXPMain.getFirstProject();
      TaskTreeModel taskset = (TaskTreeModel)proj.getService(ManagerType.TaskTreeModel, true);
      ScheduleSolver solver = taskset.getLock();
      int pass = solver.requestPass(1);
      boolean allow = license.isWithinDays(7);
      // For example, outside the 7 days with a pass number of 9 or more, the action is disabled
      // and its tooltip becomes "Activation Required".
      if (!allow)
         allow = (pass < 9);
      if (!allow)
      {
         setEnabled(false);
         putValue(Action.SHORT_DESCRIPTION, "Activation Required");
      }
   }

}
