package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedQ handler.
 */
final class ControllerForwardListenerQ implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerQ(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedQ(e );
   }
}//end class ControllerForwardListenerQ
