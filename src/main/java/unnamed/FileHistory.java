package unnamed;

import java.awt.Component;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import org.jdom.Element;

/**
 * Historical Information Class..... Prepend Newest First...
 * 
 */
public final class FileHistory {

    // list entries/commands
    private static int maxMenuItems = 4;
    /**
     * Only addUrl trims to this cap; fromXml adds every URLData child it is given.
     */
    private static int maxEntries = 30;
    /**
     * Static, so every FileHistory and the list model share one list. The newest entry is at index
     * 0.
     */
    static ArrayList entries = new ArrayList(maxEntries);
    /**
     * Changes made through the model fire list events so the dialog's list repaints.
     */
    private HistoryListModel listModel = new HistoryListModel(this);
    //
    private FileHistoryDialog dialog = null;
    // the one and only instance.. single history for now...
    private static FileHistory instance = null;
    /**
     * Read directly by HistoryClickListener and HistoryMenuItem. While it is null the menu is not
     * rebuilt and entries cannot be opened.
     */
    FileOpener opener = null;

    // the list shown in the history dialog
    private JList list = null;

    private FileHistory() {
    }

    // create the instance if it doesn't already exist
    public static FileHistory getInstance(boolean force) {
        // With force false this returns null until some call has created the instance.
        if( instance == null && force ) {
            instance = new FileHistory();
        }
        // no default constructor access
        return instance;
    }

    // sets the opener and updates its menu
    public final void setOpener(FileOpener fo) {
        // Setting a non-null opener also rebuilds its menu from the current entries.
        opener = fo;
        if( opener != null ) {
            updateMenu( opener.getMenu() );
        }
    }

    public final FileOpener getOpener() {
        return opener;
    }

    public static Element toXml(Element parentElement) {

	// An empty history yields null, not an empty element. Otherwise a URLHistory element holds one
	// URLData child per entry, newest first.
	if( entries.size() <= 0 ) {
	    return null;
	}

        Element urlElement = new Element("URLHistory");
	
        for( int i = 0; i < entries.size(); i++) {
            UrlEntry ue = (UrlEntry)entries.get(i);
            if( ue != null ) {
                ue.toXml(urlElement);
            }
        }
        
        return urlElement;
    }
    
    public final void fromXml(Element e) {
        
        if( e == null ) {
            return;
        }
        
        // A null or differently named element leaves the entries as they are.
        if( !e.getName().equals("URLHistory") ) {
            System.out.println("Not a url history element");
            return;
        }
        
        List l = e.getChildren("URLData");
        
        // Entries are replaced only when at least one URLData child exists, so an empty URLHistory
        // keeps the current history.
        if( l.size() > 0 ) {
            // clear the entries...
            entries.clear();
        }
	
        for( int i = 0; i < l.size(); i++ ){
            Element urlElement = (Element)l.get(i);
            if( urlElement != null ) {
                try {
                    UrlEntry ue = new UrlEntry(urlElement);
                    entries.add(ue);
                }
                finally {
                }
            }
            
        }
	if( opener != null ) {
            updateMenu( opener.getMenu() );
        }
    }



    // moves the url to the front of the history, adding it if needed
    public final void addUrl(URL url) {
        // Example: with entries [A, B, C], addUrl(B) gives [B, A, C]. When an insert makes 31
        // entries, the last (oldest) one is dropped, so at most 30 remain.
        if( url == null ) {
            return;     
        }

        // must construct an entry
        UrlEntry ue = new UrlEntry(url);
        // indexOf uses UrlEntry.equals, so an existing url is found by value even though this
        // entry is new.
        int index = entries.indexOf( ue );
        // if it's not there.. add it
        if( index < 0 ) {
            listModel.insertEntry(0, ue);
        }
        else {
            // remove the index & reprepend to the start of the list..
            Object o = listModel.removeAt(index);
            listModel.insertEntry(0, o);
        }
        
        // remove the bottom most element if necessary...
        if( listModel.getSize() > maxEntries ) {
            // remove the bottom most entry
            listModel.removeAt( listModel.getSize() - 1 );
        }
        
        // select item zero in list and clear previous selections..
        JList l;
        // Passing false never creates the list; before the dialog has asked for it there is
        // nothing to select.
        l = getList(false);
        if( l != null ) {
            // The list allows several selected intervals, so the old selection is cleared first
            // and the url just added, row 0, is left as the only selection.
            l.clearSelection();
            l.setSelectedIndex(0);
        }

        // update the item menu
        if( opener != null ) {
            updateMenu( opener.getMenu() );
        }
    }

    // we just care about the first so many entries ...
    // the first occurrence of a sep. demarcates this region.
    private void updateMenu(JMenu m) {
        // Target layout from the bottom up: a last regular item, a separator, up to maxIndex
        // history items, a separator, then the other regular items. With no entries, maxIndex is 0
        // and every history item is removed.
        if( m == null ) {
            return;
        }

        int maxIndex = Math.min(maxMenuItems, entries.size() );

        // Remove separators and history items trailing the last regular item
        boolean passedSep = false;
        // Bottom-up pass: removes separators and history items below the last regular item. It
        // then inserts a separator under the next regular item up, unless a separator comes first.
        for( int i = m.getMenuComponentCount() - 1; i >= 0; i-- ) {
            Component c = m.getMenuComponent(i);
            if( c instanceof javax.swing.JSeparator ) {
                if( passedSep ) {
                    break;
                }
                else {
                    m.remove(i);
                }
            }
            else if( c instanceof HistoryMenuItem ) {
                if( !passedSep ) {
                    m.remove(i);
                }
            }
            else {
                if( passedSep ) {
                    m.insertSeparator(i + 1);
                    break;
                }
                else {
                    passedSep = true;
                }
            }         
        }

        // remove all of the history menu items at the end of the  list, save the first maxIndex or so
        int hCount = 0;
        boolean rm = false;
        passedSep = false;
        // Keeps up to maxIndex history items, counted from the bottom, in the first history block
        // above the bottom-most separator. History items below that separator or in any higher
        // block are removed.
        for( int i = m.getMenuComponentCount() - 1; i >= 0; i-- ) {
            Component c = m.getMenuComponent(i);
            if( c instanceof javax.swing.JSeparator ) {
                if( passedSep && hCount > 0 ) {
                    rm = true;
                }
                passedSep = true;
            }
            else if( c instanceof HistoryMenuItem ) {
                if( rm ) {
                    m.remove(i);
                }
                else {
                    if( passedSep ) {
                        if( hCount >= maxIndex ) {
                            m.remove(i);
                            rm = true;
                        }
                        else {
                            ++hCount;
                        }
                    }
                    else {
                        m.remove(i);
                    }		
                }
            }	    
            else if( passedSep && hCount > 0 ){
                rm = true;
            }
        }
	

        // remove extraneous separators...
        int prevSeparatorIndex = -10;
        // Collapses runs of adjacent separators to one. After removing the upper one at i, the
        // lower one has shifted to i, so recording i also collapses runs of three or more.
        for( int i = m.getMenuComponentCount() - 1; i >= 0; i--) {
            Component c = m.getMenuComponent(i);
            if( c instanceof javax.swing.JSeparator ) {
                if( prevSeparatorIndex > 0 &&
                    Math.abs(prevSeparatorIndex - i) == 1 ) {
                    m.remove(i);
                }
                prevSeparatorIndex = i;
            }
        }
        	
	
        // add the new menu items!
        int count = 0;
        passedSep = false;
        // Counts the history items left and inserts new ones below the upper separator, or on a
        // first build below the regular item above the separator. count stays below maxIndex,
        // which is at most entries.size(), so setIndex never throws here.
        for( int i = m.getMenuComponentCount() - 1; i >= 0; i -- ) {
	    
            Component c = m.getMenuComponent(i);
            if( c instanceof javax.swing.JSeparator ) {
                // add new items below the separator
                while( passedSep && count < maxIndex ) {
                    m.insert( new HistoryMenuItem(this, count), i + 1 );
                    ++count;
                }
                passedSep = true;
            }
            else if( c instanceof HistoryMenuItem ) {
                // increase the count & continue
                ++count;
            }
            else {
                // insert new items below the last element
                while( passedSep && count < maxIndex ) {
                    m.insert( new HistoryMenuItem(this, count), i + 1 );
                    ++count;
                }
            }
        }      

        // insert separator after the first entry (if needed)
        count = 0;
        // On a first build the new items sit directly under a regular item; this adds the
        // separator above them.
        for( int i = m.getMenuComponentCount() - 1; i >= 0; i -= 1 ) {
            Component c = m.getMenuComponent(i);
            if( c instanceof javax.swing.JSeparator ) {
                if( count > 0 ) {
                    break;
                }
            }
            else if( c instanceof HistoryMenuItem ) {
                ++count;
            }
            else {
                if( count > 0 ) {
                    m.insertSeparator(i + 1);
                    break;
                }
            }
        }
	
        // REsets and updates the index
        count = 0;
        // Renumbers top-down, so the topmost history item shows the newest entry with mnemonic 1.
        for( int i = 0; i  < m.getMenuComponentCount(); i += 1) {
            Component c = m.getMenuComponent(i);
            if( c instanceof HistoryMenuItem ) {
                // convert to a history menu item component
                HistoryMenuItem hm = (HistoryMenuItem)c;
                hm.setIndex(count);
                ++count;
            }
        }
      
    }


    // returns the dialog, creating it on first use
    public final FileHistoryDialog getDialog(boolean create) {
        // Created once and then always returned, even after Close has disposed it. The owner is
        // the opener's frame, or no owner while no opener is set.
        if( dialog != null ) {
            return dialog;
        }
	
        // else..dial is null...
        JFrame f = null;
        if( opener != null ) {
            f = opener.getFrame();
        }
        dialog = new FileHistoryDialog(f, true);
        dialog.setHistory(this);
        return dialog;  
    }

   
    // return the removed entry
    // (to reopen it..)
    public final UrlEntry removeEntry(int index) {
        // An out-of-range index returns null and changes nothing. The removed entry is returned so
        // it can be re-added with addUrl.
        if( index >= 0 && index < listModel.getSize() ) {
            Object o = listModel.removeAt(index);
            // update the menu option after removal...
            if( opener != null ) {
                updateMenu( opener.getMenu() );
            }
            return (UrlEntry)o;
        }
        return null;
    }

    public final UrlEntry getEntry(int index) {
        // Out-of-range indices give null rather than throwing.
        if( !isValidIndex(index) ) {
            return null;
        }
        Object o = entries.get(index);
        return (UrlEntry)o;
    }
  

    public static boolean isValidIndex(int i) {
        if( i >= 0 && i < entries.size() ) {
            return true;
        }
        return false;
    }

    public static String indexLabel(int i) {
        // Example: indexLabel(3) gives "3: ". Callers pass index + 1, so labels start at 1.
        String s = new String( Integer.toString(i) + ": " );
        return s;
    }

    // true means create the list if it isn't already there
    public final JList getList(boolean create) {
        if( list != null ) {
            return list;
        }

        if( !create ) {
            return null;
        }
      
        // Built once over the shared listModel, so later addUrl and removeEntry calls repaint it.
        list = new HistoryList(this, listModel);
        // Several rows can be selected, but the dialog buttons act only on the lowest selected
        // index.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addMouseListener( new HistoryClickListener(this) );
        return list;
    }



}
