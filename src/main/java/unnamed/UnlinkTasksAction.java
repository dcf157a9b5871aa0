/*
 * Removes links between the selected tasks by fetching the first open project's task table
 * controller and calling its linkSelectedTasks with false. Its action command is "Un-Link
 * Chooser", while its name reads "Un-Link Tasks", and it is bound to Ctrl+Shift+F2.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Defines action to un-link selected tasks.
 */
final class UnlinkTasksAction extends AbstractAction
{

   public UnlinkTasksAction(GanttPanel pnl)
   {
      super();

      putValue(Action.NAME, "Un-Link Tasks");
      putValue(Action.ACTION_COMMAND_KEY, "Un-Link Chooser");
      putValue(Action.SHORT_DESCRIPTION, "Un-Link Tasks");
      // The modifier masks are added together, which equals their bitwise OR because each mask is
      // a separate bit.
      putValue(Action.ACCELERATOR_KEY,  KeyStroke.getKeyStroke(KeyEvent.VK_F2,   KeyEvent.CTRL_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK));
      putValue(Action.SMALL_ICON, Icons.unlinkIcon);
   }

   //----------------------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      MainFrame proj = JXPMain.getFirstProject();
      TaskTableController logic = (TaskTableController)proj.getService(ManagerType.TreeTableGUILogic, true);
      // All the work is done by the controller; this action only passes the flag.
      logic.linkSelectedTasks(false);
   }

}
