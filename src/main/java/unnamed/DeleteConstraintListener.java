package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's deleteConstraints handler.
 */
final class DeleteConstraintListener implements ActionListener
{
   private TaskDialog dialog;
   DeleteConstraintListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.deleteConstraints(dialog, e );
   }
}//end class DeleteConstraintListener
