/*
 * Collapses the selected rows of the task tree table by calling the first project's table
 * controller service. A one-shot "AllTasks" flag is read on each call and passed through to the
 * controller. It is then reset to false.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CollapseTaskAction extends AbstractAction
{
  public CollapseTaskAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Collapse Task");
    putValue(Action.ACTION_COMMAND_KEY, "Collapse Task");
    putValue(Action.SHORT_DESCRIPTION, "Collapse Task");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK));
    putValue(Action.SMALL_ICON, Icons.expandCollapseIcon);
    putValue("AllTasks", Boolean.FALSE);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    // A caller may set "AllTasks" to TRUE just before firing. Because the value is reset to false
    // at the end, that choice lasts for one invocation only.
    Boolean allTasks = (Boolean) getValue("AllTasks");
    if (allTasks == null)
    {
      allTasks = Boolean.FALSE;
    }
    TaskTableController tableController = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    tableController.collapseSelectedRows(allTasks.booleanValue());
    putValue("AllTasks", Boolean.FALSE);
  }
}
