/*
 * Runnable that opens the main window and then, if a path was given as the first argument, opens
 * it as a project. Window setup registers the frame with JXPMain, builds its menus, shows it and
 * releases the control panel view. Any exception there is shown in an error dialog, and the file
 * argument is still tried afterwards.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

public final class StartupTask implements Runnable {

    private String[] args;

    public StartupTask(final String[] args) {
        this.args = args;
    }

    @Override
    public final void run() {
        try {
            final MainFrame instance = new MainFrame();

            JXPMain.getInstances().add(instance);

            instance.buildMenus();

            instance.setVisible(true);

            final ControlPanel cp = (ControlPanel) instance.getService(ManagerType.ControlPanel, true);
            cp.releaseView();

        } catch (Exception ex) {
            ErrorDialog.clearMessages();
            ErrorDialog.appendThrowable(ex);
            ErrorDialog.showMessage(null, "Big Bad Exception Caught", JOptionPane.ERROR_MESSAGE);
        }

        if (args.length > 0) {
            final String filename = args[0];
            if (filename != null) {
                if (filename.length() > 0) {

                    try {
                        // The extension is passed to openProject along with a file URL built from
                        // the path; any failure is reported in an exception dialog.
                        final String suffix = ProjectFileFilter.getExtension(filename);
                        final File file = new File(filename);
                        final URI uri = file.toURI();
                        final URL url = uri.toURL();

                        final ProjectMenu proj = (ProjectMenu) JXPMain.getFirstProject().getService(ManagerType.FileOperations, true);
                        proj.openProject(url, false, suffix, true);
                    } catch (Exception ex) {
                        ErrorDialog.showException(null, ex, true);
                        return;
                    }
                }
            }
        }
    }
}
