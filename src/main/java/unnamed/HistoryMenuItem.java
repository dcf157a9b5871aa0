/*
 * File menu item bound to one position of the shared history entries. It reads its label and
 * tooltip from the entry at that position each time they are asked for, and opens that entry's url
 * when activated. FileHistory.updateMenu creates these items and renumbers them after each change,
 * so an item shows whichever entry now sits at its index.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * File menu item for one history entry; opens the entry when activated.
 * Update Menu call will reset the HistoryMenuItems' indexes
 * to reflect their position in the menu.
 * 
 */
final class HistoryMenuItem extends JMenuItem implements ActionListener {

    // keep the index
    private int index = 0;
    private FileHistory history;

    public HistoryMenuItem(FileHistory fh, int i) {
        super();
        history = fh;
        setIndex( i );

        setToolTipText("tool tip");
        addActionListener( this );
    }

    // sets the index and its mnemonic
    public final void setIndex( int i ) {
        // An index outside the current entries throws a RuntimeException; the constructor runs
        // this too, so an item can only be built for an existing entry.
        if( !history.isValidIndex(i) ) {
            throw new RuntimeException("Invalid Index: " + i);
        }
	
        index = i;

        // reset the mnemonic maps
        switch( index ) {
          case 0: setMnemonic(KeyEvent.VK_1);
                  break;
          case 1: setMnemonic(KeyEvent.VK_2);
                  break;
          case 2: setMnemonic(KeyEvent.VK_3);
                  break;
          case 3: setMnemonic(KeyEvent.VK_4);
                  break;
          case 4: setMnemonic(KeyEvent.VK_5);
	}
    }
	
    public final String getText() {

        // Entries can shrink after the item was numbered, so a stale index yields no label instead
        // of failing.
        if( !history.isValidIndex(index) ) {
            System.out.println("Invalid index: " + index + "; we should delete this thing from the file menu");
            return null;
        }

        String s = null;
        if( index < history.entries.size() ) {
            UrlEntry ue = (UrlEntry)history.entries.get(index);
            StringBuilder sb = new StringBuilder();
            sb.append(history.indexLabel(index + 1));
            // For example, index 0 gives "1: " plus the url shortened by toDisplayString, while
            // the tooltip below shows the full url text.
            sb.append(ue.toDisplayString(50, true ) );
            s = sb.toString();
        }
	return s;
    }

    public final String getToolTipText(MouseEvent event) {
        if( !history.isValidIndex(index) ) {
            return null;
        }

        String s = null;
        if( index < history.entries.size() ) {
            UrlEntry ue = (UrlEntry)history.entries.get(index);
            StringBuilder sb = new StringBuilder();
            sb.append(history.indexLabel(index + 1));
            sb.append(SelectionTracker2.urlToString(ue.getUrl()));
            s = sb.toString();
        }
        return s;
    }


    public final Point getToolTipLocation( MouseEvent event) {
        if( !history.isValidIndex(index) ) {
            return null;
        }
	
        // Tooltips appear 10 pixels in from the item's left, at its top edge.
        Point p = new Point(0,0);
        p.x = 10;
        return p;
    }

    public final void actionPerformed(ActionEvent e) {
        if( !history.isValidIndex(index) ) {
            return;
        }
        
        if( history.opener == null ) {
            return;
        }

        UrlEntry ue = (UrlEntry)history.entries.get(index);
        // Opens without the quick flag, as a double click in the dialog's list does.
        history.opener.openUrl( ue.getUrl(), false );
    }


}
