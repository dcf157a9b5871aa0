package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedF handler.
 */
final class ControllerForwardListenerF implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerF(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedF(e );
   }
}//end class ControllerForwardListenerF
