package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedC handler.
 */
final class ControllerForwardListenerC implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerC(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedC(e );
   }
}//end class ControllerForwardListenerC
