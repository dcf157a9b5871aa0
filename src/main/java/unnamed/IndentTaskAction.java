/*
 * Indents the selected tasks by calling indentSelected on the first project's task table
 * controller. The controller is looked up again at each invocation.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class IndentTaskAction extends AbstractAction
{
  public IndentTaskAction(GanttPanel panel)
  {
    this.putValue(Action.NAME, "Indent Task(s)");
    this.putValue(Action.ACTION_COMMAND_KEY, "Indent Task(s)");
    this.putValue(Action.SHORT_DESCRIPTION, "Indent Task(s)");
    this.putValue(Action.SMALL_ICON, Icons.indentIcon);
    this.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
    // The shortcut is Shift+Alt+I, with mnemonic I. The modifier masks are distinct bits, so their
    // sum equals their bitwise or.
    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK));
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    // The service is cast to TaskTableController, so whatever is registered under
    // TreeTableGUILogic must have that type.
    TaskTableController ganttPanel = (TaskTableController) JXPMain.getFirstProject().getService(ManagerType.TreeTableGUILogic,
      true);
    ganttPanel.indentSelected();
  }

}
