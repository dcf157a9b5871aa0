/*
 * Runs the task table's own "Fill Down" action by name from its ActionMap. The table is reached
 * through the first project's table controller service.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class FillDownAction extends AbstractAction
{
  public FillDownAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Fill Down");
    putValue(Action.ACTION_COMMAND_KEY, "Fill Down");
    putValue(Action.SHORT_DESCRIPTION, "Fill Down");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
    // Triggers on Ctrl+D pressed, since the false argument selects the key press rather than the
    // release; the mnemonic is also D.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false));
    putValue(Action.SMALL_ICON, Icons.fillDownIcon);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    RowShadeTable rtTable = ganttPanel.getGanttTable();
    // With no table or no "Fill Down" mapping nothing happens. Otherwise the mapped action gets an
    // event whose source is the table.
    if (rtTable != null)
    {
      String fillDownName = "Fill Down";
      Action fillDownAction = rtTable.getActionMap().get(fillDownName);
      if (fillDownAction != null)
      {
        fillDownAction.actionPerformed(new ActionEvent(rtTable, 0, fillDownName));
      }
    }
  }
}
