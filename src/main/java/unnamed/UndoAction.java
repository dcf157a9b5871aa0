/*
 * Swing action bound to Ctrl+Z with mnemonic U. It delegates to CompoundEditManager.undo, which
 * closes any open group, undoes with recording off, refreshes the views and reruns the schedule
 * solver.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class UndoAction extends AbstractAction {
    public UndoAction() {
        putValue(Action.NAME, "Undo");
        putValue(Action.ACTION_COMMAND_KEY, "Undo");
        putValue(Action.SHORT_DESCRIPTION, "Undo");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf('U'));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
        putValue(Action.SMALL_ICON, Icons.UNDO_ICON);
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        CompoundEditManager cem;
        cem = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        cem.undo();
    }
}
