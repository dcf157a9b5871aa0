/*
 * Open button handler for the history dialog. It opens the entry selected in the dialog's list
 * through the history's opener, without the quick flag, or warns the user when no row is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for the Open button... 
 * 
 */

final class OpenButtonListener implements ActionListener {

    OpenButtonListener (FileHistoryDialog d) {
	dial = d;
    }

    private FileHistoryDialog dial;

    public final void actionPerformed(ActionEvent evt) {
        if( dial.history == null ) {
            return;
        }
        
        // get selected index
        int index = dial.histList.getSelectedIndex();
        // Multiple selection is allowed, and getSelectedIndex gives the lowest selected row, so
        // only that entry opens.
        if( index >= 0 ) {
            // get the opener and the url
            FileOpener fo = dial.history.getOpener();
            if( fo != null ) {
                // getEntry returns null for an index outside the entries, so a stale selection
                // opens nothing.
                UrlEntry ue = dial.history.getEntry(index);
                if( ue != null ) {
                    fo.openUrl(ue.getUrl(), false);
                }
		
            }
        }
        else {
            JOptionPane.showMessageDialog(dial, "You must select a row/file/url",
                                          "Selection ERROR",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }
    
    
}
