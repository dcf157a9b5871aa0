/*
 * Builds a two-item context menu for an ActivationPanel: one item empties the panel and the other
 * rebuilds it. A mouse listener added to the panel opens the menu on the platform's popup gesture.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class ActivationPopupMenu extends JPopupMenu
{
    public ActivationPopupMenu(ActivationPanel inPanel)
    {
        // Blank Activation Pane
        JMenuItem mi = new JMenuItem("Blank Activation Pane");
        BlankPaneAction bpa = new BlankPaneAction(this, inPanel);
        mi.addActionListener(bpa);
        this.add(mi);
    
        mi = new JMenuItem("Show Activation Pane");
        ShowPaneAction spa = new ShowPaneAction(this, inPanel);
        mi.addActionListener(spa);
        this.add(mi);
        
        // Finish setup
        PopupTriggerListener3 ptl1 = new PopupTriggerListener3(this);
        inPanel.addMouseListener(ptl1);
    }
}
