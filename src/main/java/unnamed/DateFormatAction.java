/*
 * Opens a modal date-format chooser for the task dialog, placed next to the clicked button and
 * preselected with the "Gantt.taskDialogDateFormat" preference. A TaskDialogUpdateListener
 * receives the chooser's result and applies it to the dialog.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

final class DateFormatAction implements ActionListener
{
   private TaskDialog dialog;
   DateFormatAction(TaskDialog   dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      Window                    window;
      DateFormatDialog          formatDialog;
      TaskDialogUpdateListener  listener;
      JButton                   button;

      e.getActionCommand();
      Preferences.get("Gantt.taskDialogDateFormat");
      // The event source must be a JButton, or the cast throws. That button anchors both the owner
      // window and the placement.
      button    = (JButton) e.getSource();
      window    = SwingUtilities.getWindowAncestor(button);

      listener          = new TaskDialogUpdateListener(dialog);
      // The listener's dialog field is filled before the listener is registered, because its
      // actionPerformed ignores every event while that field is null.
      listener.dialog   = DateFormatDialog.showDialog(window, true);
      listener.dialog.setActionListener(listener);
      listener.dialog.setModal(true);
      listener.dialog.setTitle("Gantt.taskDialogDateFormat");
      listener.dialog.selectFormat((String) Preferences.get("Gantt.taskDialogDateFormat"), true);
      formatDialog      = listener.dialog;

      WindowPlacer.placeRelativeTo(formatDialog, button, 6, 3, 3);
      // The chooser is modal, so this call blocks until it closes.
      formatDialog.setVisible(true);
   }
}//end class DateFormatAction
