package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedE handler.
 */
final class ControllerForwardListenerE implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerE(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedE(e );
   }
}//end class ControllerForwardListenerE
