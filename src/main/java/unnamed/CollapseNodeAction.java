/*
 * Swing action that collapses the selected rows of the schedule table through the table controller
 * of the first project. Its accelerator is Alt+Shift+L.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class CollapseNodeAction extends AbstractAction {

    public CollapseNodeAction(SchedulePanel schedulepanel) {
        putValue("Name", "Collapse Node");
        putValue("ActionCommandKey", "Collapse Node");
        putValue("ShortDescription", "Collapse Node");
        putValue("MnemonicKey", new Integer(76));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(76, 576));
        putValue("SmallIcon", Icons.nodeIcon);
        putValue("AllNodes", Boolean.FALSE);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        java.lang.Boolean boolean1;
        // A missing AllNodes value counts as false.
        boolean flag = (boolean1 = (java.lang.Boolean)getValue("AllNodes")) == null ? false : boolean1.booleanValue();
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        tableController.collapseSelectedRows(flag);
        // This reset makes AllNodes a one-shot flag. A caller that sets it to TRUE before firing
        // has true passed to collapseSelectedRows once; later firings fall back to false.
        putValue("AllNodes", Boolean.FALSE);
    }
}
