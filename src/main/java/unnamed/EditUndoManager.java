package unnamed;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of the CompoundEditManager, with the indexed access the undo/redo dialog
 * shows.
 */
public final class EditUndoManager extends UndoManager {

    /**
     * @return UndoableEdit the edit at the given index, null outside the history
     */
    public final synchronized UndoableEdit getEdit(int index) {
        if (index >= 0 && index < edits.size()) {
            return (UndoableEdit) edits.get(index);
        }
        return null;
    }

    public final synchronized int getEditCount() {
        return edits.size();
    }

    /**
     * @return int the index the next added edit takes: one after the edit to be undone
     */
    public final synchronized int getNextAddIndex() {
        return edits.indexOf(editToBeUndone()) + 1;
    }
}
