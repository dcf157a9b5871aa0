/*
 * Inserts new task rows by calling insertNewRows on the first project's task table controller.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class NewTaskAction extends AbstractAction
{
  public NewTaskAction(GanttPanel panel)
  {
    // No small icon is set, so menu items and buttons built from this action show only the name.
    this.putValue(Action.NAME, "New Task(s)");
    this.putValue(Action.ACTION_COMMAND_KEY, "New Task(s)");
    this.putValue(Action.SHORT_DESCRIPTION, "New Task(s)");

    this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
    // The accelerator is the bare Insert key; modifier mask 0 means no Shift, Ctrl or Alt.
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    ganttPanel.insertNewRows();
  }
}
