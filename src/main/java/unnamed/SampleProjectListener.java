/*
 * One shared handler for the three sample project menu items. It matches the event source against
 * the items stored on the frame and asks the file operations service to load the matching sample.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SampleProjectListener implements ActionListener
{
   private MainFrame frame;


   SampleProjectListener(final MainFrame frame)
   {
      this.frame = frame;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      final Object source = event.getSource();
      // The service comes from JXPMain's first project frame, while the source comparison uses the
      // frame given at construction; an unmatched source loads nothing.
      final MainFrame frame = JXPMain.getFirstProject();
      final ProjectMenu menu = (ProjectMenu) frame.getService(ManagerType.FileOperations, true);

      if (source == this.frame.sampleProjectAItem)
         menu.loadSampleProject(SampleProject.A_sampleProject);
      else if (source == this.frame.sampleProjectBItem)
         menu.loadSampleProject(SampleProject.B_sampleProject);
      else if (source == this.frame.sampleProjectCItem)
         menu.loadSampleProject(SampleProject.C_sampleProject);
   }
}
