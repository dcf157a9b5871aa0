/*
 * Swing action, bound to Ctrl+Y with mnemonic R, that redoes the next step of the project's
 * CompoundEditManager. It mirrors CompoundEditManager.undo: it closes any open compound edit,
 * refreshes the views, then resets the task manager and reruns the schedule solver. The finally
 * block turns recording back on even if redo or the solver throws.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class RedoAction extends AbstractAction {
    public RedoAction() {
        putValue(Action.NAME, "Redo");
        putValue(Action.ACTION_COMMAND_KEY, "Redo");
        putValue(Action.SHORT_DESCRIPTION, "Redo");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf('R'));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
        putValue(Action.SMALL_ICON, Icons.REDO_ICON);
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        CompoundEditManager cem;
        cem = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);

        try {
            if (cem.endCompoundEdit()) {
                System.out.println("Called redo on an active compound edit?");
            }
            if (cem.undoManager.canRedo()) {
                // Off during redo so the redone changes are not recorded as new undo steps.
                cem.enabled = false;
                cem.undoManager.redo();

                // refresh views
                cem.refreshViews();

                cem.enabled = true;

                final TaskTreeModel tm = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                final ScheduleSolver st = tm.getLock();
                ScheduleSolver.getTaskManager().reset();
                st.run();
            }

        } finally {
            cem.enabled = true;
        }
    }
}
