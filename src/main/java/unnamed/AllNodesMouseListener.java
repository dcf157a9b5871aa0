/*
 * Gives the "+" buttons inside the expand and collapse menu items a hover highlight, and turns a
 * click on one into an "all sub-nodes" run of that item's action. A click sets the "AllNodes" flag
 * on the item's action, clicks the item and hides the popup.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

final class AllNodesMouseListener extends MouseInputAdapter
{
    /**
     * Supplies the two items a click may act on, and the popup to hide afterwards.
     */
    private NodeTablePopupMenu popup_menu;

    AllNodesMouseListener(NodeTablePopupMenu menu) {
        popup_menu = menu;
    }

    public final void mouseEntered( MouseEvent event )
    {
        Component button  = event.getComponent();
        Container parent  = button.getParent();
        // Only buttons placed directly inside a menu item are highlighted. Opacity must be on, or
        // the background colour is not painted.
        if (parent instanceof JMenuItem) {
            ((JComponent)button).setOpaque( true );
            button.setBackground( UIManager.getColor( "MenuItem.selectionBackground" ) ); //$NON-NLS-1$
        }
    }

    public final void mouseExited( MouseEvent event )
    {
        Component button = event.getComponent();
        Container parent  = button.getParent();
        if (parent instanceof JMenuItem) {
            ((JComponent)button).setOpaque( false );
        }
    }

    public final void mouseClicked( MouseEvent event )
    {
        // Retrieve the menu-item containing the clicked button:
        Component button  = event.getComponent();
        Container parent  = button.getParent();
        if (parent instanceof JMenuItem) {
            JMenuItem menuItem = (JMenuItem)parent;

            // Clicks on buttons inside any other menu item do nothing.
            if ((menuItem != popup_menu.expandAllItem) && (menuItem != popup_menu.expandAllAltItem))
                return;


            // Set 'allNodes' property on the action:
            Action action = menuItem.getAction();
            if (action != null) {
                action.putValue( "AllNodes", Boolean.TRUE ); //$NON-NLS-1$
            }
            // Trigger the menu item and close the popup menu:
            menuItem.doClick();
            popup_menu.setVisible( false );
        }
    }
}
