package unnamed;

import javax.swing.event.TableModelListener;

//here its the only column of the table, we will call the KEY column only, the model for this table will be the
//class that implemets the tree model. We override the TableModelMethods th the corresponding TreeTableModelMethods
public final class TreeTableModelWrapper //envelope to put view (an AbstractTableModel)
        implements ExtendedTableModel
                {
    /**
     * Single "key" column view over the adapter. Row count and listeners are shared with the
     * adapter, so both tables grow, shrink and refresh together.
     */
    private TreeTableModelAdapter owner;
    public TreeTableModelWrapper(TreeTableModelAdapter newOwner)  {
        super();
        owner = newOwner;
    }
    @Override
    public final TaskTableModel2 getColumnSource() {
        return owner;
    }
    // overridden methods
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // Shows the node's id, or null for the blank rows past the tree.
        TaskNode2 node = owner.getTask(rowIndex);
        if (node == null)
            return null;
        return node.getId();
    }
    @Override
    public final String getColumnName(int columnIndex) {
        return "key";
    }
    @Override
    public final int getRowCount() {
        return owner.getRowCount();
    }
    @Override
    public final boolean isCellEditable(int rowIndex, int columnModelIndex) {
        return true;
    }
    @Override
    public final void setValueAt(Object aValue, int rowIndex, int columnModelIndex) {
    }
    @Override
    public final Class getColumnClass(int _column) {
        try
        { return Class.forName("java.lang.Object"); }
        catch (Exception ignore)
        { System.out.println("WARNING: JXPTable " + ignore);
        return null;
        }
    }
    /**
     * Listeners go on the adapter, so the adapter's single timer event reaches this view's
     * listeners too.
     */
    @Override
    public final void addTableModelListener(TableModelListener listener)
    { owner.addTableModelListener(listener); }
    @Override
    public final int getColumnCount() { return 1; }
    @Override
    public final void removeTableModelListener(TableModelListener listener)
    { owner.removeTableModelListener(listener); }
}
