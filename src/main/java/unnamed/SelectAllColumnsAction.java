package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final public class SelectAllColumnsAction extends AbstractAction
{	
	public SelectAllColumnsAction(RowShadeTable jxpdatatable)
    {
        super();
        table = jxpdatatable;
    }

    @Override
    final public void actionPerformed(ActionEvent actionevent)
    {
        // Adds every column to the existing column selection; bound to Shift+Space by RowShadeTable.
        int i = table.getColumnModel().getColumnCount();
        table.getColumnModel().getSelectionModel().addSelectionInterval(0, i - 1);
        return;
    }

    private RowShadeTable table;
	
}
