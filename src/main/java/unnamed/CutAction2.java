/*
 * Menu action for Cut. It forwards the event to the action that the primary schedule table
 * registers under "Cut" in its ActionMap, so the table performs the cut itself.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CutAction2 extends AbstractAction {

    public CutAction2(SchedulePanel schedulepanel) {
        putValue("Name", "Cut");
        putValue("ActionCommandKey", "Cut");
        putValue("ShortDescription", "Cut");
        // The mnemonic is T (84), while the accelerator is Ctrl+X (88 with CTRL_MASK).
        putValue("MnemonicKey", new Integer(84));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(88, 2, false));
        putValue("SmallIcon", Icons.cutIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        // The controller is fetched with false and may be null. Without a controller, a table or a
        // "Cut" entry, nothing happens.
        RowShadeTable table = tableController == null ? null : tableController.getPrimaryTable();
        if(table != null) {
            java.lang.String s = "Cut";
            Action action;
            if((action = table.getActionMap().get(s)) != null)
                action.actionPerformed(new ActionEvent(table, 0, s));
        }
    }
}
