package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's deleteResources handler.
 */
final class DeleteResourceListener implements ActionListener
{
   private TaskDialog dialog;
   DeleteResourceListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.deleteResources(dialog, e );
   }
}//end class DeleteResourceListener
