package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's okPressed handler.
 */
final class OkAction implements ActionListener
{
   private TaskDialog dialog;
   OkAction(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.okPressed(dialog, e );
   }
}//end class OkAction
