package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's spanRadioSelected handler.
 */
final class SpanRadioListener implements ActionListener
{
   private TaskDialog dialog;
   SpanRadioListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.spanRadioSelected(dialog, e );
   }
}//end class SpanRadioListener
