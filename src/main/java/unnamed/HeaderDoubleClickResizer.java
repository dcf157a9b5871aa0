package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Automatically resizes a column when its header border is double-clicked.<br>
 * Each column is set according to the size of the header and the cells in that column.
 */
public final class HeaderDoubleClickResizer extends MouseAdapter {
    /**
     * Created lazily and shared. The listener keeps no per-header state, so one instance can serve
     * any number of headers.
     */
    private static HeaderDoubleClickResizer instance = null;
    
    private HeaderDoubleClickResizer() {super();}
    
    public static HeaderDoubleClickResizer getInstance() {
        if (instance == null) {
            instance = new HeaderDoubleClickResizer();
        }
        return instance;
    }
    
    @Override
    public final void mouseClicked(MouseEvent evt) {
        // Return if not double-clicked
        if (evt.getClickCount() != 2) return;
        
        // The listener must be registered on a JTableHeader; any other event source throws
        // ClassCastException here.
        JTableHeader header = (JTableHeader) evt.getSource();
        Point point = evt.getPoint();
        
        // find column at point; return if no column
        int index = header.columnAtPoint(point);
        // A column is returned only for clicks near a column border. A click in the middle of a
        // header cell does nothing.
        TableColumn column = index == -1 ? null : determineColumn(index, point, header);
        if (column == null) return;
        
        // This is the column's position in the header's column model, which is the column index
        // getCellRenderer and getValueAt expect.
        int modelIndex = header.getColumnModel().getColumnIndex(column.getIdentifier());
        JTable table = header.getTable();
        // TODO - performance optimization - find out how long it takes JTable getRowCount() to execute
        int rowCount = table.getRowCount();
        
        // Use header for initial default size
        Component comp = header.getDefaultRenderer().getTableCellRendererComponent(table, column.getIdentifier(), false, false, -1, modelIndex);
        Dimension  dim = comp.getPreferredSize();
        int        width = (int) dim.getWidth();
        
        // Check each row - does each cell extend the width more?
        TableCellRenderer renderer;
        // TODO - performance optimization - find out how long up to 10-20,000 cell renderers takes to find & execute
        for(int row = 0; row < rowCount; row++) {
            renderer = table.getCellRenderer(row, modelIndex);
            comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, modelIndex), false, false, row, modelIndex);
            
            dim = comp.getPreferredSize();
            width = Math.max(width, (int) dim.getWidth());
        }
        
        // JTable's layout keeps a column's new width, and adjusts the others, only while that
        // column is the header's resizing column. Otherwise the layout recomputes widths and
        // undoes this change.
        header.setResizingColumn(column); // this line is very important
        // The intercell spacing is added so the widest cell is not clipped by the grid line.
        column.setWidth(width + table.getIntercellSpacing().width);
    }
    
    private TableColumn determineColumn(int index, Point point, JTableHeader header) {
        TableColumn returnColumn;
        
        // The header cell is shrunk by 3 pixels on each side. For example, x=100, width=80 becomes
        // x=103, width=74. A point outside the shrunk area is near a border. Left of centre (LTR)
        // means the border with the previous column, whose width is changed. Left of the first
        // column gives index -1, which returns null.
        Rectangle  rect = header.getHeaderRect(index);
        rect.grow(-3, 0);
        if (!rect.contains(point)) {
            int center = rect.x + rect.width / 2;
            if (header.getComponentOrientation().isLeftToRight()) {
                index = point.x < center ? index - 1 : index;
            } else {
                index = point.x < center ? index : index - 1;
            }
            
            returnColumn = index == -1 ? null : header.getColumnModel().getColumn(index);
            return returnColumn;
        }
        // Point inside header rectangle
        returnColumn = null;
        return returnColumn;
    }
}
