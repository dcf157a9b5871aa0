package unnamed;

import javax.swing.AbstractListModel;

/**
 * Placeholder ListModel for the history dialog's list
 * until the history's own list is set.
 */
final class DummyListModel extends AbstractListModel {

    DummyListModel(FileHistoryDialog fh) {
        // nothing
    }
    
    /**
     * Fixed sample rows, shown only until setHistory replaces the list.
     */
    private String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
    
    public final int getSize() { 
	return strings.length; 
    }
    
    /**
     * An index outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    public final Object getElementAt(int i) { 
	return strings[i]; 
    }
}
