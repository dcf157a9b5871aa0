/*
 * Popup-menu action that opens the row editor for the node under the right-click. It reads the
 * clicked-node fields that the popup fills in before it shows.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditNodeAction extends AbstractAction
{
    private NodeTablePopupMenu node_table_popup_menu;

    public EditNodeAction(NodeTablePopupMenu menu) {

        node_table_popup_menu = menu;
        // These string keys are the values of Action.NAME, ACTION_COMMAND_KEY, SHORT_DESCRIPTION
        // and SMALL_ICON.
        putValue( "Name", "Edit Node..." );
        putValue( "ActionCommandKey", "Edit Node..." ); //$NON-NLS-1$
        putValue( "ShortDescription", "Edit Node..." ); //$NON-NLS-1$
        putValue( "SmallIcon", Icons.menuIcon );
    }

    public final void actionPerformed( ActionEvent event )
    {
        if ((node_table_popup_menu.clickedNode != null) && (node_table_popup_menu.clickedNode instanceof ScheduleNode)) {

            ScheduleTableController cont = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);

            cont.getPrimaryTable().fireCallback(node_table_popup_menu.clickedRow, (Object)null);
        }
        // The click is consumed whether or not the node was a schedule, so a repeat call without a
        // new popup does nothing.
        node_table_popup_menu.clickedRow  = -1;
        node_table_popup_menu.clickedNode = null;
    }
}
