/*
 * Takes the date-format chooser's action and, unless it was cancelled or no format is selected,
 * saves the chosen format to the preference. It then pushes the format to the task dialog's date
 * renderer, date editor, button tooltip and start and finish labels. The dialog field must be set
 * before this listener is registered; while it is null, every event is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class TaskDialogUpdateListener implements ActionListener
{
   private TaskDialog          taskDialog;
   DateFormatDialog dialog;

   public TaskDialogUpdateListener(TaskDialog taskDialog)
   {
      this.taskDialog = taskDialog;
      this.dialog     = null;
   }

   public final void actionPerformed(ActionEvent e)
   {
      TaskNode                task;
      CalendarTreeModel		   model;
      String                  formatPrefName, taskDialogDateFormat;
      long                    value;
      HourTimeZone            zone;

      if (e == null || dialog == null) return;
      // Cancel is matched case-insensitively on the action command; any other command counts as
      // accept.
      if ("Cancel".equalsIgnoreCase(e.getActionCommand())) {
         return;
      }

      formatPrefName        = "Gantt.taskDialogDateFormat";
      taskDialogDateFormat  = dialog.getSelectedFormat();
      if (taskDialogDateFormat != null) {

         Preferences.put(formatPrefName, taskDialogDateFormat);

         taskDialog.dateRenderer.setDateFormat(taskDialogDateFormat);
         taskDialog.dateEditor.setDateFormat(taskDialogDateFormat);
         taskDialog.dateFormatButton.setToolTipText(taskDialogDateFormat);

         task = taskDialog.models.task;
         if (task != null) {
            model      = CalendarTreeModel.getInstance(false);
            // The zone is chosen the same way as in the constraint table's date column, so labels
            // and table cells use the same zone.
            zone       = model == null ? HourTimeZone.getRowHeight() : model.getBaseSchedule().getTimeZone();
            value      = task.getStartDate();
            taskDialog.startDateValue.setText(DateFormatter.getInstance().formatInZone(value, zone, taskDialogDateFormat));
            value      = task.getFinishDate();
            taskDialog.finishDateValue.setText(DateFormatter.getInstance().formatInZone(value, zone, taskDialogDateFormat));
         }

         // Repainting makes the table cells re-render with the new format.
         taskDialog.repaint();
      }
   }
}//end class TaskDialogUpdateListener
