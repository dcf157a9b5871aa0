/*
 * Forwards each componentShown event to the date format dialog's dialogComponentShown, so that
 * dialog can react every time it becomes visible.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentShownListener extends ComponentAdapter
{
   private DateFormatDialog      dialog;
   ComponentShownListener(DateFormatDialog  dialog) { this.dialog = dialog; }
   public final void componentShown(ComponentEvent e)
   {
      this.dialog.dialogComponentShown(e );
   }
}//end class ComponentShownListener
