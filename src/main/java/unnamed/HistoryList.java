/*
 * JList that shows a tooltip for each row and places it at the row's left edge; getToolTipText
 * casts the model, so the list must be given a HistoryListModel.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Subclass of list for returning tooltips...
 * for individual rows...
 * 
 */
final class HistoryList extends JList {
    
    HistoryList( FileHistory fh, ListModel md) {
        super(md);
    }
    
    public final String getToolTipText(MouseEvent evt) {      
        int index = locationToIndex(evt.getPoint());
        // locationToIndex returns -1 only for an empty list, which gives no tooltip.
        if (index < 0) return null;
        String s = (String)((HistoryListModel)getModel()).getToolTipAt(index);
        return s;
    }
    
    public final Point getToolTipLocation(MouseEvent e) {
        Point p = e.getPoint();       
        p.x = 0;
        int index = locationToIndex(p);
        if (index < 0) return null;
        Rectangle r=getCellBounds(index,index);
        // A pointer more than one pixel below the row's bottom, past the last row, puts the
        // tooltip just under that row; otherwise it lines up with the row's top.
        if (r.y+r.height+1<p.y) {
            p.y = r.y+r.height+1;
            p.x = r.x;
        }
        else {
            p.y = r.y;
            p.x = r.x;
        }         
        return p;
    }
}
