/*
 * Deletes the selected task rows by calling deleteSelected on the first project's task table
 * controller. The controller is fetched again on every invocation.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class DeleteTaskAction extends AbstractAction
{
  public DeleteTaskAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Delete Task(s)");
    putValue(Action.ACTION_COMMAND_KEY, "Delete Task(s)");
    putValue(Action.SHORT_DESCRIPTION, "Delete Task(s)");
    putValue(Action.SMALL_ICON, Icons.deleteIcon);
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
    // The accelerator is the bare Delete key; the modifier mask 0 means no Shift, Ctrl or Alt is
    // needed.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    ganttPanel.deleteSelected();
  }
}
