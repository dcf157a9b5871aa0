/*
 * Action listener that RenumberPopupMenu attaches to its only menu item. It reads the menu's
 * modelType on each click and uses it to choose which model to renumber.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenumberActionListener implements ActionListener {
    private RenumberPopupMenu owner;

    RenumberActionListener(RenumberPopupMenu owner) {
        this.owner = owner;
    }

    /**
     * Renumbers every node of the chosen model from 1, through CalendarTreeModel's instance or the
     * first project's TaskTreeModel.
     */
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        TaskTreeModel taskTreeModel = null;
        // If modelType matches neither name, the click does nothing.
        if (owner.modelType == "CalendarModel") {
            final CalendarTreeModel instance = CalendarTreeModel.getInstance(true);
            instance.renumber(1);
        }
        else if (owner.modelType == "TaskModel") {
            // The service found for the first project is cast without a check, so it must be a
            // TaskTreeModel.
            taskTreeModel = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
            taskTreeModel.renumberNodes(1);
        }
    }
}
