/*
 * Marks the task dialog dirty on every change event it receives; nothing here clears the flag.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DirtyFlagListener implements ChangeListener
{
   private TaskDialog dialog;
   DirtyFlagListener(TaskDialog dialog) { this.dialog = dialog; }
   public final void stateChanged(ChangeEvent e)
   {
      this.dialog.dirty = true;
   }
}//end class DirtyFlagListener
