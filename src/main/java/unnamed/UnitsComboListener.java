package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's unitsComboChanged handler.
 */
final class UnitsComboListener implements ActionListener
{
   private TaskDialog dialog;
   UnitsComboListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.unitsComboChanged(dialog, e );
   }
}//end class UnitsComboListener
