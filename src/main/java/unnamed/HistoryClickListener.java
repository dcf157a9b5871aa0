package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Double click to open the history item
 * a single click simply ensures that the item is selected..
 * 
 */

final class HistoryClickListener extends MouseAdapter {
  
    private FileHistory history;

    HistoryClickListener( FileHistory h ) {
        history = h;
    }

    public final void mouseClicked(MouseEvent evt) {
        JList list = (JList)evt.getSource();

        // Single clicks are left to the JList's own selection handling.
        if( evt.getClickCount() >= 2 ) {
            // get the entry...
            int index = list.locationToIndex( evt.getPoint() );
            // A double click below the last row maps to the last row and opens that entry.
            if( index < 0 || index >= history.entries.size() ) {
                // return at the end of a bad event..
                return;
            }

            // get the url..
            if( history.opener != null ) {
                UrlEntry ue = (UrlEntry)history.entries.get(index);
                // Opened with quick set to false, like the Open button.
                history.opener.openUrl( ue.getUrl(), false );
            }

        }
    }
}
