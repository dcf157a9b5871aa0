/*
 * When the name field fires its action, copies its text into the name labels on the arbitrary,
 * dependencies, notes and resources tabs, and retitles the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NameFieldAction implements ActionListener
{
   private TaskDialog dialog;
   NameFieldAction(TaskDialog dialog) { this.dialog = dialog; }
   public final void actionPerformed(ActionEvent e)
   {
      TaskNode task;
      String text = this.dialog.nameField.getText();
      this.dialog.arbitraryNameValue.setText(text);
      this.dialog.dependenciesNameValue.setText(text);
      this.dialog.notesNameValue.setText(text);
      this.dialog.resourcesNameValue.setText(text);
      task = this.dialog.models.task;
         if (task != null) {
            // The title uses the task's stored name, not the text just typed, so it shows the new
            // name only once the task holds it.
            this.dialog.setTitle("Edit Task: "+ task.getId() +" - "+ task.getName());
      }
   }
}//end class NameFieldAction
