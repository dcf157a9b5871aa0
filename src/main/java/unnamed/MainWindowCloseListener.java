/*
 * Routes the window close button to MainFrame.exitApp, which the frame needs because its default
 * close operation does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter
{
   private MainFrame frame;


   MainWindowCloseListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void windowClosing(final WindowEvent event)
   {
      frame.exitApp();
   }
}
