/*
 * Tools-menu handler that either tells the user no advertisements are needed or asks the sponsor
 * banner to check for updates. It uses the same license test as MainFrame.buildMenus.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AdvertisementListener implements ActionListener
{
   private MainFrame frame;


   AdvertisementListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final LicenseInfo info = AppPrefs.getLicenseInfo();

      final boolean free;
      // Free only when isWithinDays(7) holds and the activation type is 0; any other combination
      // goes on to the banner update check.
      if (info.isWithinDays(7))
         free = info.getActivationType() == 0;
      else
         free = false;

      if (free == true)
         JOptionPane.showMessageDialog(frame,
                                       "This application has been activated, no need for advertisements",
                                       "Good News!", JOptionPane.INFORMATION_MESSAGE);
      else
      {
         SponsorBanner.getInstance(true).checkForUpdates(true);
      }
   }
}
