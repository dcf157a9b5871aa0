package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedO handler.
 */
final class ControllerForwardListenerO implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerO(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedO(e );
   }
}//end class ControllerForwardListenerO
