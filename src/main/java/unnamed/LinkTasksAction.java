/*
 * Links the selected tasks in the table by calling linkSelectedTasks with true on the first
 * project's table controller.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class LinkTasksAction extends AbstractAction
{
  public LinkTasksAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Link Tasks");
    putValue(Action.ACTION_COMMAND_KEY, "Link Tasks");
    putValue(Action.SHORT_DESCRIPTION, "Link Tasks");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
    // The accelerator is Ctrl+F2 while the mnemonic is L, so the shortcut and the menu key differ.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK));
    putValue(Action.SMALL_ICON, Icons.linkIcon);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController tableController = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    // The controller is fetched at each press, so the action works on whichever first project
    // exists at that moment.
    tableController.linkSelectedTasks(true);
  }
}
