/*
 * Action bound to the Delete key. It asks the table controller of the first project to delete its
 * current selection.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class DeleteNodesAction extends AbstractAction {

    public DeleteNodesAction(SchedulePanel schedulepanel) {
        putValue("Name", "Delete Node(s)");
        putValue("ActionCommandKey", "Delete Node(s)");
        putValue("ShortDescription", "Delete Node(s)");
        putValue("SmallIcon", Icons.deleteIcon);
        putValue("MnemonicKey", new Integer(68));
        putValue("AcceleratorKey", KeyStroke.getKeyStroke(127, 0));
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        // The controller is fetched with true and used without a null check, unlike the clipboard
        // actions, which tolerate a missing controller.
        ScheduleTableController tableController = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
        tableController.deleteSelection();
    }
}
