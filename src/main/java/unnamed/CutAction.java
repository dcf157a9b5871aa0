/*
 * Cuts from the task tree table by looking up the "Cut" action registered in the table's
 * ActionMap. It runs that action with an event whose source is the table.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CutAction extends AbstractAction
{
  public CutAction(GanttPanel panel)
  {
    putValue(Action.NAME, "Cut");
    putValue(Action.ACTION_COMMAND_KEY, "Cut");
    putValue(Action.SHORT_DESCRIPTION, "Cut");
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
    // The mnemonic is T while the accelerator is Ctrl+X, so menu navigation and the shortcut use
    // different keys.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    putValue(Action.SMALL_ICON, Icons.cutIcon);
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.
      TreeTableGUILogic, true);
    RowShadeTable rtTable = ganttPanel.getGanttTable();
    if (rtTable != null)
    {
      String cutName = "Cut";
      Action cutAction = rtTable.getActionMap().get(cutName);
      // A missing table or a missing mapped action makes the call a silent no-op.
      if (cutAction != null)
      {
        cutAction.actionPerformed(new ActionEvent(rtTable, 0, cutName));
      }
    }
  }
}
