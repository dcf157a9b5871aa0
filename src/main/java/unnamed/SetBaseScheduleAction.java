/*
 * Popup-menu action that makes the right-clicked schedule node the calendar tree model's base
 * schedule, using the node the popup recorded when it opened.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetBaseScheduleAction extends AbstractAction {
    private NodeTablePopupMenu node_table_popup_menu;

    public SetBaseScheduleAction(NodeTablePopupMenu menu) {

        node_table_popup_menu = menu;
        putValue( "Name", "Set As Base Schedule" );
        putValue( "ActionCommandKey", "Set As Base Schedule" ); //$NON-NLS-1$
        putValue( "ShortDescription", "Set As Base Schedule" ); //$NON-NLS-1$
        putValue( "SmallIcon", Icons.menuIcon );
    }

    public final void actionPerformed( ActionEvent event )
    {
        if ((node_table_popup_menu.clickedNode != null) && (node_table_popup_menu.clickedNode instanceof ScheduleNode)) {
            CalendarTreeModel my_calendar_tree_model = CalendarTreeModel.getInstance(false);

            my_calendar_tree_model.setBaseSchedule( (ScheduleNode)node_table_popup_menu.clickedNode );
        }
        // The click is consumed even when the node was not a schedule, so later calls do nothing
        // until the popup opens again.
        node_table_popup_menu.clickedRow  = -1;
        node_table_popup_menu.clickedNode = null;

    }
}
