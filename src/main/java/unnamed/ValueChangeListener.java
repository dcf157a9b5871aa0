/*
 * Listener contract for changes in a model: it receives the model and two int codes, type and
 * field, whose meaning is set by the code that fires the event.
 */
package unnamed;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener {
   public void valueChanged(Object model, int type, int field);
}
