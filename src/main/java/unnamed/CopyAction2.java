/*
 * Menu action for Copy. It forwards the event to the action that the primary schedule table
 * registers under "Copy" in its ActionMap, so the table's own copy handling does the work. Its
 * accelerator is Ctrl+C.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CopyAction2 extends AbstractAction {

    public CopyAction2(SchedulePanel schedulepanel) {
        putValue("Name", "Copy");
        putValue("ActionCommandKey", "Copy");
        putValue("ShortDescription", "Copy");
        putValue("MnemonicKey", new Integer(67));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(67, 2, false));
        putValue("SmallIcon", Icons.copyIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        // The controller is fetched with false and may come back null. With no controller, no
        // table, or no "Copy" entry in the map, the action does nothing.
        RowShadeTable table = tableController == null ? null : tableController.getPrimaryTable();
        if(table != null) {
            java.lang.String s = "Copy";
            Action action;
            if((action = table.getActionMap().get(s)) != null)
                action.actionPerformed(new ActionEvent(table, 0, s));
        }
    }
}
