package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action unchanged to the task dialog's lagUnitsComboChanged handler.
 */
final class LagUnitsComboListener implements ActionListener
{
   private TaskDialog dialog;
   LagUnitsComboListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskDialog.lagUnitsComboChanged(dialog, e );
   }
}//end class LagUnitsComboListener
