/*
 * Lazily creates one shared undo action and one shared redo action, so every caller, such as the
 * debug dialog's buttons, gets the same Action objects.
 */
package unnamed;

import javax.swing.Action;

public final class UndoRedoActions {
    private static Action undoAction = null;
    private static Action redoAction = null;

    private UndoRedoActions() {
    }

    public static Action getUndoAction() {
        if (undoAction == null) {
            undoAction = new UndoAction();
        }
        return undoAction;
    }

    public static Action getRedoAction() {
        if (redoAction == null) {
            redoAction = new RedoAction();
        }
        return redoAction;
    }
}
