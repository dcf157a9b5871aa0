/*
 * Opens the shared date format dialog from the Tools menu as a modal dialog titled for date
 * editing, placed beside that menu, with a null format passed to selectFormat.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateFormatListener2 implements ActionListener
{
   private MainFrame frame;


   DateFormatListener2(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final DateFormatDialog dateFormatDialog = DateFormatDialog.showDialog(frame, true);

      // Place this dialog relative to the tools menu
      WindowPlacer.placeRelativeTo(dateFormatDialog, frame.toolsMenu, 6, 3, 3);

      dateFormatDialog.setModal(true);
      dateFormatDialog.setTitle("Date Editing");
      dateFormatDialog.selectFormat((String) null, false);
      // Placement, modality, title and format are all set before setVisible, because a modal
      // dialog blocks this handler until it closes.
      dateFormatDialog.setVisible(true);
   }
}
