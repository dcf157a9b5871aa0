/*
 * Fill Down action, bound to Ctrl+D. It forwards the event to the "Fill Down" entry of the primary
 * schedule table's ActionMap, so the table decides how values are copied down.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class FillDownAction2 extends AbstractAction {

    public FillDownAction2(SchedulePanel schedulepanel) {
        putValue("Name", "Fill Down");
        putValue("ActionCommandKey", "Fill Down");
        putValue("ShortDescription", "Fill Down");
        putValue("MnemonicKey", new Integer(68));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(68, 2, false));
        putValue("SmallIcon", Icons.fillDownIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        // The controller is fetched with false and may be null. If there is no controller, no
        // primary table, or no "Fill Down" action registered, the event is dropped without effect.
        RowShadeTable table = tableController == null ? null : tableController.getPrimaryTable();
        if(table != null) {
            java.lang.String s = "Fill Down";
            Action action;
            if((action = table.getActionMap().get(s)) != null)
                action.actionPerformed(new ActionEvent(table, 0, s));
        }
    }
}
