/*
 * Edit-menu action that asks the schedule table controller of the first project to edit its
 * selected row. It has a mnemonic but no accelerator.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectionDialogAction extends AbstractAction {

    public SelectionDialogAction(SchedulePanel schedulepanel) {
        putValue("Name", "Selection using Dialog...");
        putValue("ActionCommandKey", "Selection using Dialog...");
        putValue("ShortDescription", "Selection using Dialog...");
        putValue("MnemonicKey", new Integer(69));
        putValue("SmallIcon", Icons.nodeIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        // The controller is fetched with true and used without a null check.
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        tableController.editSelectedRow();
    }
}
