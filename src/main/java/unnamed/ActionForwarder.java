/*
 * Relays every action event it receives to the DateFormatDialog given at construction by passing
 * the same event to that dialog's fireAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
   private DateFormatDialog owner;

   ActionForwarder(DateFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.owner.fireAction(event);
   }
}
