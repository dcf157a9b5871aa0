package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the event to the task dialog's applyPressed; no other work here.
 */
final class ApplyAction implements ActionListener
{
   private TaskDialog dialog;
   ApplyAction(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.applyPressed(this.dialog, e);
   }
}//end class ApplyAction
