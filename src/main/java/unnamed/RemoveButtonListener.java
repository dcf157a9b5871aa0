package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Listener for the RemoveButton...
 * action: remove selected entry from file history if one is currently
 * selected...
 * 
 */

final class RemoveButtonListener implements ActionListener {

    private FileHistoryDialog dial;

    RemoveButtonListener (FileHistoryDialog d) {
	dial = d;
    }

    public final void actionPerformed(ActionEvent evt) {
        // Nothing happens before setHistory.
        if( dial.history == null ) {
            return;
        }
        
        // get selected index
        int index = dial.histList.getSelectedIndex();
	if( index >= 0 ) {
	    // Only the lowest selected row is removed, even with several selected. removeEntry also
	    // rebuilds the file menu.
	    dial.history.removeEntry(index);
	}
	else {
	    JOptionPane.showMessageDialog
		(dial,
		 "You must select a row/file/url",
		 "Selection ERROR",
		 JOptionPane.WARNING_MESSAGE);
	}
    }



}
