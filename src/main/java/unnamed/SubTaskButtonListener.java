/*
 * Handles the "+" buttons placed inside the expand and collapse menu items. Hovering gives a
 * button the menu's selection background, and leaving makes it non-opaque again. A click sets
 * "AllTasks" on the item's action, fires the item, then hides the menu. GanttPopupMenu.resetState
 * sets the flag back to false the next time the menu opens.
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

final class SubTaskButtonListener extends MouseInputAdapter
{
    private GanttPopupMenu popupMenu;

    SubTaskButtonListener(final GanttPopupMenu popupMenu) {
        super();
        this.popupMenu = popupMenu;
    }

    public final void mouseEntered(final MouseEvent event) {
        final Component component = event.getComponent();
        final Container parent = component.getParent();
        // Acts only on components sitting inside a menu item; any other component is ignored.
        if (parent instanceof JMenuItem) {
            ((JComponent)component).setOpaque(true);
            component.setBackground(UIManager.getColor("MenuItem.selectionBackground"));
        }
    }

    public final void mouseExited(final MouseEvent event) {
        final Component component = event.getComponent();
        final Container parent = component.getParent();
        if (parent instanceof JMenuItem) {
            ((JComponent)component).setOpaque(false);
        }
    }

    public final void mouseClicked(final MouseEvent event) {
        final Component component = event.getComponent();
        Container parent = component.getParent();
        if (parent instanceof JMenuItem) {
            final JMenuItem item = (JMenuItem)parent;
            // Only the expand and collapse items react, because those are the only items whose
            // actions GanttPopupMenu resets.
            if (item == this.popupMenu.expandAllMenuItem || item == this.popupMenu.collapseAllMenuItem) {
                final Action action = item.getAction();
                if (action != null) {
                    // The flag is set before doClick, so the action sees it when it runs.
                    action.putValue("AllTasks", Boolean.TRUE);
                }
                item.doClick();
                // The popup is hidden explicitly, because the click landed on the button rather
                // than on the menu item itself.
                this.popupMenu.setVisible(false);
            }
        }
    }
}
