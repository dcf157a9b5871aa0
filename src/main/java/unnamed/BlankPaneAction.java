/*
 * Empties the activation panel when the menu item is chosen; revalidate and repaint make the
 * layout and the screen drop the removed components at once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BlankPaneAction implements ActionListener
{
    private ActivationPanel panel;
    BlankPaneAction(ActivationPopupMenu inPopupMenu, ActivationPanel inPanel)
    {
        panel = inPanel;
    }

    public final void actionPerformed(ActionEvent inEvent)
    {
        panel.removeAll();
        panel.revalidate();
        panel.repaint();
    }
}
