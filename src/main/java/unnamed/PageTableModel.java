/*
 * Stores page descriptors in a table model grid and looks them up either by row and column or by a
 * flat index counted along each row.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

public final class PageTableModel
{
    final DefaultTableModel model;
    private ColumnRowIndex position = new ColumnRowIndex();

    public PageTableModel()
    {
        model = new DefaultTableModel(0, 0);
    }

    public final PageDescriptor getPage(int index)
    {
        position.setPosition(0, 0);
        int length = this.model.getColumnCount();
        if (index >= 0 && length > 0)
        {
            // With 3 columns, index 7 maps to column 1, row 2.
            position.column = index % length;
            position.row = index / length;
        }
        else
        {
            position.setPosition( -1, -1);
        }
        return getPageAt(position);
    }


    public final PageDescriptor getPageAt(ColumnRowIndex position)
    {
        PageDescriptor layout = null;
        // Negative or out-of-range positions, including the -1 pair set for a bad index, give
        // null.
        if (position.row >= 0 && position.column >= 0 && position.row < model.getRowCount() && position.column < model.getColumnCount())
        {
            try
            {
                // A cell holding something other than a PageDescriptor throws here, and that is
                // reported as null.
                layout = (PageDescriptor) model.getValueAt(position.row, position.column);
            }
            catch (Exception ex)
            {
                layout = null;
                ex.printStackTrace();
            }
        }
        return layout;
    }

    protected final void clear()
    {
        // rows first, then columns
        model.setRowCount(0);
        model.setColumnCount(0);
    }


}
