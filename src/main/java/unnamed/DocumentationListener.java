/*
 * Answers the Help menu's documentation item with an information message that points the user to
 * the website held in JXPMain.website.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DocumentationListener implements ActionListener
{
   private MainFrame frame;


   DocumentationListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      // On the IPM edition buildMenus disables this item, so the message is not reachable there.
      final String string = "Go to " + JXPMain.website + " for user documentation";
      JOptionPane.showMessageDialog(frame, string,
                                    "Local User Documentation is not implemented yet ...",
                                    JOptionPane.INFORMATION_MESSAGE);
   }
}
