package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedD handler.
 */
final class ControllerForwardListenerD implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerD(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedD(e );
   }
}//end class ControllerForwardListenerD
