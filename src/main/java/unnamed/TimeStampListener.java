package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's insertTimeStamp handler.
 */
final class TimeStampListener implements ActionListener
{
   private TaskDialog dialog;
   TimeStampListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.insertTimeStamp(dialog, e );
   }
}//end class TimeStampListener
