/*
 * Swing action behind the Exit menu item, with mnemonic X and Alt+F4. When fired, it hands the
 * exit to the main frame of the first project rather than to ProjectMenu.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class ExitAction extends AbstractAction
{
    public ExitAction(ProjectMenu owner)
    {
        putValue(Action.NAME, "Exit");
        putValue(Action.ACTION_COMMAND_KEY, "Exit");
        putValue(Action.SHORT_DESCRIPTION, "Exit");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
        putValue(Action.SMALL_ICON, Icons.defaultMenuIcon);
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg0)
    {
        // exitApp runs on the frame that JXPMain.getFirstProject returns, so Exit depends on that
        // frame existing.
        MainFrame mainFrame;
        (mainFrame = JXPMain.getFirstProject()).exitApp();
    }
}
