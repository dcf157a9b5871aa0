/*
 * Swing action that expands the selected rows of the schedule table through the table controller
 * of the first project. Its accelerator is Alt+Shift+E.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class ExpandNodeAction extends AbstractAction {

    public ExpandNodeAction(SchedulePanel schedulepanel) {
        putValue("Name", "Expand Node");
        putValue("ActionCommandKey", "Expand Node");
        putValue("ShortDescription", "Expand Node");
        putValue("MnemonicKey", new Integer(69));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(69, 576));
        putValue("SmallIcon", Icons.nodeIcon);
        putValue("AllNodes", Boolean.FALSE);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        java.lang.Boolean boolean1;
        // A missing AllNodes value counts as false.
        boolean flag = (boolean1 = (java.lang.Boolean)getValue("AllNodes")) == null ? false : boolean1.booleanValue();
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        tableController.expandSelectedRows(flag);
        // This reset makes AllNodes a one-shot flag. A caller that sets it to TRUE before firing
        // has true passed to expandSelectedRows once; later firings use false.
        putValue("AllNodes", Boolean.FALSE);
    }
}
