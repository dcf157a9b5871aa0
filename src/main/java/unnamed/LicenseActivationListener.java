/*
 * Creates a new license activation dialog, owned by the main frame and placed relative to the
 * Tools menu, each time the menu item is chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseActivationListener implements ActionListener
{
   private MainFrame frame;


   LicenseActivationListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final ActivationDialog dialog = new ActivationDialog(frame, true);

      // Place this dialog relative to the tools menu
      WindowPlacer.placeRelativeTo(dialog, frame.toolsMenu, 6, 3, 3);

      dialog.setVisible(true);
   }
}
