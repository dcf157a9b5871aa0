/*
 * Outdents the selected task rows: the action fetches the task table controller of the first open
 * project and calls its outdentSelected. It is bound to Alt+Shift+O and has the mnemonic O.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Defines action to outdent the currently selected task.
 */
final class OutdentTaskAction extends AbstractAction
{

   public OutdentTaskAction(GanttPanel pnl)
   {
      super();

      putValue(Action.NAME, "Outdent Task(s)");
      putValue(Action.ACTION_COMMAND_KEY, "Outdent Task(s)");
      putValue(Action.SHORT_DESCRIPTION, "Outdent Task(s)");
      putValue(Action.SMALL_ICON, Icons.outdentIcon);
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_O));
      // The modifier masks are added together; each is a distinct bit, so the sum equals their
      // bitwise OR.
      putValue(Action.ACCELERATOR_KEY,  KeyStroke.getKeyStroke(KeyEvent.VK_O,   KeyEvent.ALT_DOWN_MASK + KeyEvent.SHIFT_DOWN_MASK));
   }

   //----------------------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      MainFrame proj = JXPMain.getFirstProject();
      TaskTableController logic = (TaskTableController)proj.getService(ManagerType.TreeTableGUILogic, true);
      logic.outdentSelected();
   }

}
