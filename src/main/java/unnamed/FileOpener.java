package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.GridBagConstraints;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Connects the FILE HISTORY with the project's file operations: supplies the
 * menu and frame the history works with and opens the urls chosen from it.
 */

public class FileOpener {
    /**
     * Null until the public constructor sets it. getMenu and openUrl use it directly, so a
     * ProjectMenu must be given before either is called.
     */
    public ProjectMenu fileOperations = null;


    public JMenu getMenu() {
        return fileOperations.fileMenu;
    }

    public JFrame getFrame() {
        return JXPMain.getFirstProject();
    }

    // opens the url as a .jxp project unless it names an .xml file
        public void openUrl(URL url, boolean quick) {
	    if( url == null ) {
		return;
	    }
	    
	    try {
		String str = url.toString();
		// Any url not ending in ".xml" opens as ".jxp", including one with no extension. The match
		// is case sensitive.
		String ext =  ".jxp";
		if( str.endsWith(".xml") ) {
		    ext = ".xml";
		}
		
		fileOperations.openProject( url, quick, ext, true);
		

	    }
	    catch( Exception ex ) {
		// Failures are only printed, so the history menu and buttons never learn that an open
		// failed.
		ex.printStackTrace();
	    }
	}



    public FileOpener(ProjectMenu fo) {
        fileOperations = fo;
    }

    private FileOpener() {
        // nothing
    }





    /**
     * Resets every field to its GridBagConstraints default so one instance can be reused per
     * component. The insets object is zeroed in place, not replaced. Null is ignored.
     */
    public static void resetConstraints(GridBagConstraints constraints) {
        if (constraints == null) {
            return;
        }
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        constraints.insets.bottom = 0;
        constraints.insets.right = 0;
        constraints.ipadx = 0;
        constraints.ipady = 0;

        return;
    }
}
