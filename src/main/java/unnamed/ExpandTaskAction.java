/*
 * Expands the selected rows of the task tree table through the first project's table controller.
 * It passes a one-shot "AllTasks" flag that is read, defaulted to false when absent, and reset to
 * false after each run.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class ExpandTaskAction
    extends AbstractAction
{

  public ExpandTaskAction(GanttPanel panel)
  {
    this.putValue(Action.NAME, "Expand Task");
    this.putValue(Action.ACTION_COMMAND_KEY, "Expand Task");
    this.putValue(Action.SHORT_DESCRIPTION, "Expand Task");
    this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
    // The shortcut is Shift+Alt+E. The two mask constants are separate bits, so adding them equals
    // combining them with bitwise or.
    this.putValue(Action.ACCELERATOR_KEY,
                  KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                         InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK));
    this.putValue(Action.SMALL_ICON, Icons.expandCollapseIcon);
    this.putValue("AllTasks", Boolean.FALSE);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    // Setting "AllTasks" to TRUE before firing affects this run only, because the value is reset
    // at the end.
    Boolean allTasks = (Boolean) this.getValue("AllTasks");
    if (allTasks == null)
    {
      allTasks = Boolean.FALSE;
    }
    TaskTableController tableController = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.TreeTableGUILogic,
      true);
    tableController.expandSelectedRows(allTasks.booleanValue());

    this.putValue("AllTasks", Boolean.FALSE);
  }
}
