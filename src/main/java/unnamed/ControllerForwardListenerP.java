package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's delegatedP handler.
 */
final class ControllerForwardListenerP implements ActionListener
{
   private TaskDialog dialog;
   ControllerForwardListenerP(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      dialog.delegatedP(e );
   }
}//end class ControllerForwardListenerP
