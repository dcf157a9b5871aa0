package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the event to the task dialog's releaseTask; no other work here.
 */
final class CancelAction implements ActionListener
{
   private TaskDialog dialog;
   CancelAction(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      this.dialog.releaseTask(e);
   }
}//end class CancelAction
