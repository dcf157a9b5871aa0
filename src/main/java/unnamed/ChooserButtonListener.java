package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for the Chooser Button..
 * opens the selected history entry with the quick flag set.
 */

final class ChooserButtonListener implements ActionListener {

    ChooserButtonListener (FileHistoryDialog d) {
	dial = d;
    }

    private FileHistoryDialog dial;

    /**
     * Opens the selected entry with quick set to true. With several rows selected only the lowest
     * selected index is used; with none, a warning is shown.
     */
    public final void actionPerformed(ActionEvent evt) {
        if( dial.history == null ) {
            return;
        }
        // get selected index
        int index = dial.histList.getSelectedIndex();
        if( index >= 0 ) {
            // get the opener and the url
            FileOpener fo = dial.history.getOpener();
            if( fo != null ) {
                // getEntry gives null for an index outside the entries, so a stale selection does
                // nothing.
                UrlEntry ue = dial.history.getEntry(index);
                if( ue != null ) {
                    fo.openUrl(ue.getUrl(), true);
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
