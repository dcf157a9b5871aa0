/*
 * List model whose storage is FileHistory's static entries list, so every FileHistory shares the
 * same rows. It formats each row as a one-based number followed by the url text. It fires change
 * events as entries are inserted or removed.
 */
package unnamed;

import javax.swing.AbstractListModel;

/* Keeps track of the history entries via indexes
   Also must have a toolTipAt method! */
final class HistoryListModel extends AbstractListModel  {
    
    private FileHistory history;


    HistoryListModel( FileHistory fh) {
        super();
        history = fh;
    }

    /**
     * The index argument is ignored: every insert goes to the front, and the event reports row 0.
     */
    public final void insertEntry(int index, Object o) {
        // ignore index for now
        FileHistory.entries.add(0, o);
        fireIntervalAdded(this, 0, 0);
    }
    
    public final Object removeAt(int index) {
        Object o = FileHistory.entries.remove(index);
    	
	fireIntervalRemoved(this, index, index);
    	
	return o;
    }  
    
    public final Object getElementAt(int index) { 
	if( !history.isValidIndex(index) ) { 
            return null; 
        }
	
	UrlEntry ue = (UrlEntry)FileHistory.entries.get(index);
        StringBuilder sb = new StringBuilder();
        // Labels are one-based, so row 0 reads "1: " followed by the url text.
        sb.append( history.indexLabel(index + 1) );
	sb.append(SelectionTracker2.urlToString(ue.getUrl()));
        String s = sb.toString();
        return s;
    }
    
    
    public final Object getToolTipAt(int index) {
	
        if( !history.isValidIndex(index) ) { 
            return null; 
        }
	
	return "Double Click File To Open";
    }
    
    public final int getSize() { 
	return FileHistory.entries.size(); 
    }


}
