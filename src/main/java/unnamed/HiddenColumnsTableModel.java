/*
 * Shows the hidden columns of a HiddenColumnModel as rows of a four-column table, reading the
 * shared hiddenColumns list so that row i is list entry i. restoreColumn is the way back: it
 * removes a column from the list and passes it to the column model's addColumn. It then notifies
 * both this model and the visible-columns model so that the two lists of a ColumnSelectionDialog
 * stay in step.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

final public class HiddenColumnsTableModel extends AbstractTableModel
{

	public HiddenColumnsTableModel(HiddenColumnModel hiddencolumnmodel)
    {
        columnModel = hiddencolumnmodel;
    }

   final public void restoreColumn(int i)
    {
        if(i < 0 || i >= columnModel.hiddenColumns.size())
            return;
        TableColumn tablecolumn = (TableColumn)columnModel.hiddenColumns.remove(i);
        if(tablecolumn == null)
            return;
        // The rows are reported deleted only after the removal, when getRowCount already reflects
        // it.
        fireTableRowsDeleted(i, i);
        VisibleColumnsTableModel jxpvisiblecolumnmodel = columnModel.visibleModel;
        VisibleColumnsTableModel jxpvisiblecolumnmodel1 = jxpvisiblecolumnmodel;
        TableColumn tablecolumn1 = tablecolumn;
        if(tablecolumn1 != null)
        {
            // k is the visible count before adding, so it is both the new identifier and the row
            // at which the column is appended.
            int k = jxpvisiblecolumnmodel1.columnModel.getColumnCount();
            Object obj;
            if((obj = tablecolumn1.getIdentifier()) != null && (obj instanceof Integer))
            {
                int j;
                // A negative identifier must be replaced, or addColumn would put the column
                // straight back into hiddenColumns; with five visible columns, identifier -2
                // becomes 5. Other identifiers are kept.
                if((j = ((Integer)obj).intValue()) < 0)
                    tablecolumn1.setIdentifier(new Integer(k));
            } 
            jxpvisiblecolumnmodel1.columnModel.addColumn(tablecolumn1);
            jxpvisiblecolumnmodel1.columnModel.visibleModel.fireTableRowsInserted(k, k);
        } 
        return;
    }

    @Override
    final public void setValueAt(Object obj, int i, int j)
    {
        if(i < 0 || i >= columnModel.hiddenColumns.size())
            return;
        TableColumn tablecolumn = (TableColumn)columnModel.hiddenColumns.get(i);
        if(tablecolumn == null)
            return;
            
         
    }

    @Override
    final public Object getValueAt(int i, int j)
    {
        // Rows outside the hidden list, and null entries, give null.
        if(i < 0 || i >= columnModel.hiddenColumns.size())
            return null;
        TableColumn tablecolumn = (TableColumn)columnModel.hiddenColumns.get(i);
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
            // Header text loses anything between angle brackets, so "<html><b>Size</b></html>"
            // shows as "Size".
            if(tablecolumn.getHeaderValue() == null)
                obj = null;
            else
                obj = tablecolumn.getHeaderValue().toString().replaceAll("<[^>]*>", "");
            break;

        case 3: // '\003'
            obj = "class of some kind";
            break;
        }
        return obj;
    }

    @Override
    final public int getColumnCount()
    {
        return 4;
    }

    @Override
    final public int getRowCount()
    {
        return columnModel.hiddenColumns.size();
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
        	yield "Class"; 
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
        	yield String.class; 
        default: 
        	yield String.class;
        };
    }

   private HiddenColumnModel columnModel;
    
}
