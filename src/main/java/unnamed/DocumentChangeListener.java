/*
 * Marks a CommitOnFocusLossField as changed whenever text is inserted into or removed from its
 * document, which is the flag that field checks before posting an action event on focus loss.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener
{

  private CommitOnFocusLossField textField;



  DocumentChangeListener(CommitOnFocusLossField f)
  {
    this.textField = f;
  }// ctor
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public final void changedUpdate(DocumentEvent e)
  {
    // ignore
  }
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public final void insertUpdate(DocumentEvent e)
  {
    // Nothing in this listener resets the flag, and attribute-only changes through changedUpdate
    // leave it untouched.
    textField.changed = true;
  }
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  @Override
  public final void removeUpdate(DocumentEvent e)
  {
    textField.changed = true;
  }
}// DocumentChangeListener
