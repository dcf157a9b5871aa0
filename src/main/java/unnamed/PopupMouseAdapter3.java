/*
 * Opens a LinkMenu below the component the mouse was pressed or released on. Before showing it,
 * the item whose text equals the selected link's code gets a lowered bevel border and every other
 * item's border is cleared.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;

final class PopupMouseAdapter3 extends MouseAdapter
{
    private LinkMenu menu;

    PopupMouseAdapter3(LinkMenu menu)
    {
        super();
        this.menu = menu;
    }

    /**
     * There is no popup-trigger test, so any mouse button opens the menu, on press and again on
     * release.
     */
    @Override
    public final void mousePressed(MouseEvent e)
    {
        this.showMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        this.showMenu(e);
    }

    private void showMenu(MouseEvent e)
    {
        Component c = e.getComponent();
        int componentCount = this.menu.getComponentCount();

        for(int i = 0; i < componentCount; ++i)
        {
            Component item;
			if((item = this.menu.getComponent(i)) instanceof JMenuItem)
            {
                JMenuItem tempItem = (JMenuItem)item;
                if(LinkMenu.selectedLink != null && LinkMenu.selectedLink.getCode().equals(tempItem.getText()))
                {
                    // 1 is BevelBorder.LOWERED, which marks the current choice.
                    tempItem.setBorder(BorderFactory.createBevelBorder(1));
                }
                else
                {
                    tempItem.setBorder(null);
                }
            }
        }

        // A y of the component's height puts the menu's top edge at the component's bottom,
        // left-aligned at x 0.
        this.menu.show(e.getComponent(), 0, c.getHeight());
    }
}
