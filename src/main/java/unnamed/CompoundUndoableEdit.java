package unnamed;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * One step of the undo history: the edits recorded while a compound edit of the
 * CompoundEditManager was open, undone and redone together.
 */
public final class CompoundUndoableEdit extends CompoundEdit {

    public final int getEditCount() {
        return edits.size();
    }

    /**
     * @param title String the heading of the listing
     * @return String the presentation names of the member edits, one a line
     */
    public final String dump(String title) {
        StringBuilder buf = new StringBuilder();
        buf.append(title).append(": ").append(edits.size()).append(" edits\n");
        for (int i = 0; i < edits.size(); i++) {
            UndoableEdit edit = (UndoableEdit) edits.get(i);
            buf.append(i).append(") ").append(edit.getPresentationName()).append('\n');
        }
        return buf.toString();
    }
}
