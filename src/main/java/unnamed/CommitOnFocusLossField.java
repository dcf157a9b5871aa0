package unnamed;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Specialized text field. Once its document has changed, the field posts an
 * action event whenever it loses focus.
 */
public final class CommitOnFocusLossField extends JTextField {

  boolean changed = false;
  private DocumentListener documentListener;

  @Override
  final protected void processFocusEvent(FocusEvent e) {
    super.processFocusEvent(e);
    // changed is set only by inserts and removes, and nothing in this class clears it, so every
    // later focus loss posts as well.
    if ((changed) && (e.getID() == FocusEvent.FOCUS_LOST)) {
      this.postActionEvent();
    }
  }

  @Override
  public final void setDocument(Document d) {
    // Detaches the listener from the old document, so edits there no longer mark this field.
    if ((documentListener != null) && (getDocument() != null))
      getDocument().removeDocumentListener(documentListener);

    super.setDocument(d);

    if (documentListener == null)
      documentListener = new DocumentChangeListener(this);

    // d must not be null.
    d.addDocumentListener(documentListener);
  }
} // class CommitOnFocusLossField
