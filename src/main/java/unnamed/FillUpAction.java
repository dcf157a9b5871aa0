/*
 * Runs the "Fill Up" action registered in the task table's ActionMap, sending it an event sourced
 * from the table.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class FillUpAction extends AbstractAction
{
  public FillUpAction(GanttPanel panel)
  {
    // Unlike Fill Down, no mnemonic or accelerator is set, so it is reached only through menus or
    // buttons that hold it.
    putValue(Action.NAME, "Fill Up");
    putValue(Action.ACTION_COMMAND_KEY, "Fill Up");
    putValue(Action.SHORT_DESCRIPTION, "Fill Up");
    putValue(Action.SMALL_ICON, Icons.fillUpIcon);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    RowShadeTable rtTable = ganttPanel.getGanttTable();
    // Both a missing table and a missing mapped action leave the call without effect.
    if (rtTable != null)
    {
      String fillUpName = "Fill Up";
      Action fillUpAction = rtTable.getActionMap().get(fillUpName);
      if (fillUpAction != null)
      {
        fillUpAction.actionPerformed(new ActionEvent(rtTable, 0, fillUpName));
      }
    }
  }
}
