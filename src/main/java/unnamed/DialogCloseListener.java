/*
 * Closing the resource assignment dialog's window calls the dialog's release, which hides and
 * disposes it; the dialog uses DO_NOTHING_ON_CLOSE, so this listener is what closes it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
   private ResourceAssignmentDialog                dialog;

   //----------------------------------------------------------------------------

   DialogCloseListener(ResourceAssignmentDialog dialog)
   {
      super();

      this.dialog = dialog;
   }

   //----------------------------------------------------------------------------

   @Override
   public final void windowClosing(WindowEvent event)
   {
      dialog.release();
   }
}
