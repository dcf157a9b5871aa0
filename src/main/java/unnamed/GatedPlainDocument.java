/*
 * Document for DateTimeField that ignores every insert and remove unless the owner's updatingText
 * flag is set. Typing into the field therefore has no effect, and only the owner's own text
 * updates reach the document.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class GatedPlainDocument extends PlainDocument {
    private DateTimeField owner;

    protected GatedPlainDocument(DateTimeField owner) {
        this.owner = owner;
    }

    public final void insertString(final int offset, final String str, final AttributeSet set) throws BadLocationException {
        // Edits made while the flag is clear are dropped silently, with no exception.
        if (this.owner.updatingText) {
            super.insertString(offset, str, set);
        }
    }

    public final void remove(final int offset, final int length) throws BadLocationException {
        if (this.owner.updatingText) {
            super.remove(offset, length);
        }
    }
}
