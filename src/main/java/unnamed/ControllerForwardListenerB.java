package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedB handler.
 */
final class ControllerForwardListenerB implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerB(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedB(e );
   }
}//end class ControllerForwardListenerB
