package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's deleteDependencies handler.
 */
final class DeleteDependencyListener implements ActionListener
{
   private TaskDialog dialog;
   DeleteDependencyListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.deleteDependencies(dialog, e );
   }
}//end class DeleteDependencyListener
