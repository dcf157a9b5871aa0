package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedG handler.
 */
final class ControllerForwardListenerG implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerG(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedG(e );
   }
}//end class ControllerForwardListenerG
