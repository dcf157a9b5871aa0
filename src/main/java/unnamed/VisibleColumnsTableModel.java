/*
 * Shows the visible columns of a HiddenColumnModel as rows of a four-column table: model index,
 * identifier, header text without tags, and width. Row i is the column at view position i. It also
 * edits the columns: moveColumn reorders them, and setValueAt changes a width or a header.
 * hideColumn moves a column into the shared hiddenColumns list and notifies both this model and
 * the hidden-columns model, so that a ColumnSelectionDialog's two lists stay in step.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

final public class VisibleColumnsTableModel  extends AbstractTableModel
{
	
    public VisibleColumnsTableModel(HiddenColumnModel hiddencolumnmodel)
    {
        columnModel = hiddencolumnmodel;
    } 

   final public void moveColumn(int i, int j)
    {
        // Both positions must be valid view indexes, otherwise nothing moves.
        if(i < 0 || i >= columnModel.getColumnCount())
            return;
        if(j < 0 || j >= columnModel.getColumnCount())
            return;
        columnModel.moveColumn(i, j);
    }

    final public void hideColumn(int i)
    {
        if(i < 0 || i >= columnModel.getColumnCount())
            return;
        TableColumn tablecolumn = columnModel.getColumn(i);
        if(tablecolumn == null)
            return;
        // The column is removed first so that the deleted-row event matches getRowCount; j, the
        // list size before adding, is the index of the new hidden row.
        columnModel.removeColumn(tablecolumn);
        fireTableRowsDeleted(i, i);
        int j = columnModel.hiddenColumns.size();
        columnModel.hiddenColumns.add(tablecolumn);
        columnModel.hiddenModel.fireTableRowsInserted(j, j);
        return;
    }

    @Override
    final public Object getValueAt(int i, int j)
    {
        if(i < 0 || i >= columnModel.getColumnCount())
            return null;
        TableColumn tablecolumn = columnModel.getColumn(i);
        if(tablecolumn == null)
            return null;
        Object obj = null;
        switch(j)
        {
        case 0: // '\0'
            obj = new Integer(tablecolumn.getModelIndex());
            break;

        case 1: // '\001'
            obj = tablecolumn.getIdentifier();
            break;

        case 2: // '\002'
            if(tablecolumn.getHeaderValue() == null)
                obj = null;
            else
                obj = tablecolumn.getHeaderValue().toString().replaceAll("<[^>]*>", "");
            break;

        case 3: // '\003'
            // Reports the current width, while setValueAt changes the preferred width.
            obj = new Integer(tablecolumn.getWidth());
            break;
        }
        return obj;
    }

    @Override
    final public void setValueAt(Object obj, int i, int j)
    {
        if(i < 0 || i >= columnModel.getColumnCount())
            return;
        TableColumn tablecolumn = columnModel.getColumn(i);
        if(tablecolumn == null)
            return;
        switch(j)
        {
        // The model index and the identifier are read-only.
        case 0: // '\0'
            return;

        case 1: // '\001'
            return;

        case 2: // '\002'
            // Only a non-empty String renames the header; this is reached only by direct calls,
            // since isCellEditable allows editing of the Width column alone.
            if(obj == null || !(obj instanceof String))
                return;
            String s = (String)obj;
            if(s.length() > 0)
                tablecolumn.setHeaderValue(s);
            break;

        case 3: // '\003'
            if(obj == null || !(obj instanceof Integer))
                return;
            Integer integer = (Integer)obj;
            // Widths outside the column's minimum and maximum are ignored; with Swing's default
            // minimum of 15, a value of 10 changes nothing.
            if(integer.intValue() < tablecolumn.getMinWidth() || integer.intValue() > tablecolumn.getMaxWidth())
                return;
            tablecolumn.setPreferredWidth(integer);
            break;
        }
    }

    @Override
    final public boolean isCellEditable(int i, int j)
    {
        return switch(j){
        case 3: // '\003'
        	yield true; 
        default:
        	yield false;
        };
    }

    @Override
    final public int getColumnCount()
    {
        return 4;
    }

    @Override
    final public int getRowCount()
    {
        return columnModel.getColumnCount();
    }

    @Override
    final public String getColumnName(int columnIndex)
    {
        return switch(columnIndex){
        case 0: // '\0'
        	yield "M.Inx"; 
        case 1: // '\001'
        	yield "vis.ID"; 
        case 2: // '\002'
        	yield "Name"; 
        case 3: // '\003'
        	yield "Width"; 
        default: 
        	yield "Unknown"; 
        };
        
    }

    @Override
    final public Class getColumnClass(int columnIndex)
    {
        return switch(columnIndex){
        case 0: // '\0'
        	yield Integer.class; 
        case 1: // '\001'
        	yield Integer.class; 
        case 2: // '\002'
        	yield String.class; 
        case 3: // '\003'
        	yield Integer.class; 
        default: 
        	yield String.class; 
        };
    }

    /**
     * Package-visible: HiddenColumnsTableModel reaches the shared column model through this field.
     */
    final HiddenColumnModel columnModel;
    
}
