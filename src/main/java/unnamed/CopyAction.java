/*
 * Copies from the task tree table by forwarding to the "Copy" entry in that table's own ActionMap.
 * The table is found through the first project's table controller service.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CopyAction extends AbstractAction
{
  public CopyAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Copy");
    putValue(Action.ACTION_COMMAND_KEY, "Copy");
    putValue(Action.SHORT_DESCRIPTION, "Copy");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
    putValue(Action.SMALL_ICON, Icons.copyIcon);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    RowShadeTable rtTable = ganttPanel.getGanttTable();
    // Does nothing when the controller has no table or the table maps no "Copy" action. The
    // forwarded event names the table as its source and "Copy" as its command.
    if (rtTable != null)
    {
      String copyName = "Copy";
      Action copyAction = rtTable.getActionMap().get(copyName);
      if (copyAction != null)
      {
        copyAction.actionPerformed(new ActionEvent(rtTable, 0, copyName));
      }
    }
  }
}
