package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedN handler.
 */
final class ControllerForwardListenerN implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerN(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedN(e );
   }
}//end class ControllerForwardListenerN
