/*
 * Pastes by forwarding to the action that the gantt table registers under "Paste" in its own
 * action map, so the table's paste handling does the work. Ctrl+V triggers it when the key is
 * pressed, since the keystroke's onKeyRelease flag is false.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Defines action to paste cells from the clipboard.
 */
final class PasteAction extends AbstractAction
{
   public PasteAction(GanttPanel pnl)
   {
      super();

      putValue(Action.NAME, "Paste");
      putValue(Action.ACTION_COMMAND_KEY, "Paste");
      putValue(Action.SHORT_DESCRIPTION, "Paste");
      putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK, false));
      putValue(Action.SMALL_ICON, Icons.pasteIcon);
   }

   //----------------------------------------------------------------------------

   @Override
   public final void actionPerformed(ActionEvent e)
   {
      MainFrame proj = JXPMain.getFirstProject();
      TaskTableController logic = (TaskTableController)proj.getService(ManagerType.TreeTableGUILogic, true);
      RowShadeTable table = logic.getGanttTable();
      // With no table there is nothing to paste into, so the action returns without effect.
      if (table == null)
         return;

      String key = "Paste";
      // If the table has no action under this key, nothing happens; otherwise the table is given
      // as the event source, with id 0 and command "Paste".
      final Action action = table.getActionMap().get(key);
      if (action != null)
         action.actionPerformed(new ActionEvent(table, 0, key));
   }

}
