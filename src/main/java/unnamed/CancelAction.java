package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the event to the task dialog's cancelPressed; no other work here.
 */
final class CancelAction implements ActionListener
{
   private TaskDialog dialog;
   CancelAction(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.cancelPressed(this.dialog, e);
   }
}//end class CancelAction
