/*
 * Opens the undo/redo dialog obtained through UndoRedoDialog.getInstance, an item added only in
 * beta builds, and places it relative to the Tools menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoRedoDialogListener implements ActionListener
{
   private MainFrame frame;


   UndoRedoDialogListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final UndoRedoDialog dialog = UndoRedoDialog.getInstance(frame, false, true);

      // Place this dialog relative to the tools menu
      WindowPlacer.placeRelativeTo(dialog, frame.toolsMenu, 6, 3, 3);

      dialog.setVisible(true);
   }
}
