/*
 * Passes the dialog's windowClosing event to TaskDialog.windowClosed, so closing from the window
 * frame goes through the dialog's own close handling.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter
{
   private TaskDialog dialog;
   WindowCloseListener2(TaskDialog dialog) { this.dialog = dialog; }
   public final void windowClosing(WindowEvent e)
   {
      TaskDialog.windowClosed(this.dialog, e);
   }
}//end class WindowCloseListener2
