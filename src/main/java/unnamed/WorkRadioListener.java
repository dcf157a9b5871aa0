package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's workRadioSelected handler.
 */
final class WorkRadioListener implements ActionListener
{
   private TaskDialog dialog;
   WorkRadioListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.workRadioSelected(dialog, e );
   }
}//end class WorkRadioListener
