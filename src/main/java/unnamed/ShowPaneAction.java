/*
 * Restores a blanked activation panel by rebuilding its components with the previous value texts,
 * then revalidates and repaints so the new layout shows.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPaneAction implements ActionListener
{
    private ActivationPanel panel;
    ShowPaneAction(ActivationPopupMenu inPopupMenu, ActivationPanel inPanel)
    {
        panel = inPanel;
    }

    public final void actionPerformed(ActionEvent inEvent)
    {
        panel.rebuildPreservingText();
        panel.revalidate();
        panel.repaint();
    }
}
