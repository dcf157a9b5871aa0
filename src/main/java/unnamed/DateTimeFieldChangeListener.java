/*
 * Keeps a DateTimeField's text in step with its date model by calling the field's refreshText on
 * every change event it receives.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateTimeFieldChangeListener implements ChangeListener {
  private DateTimeField dateTimeField;

  DateTimeFieldChangeListener(DateTimeField x) {
    this.dateTimeField = x;
  } // ctor

  @Override
  public final void stateChanged(ChangeEvent e) {
    dateTimeField.refreshText();
  }
}// DateTimeFieldChangeListener
