/*
 * Table model that shows the rules of the RuleListModel's schedule as numbered rows with an active
 * flag and a name. It reads the schedule through the holder on every call. The table is padded to
 * at least four rows, with blank rows after the rules, and rules are reordered through moveRow.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class RuleTableModel extends AbstractTableModel
{

    private RuleListModel ruleHolder;

    public RuleTableModel(RuleListModel rule_list_model)
    {
        this.ruleHolder = rule_list_model;
    }

    /**
     * Rows past the last rule, and every row when there is no schedule, are blank.
     */
    public final Object getValueAt( int row, int column )
    {
        Object the_value_to_return = null;
        if (this.ruleHolder.schedule == null)
        {
            return null;
        }
        else if (this.ruleHolder.ruleCount() <= row)
        {
            return null;
        }

        else
        {
            ScheduleRule rule = this.ruleHolder.schedule.getRule( row );

            switch (column)
            {
                case 0:
                    // Order is 1-based, so row 0 shows 1; column 3 is always blank.
                    the_value_to_return = new Integer( row + 1 );
                    break;
                case 1:
                    the_value_to_return = rule.isActive() ? Boolean.TRUE : Boolean.FALSE;
                    break;
                case 2:
                    the_value_to_return = rule.getName();
                    break;
                case 3:
                    the_value_to_return = null;
                    break;
                default:
                    break;
            }

            return the_value_to_return;
        }
    }

    /**
     * Only the Active cell of a real rule row is editable; padding rows and all other columns are
     * read-only.
     */
    public final boolean isCellEditable( int row, int column )
    {
        if (row >= 0 && row < this.ruleHolder.ruleCount())
        {
            if (column == 1)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    public final void setValueAt( Object value, int row, int column )
    {

    }

    /**
     * Passes the source range, and a target clamped to the rule count, to the schedule's
     * reorderRules; with 3 rules, a target of 10 becomes 3. Returns false when there is no
     * schedule or reorderRules throws.
     */
    public final boolean moveRow( int row_index_1, int row_index_2, int row_index_3 )
    {
        boolean flag = false;
        int i = Math.min( row_index_3, this.ruleHolder.ruleCount() );

        if (this.ruleHolder.schedule != null)
        {
            try
            {
                this.ruleHolder.schedule.reorderRules( row_index_1, row_index_2, i );
                // A structure change makes views redraw every row.
                this.ruleHolder.tableModel.fireTableStructureChanged();
                flag = true;
            }
            catch (Exception error)
            {
                flag = false;
                System.out.println( "moveRow exception caught" );
            }
        }

        return flag;
    }

    /**
     * With 2 rules this gives 4 rows; with 5 rules, 6.
     */
    public final int getRowCount()
    {
        // Always show at least 4 rows, plus one empty row after the rules
        return Math.max( 4, this.ruleHolder.ruleCount() + 1 );
    }

    public final int getColumnCount()
    {
        return 4;
    }

    public final String getColumnName( int column_index )
    {
        String the_column_name_to_return = null;
        switch (column_index)
        {
            case 0:
                the_column_name_to_return = "Order";
                break;
            case 1:
                the_column_name_to_return = "Active";
                break;
            case 2:
                the_column_name_to_return = "Name";
                break;
            case 3:
                the_column_name_to_return = "String";
                break;
            default:
                break;
        }

        return the_column_name_to_return;
    }

    /**
     * JTable's default renderers draw Integer right-aligned and Boolean as a check box, which
     * gives Order and Active those looks.
     */
    public final Class getColumnClass( int column_index )
    {
        switch (column_index)
        {
            case 0:
                return Integer.class;
            case 1:
                return Boolean.class;
            case 2:
                return Object.class;
            case 3:
                return Object.class;
            default:
                return Object.class;
        }
    }
}
