package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Edit > Select All of the Calendars/Resources view: selects every row of the schedule table.
 */
final class SelectAllAction extends AbstractAction {

    public SelectAllAction(SchedulePanel schedulepanel) {
        putValue("Name", "Select All");
        putValue("ActionCommandKey", "Select All");
        putValue("ShortDescription", "Select All");
        putValue("MnemonicKey", new Integer(65));
        // Ctrl+A, with 2 being CTRL_MASK. The mnemonic is A.
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(65, 2, false));
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        // Does nothing when there is no controller or no table.
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, false);
        RowShadeTable table = tableController == null ? null : tableController.getPrimaryTable();
        if(table != null)
            table.selectAll();
    }
}
