package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final public class SelectAllRowsAction extends AbstractAction
{

	public SelectAllRowsAction(RowShadeTable jxpdatatable)
    {
        super();
        table = jxpdatatable;
    }

    @Override
    final public void actionPerformed(ActionEvent actionevent)
    {
        // Adds every row to the existing row selection; bound to Ctrl+Space by RowShadeTable.
        int i = table.getRowCount();
        table.getSelectionModel().addSelectionInterval(0, i - 1);
    }

    private RowShadeTable table;

}
