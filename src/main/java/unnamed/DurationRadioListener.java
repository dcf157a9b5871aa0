package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's durationRadioSelected handler.
 */
final class DurationRadioListener implements ActionListener
{
   private TaskDialog dialog;
   DurationRadioListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.durationRadioSelected(dialog, e );
   }
}//end class DurationRadioListener
