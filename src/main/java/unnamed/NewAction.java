/*
 * Menu action New, with mnemonic N and Ctrl+N, that starts an empty project through
 * ProjectMenu.newProject, which first offers to save unsaved changes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class NewAction extends AbstractAction
{
    private ProjectMenu owner;
    
    public NewAction(ProjectMenu owner)
    {
        super();
        
        this.owner = owner;
        
        putValue(Action.NAME, "New");
        putValue(Action.ACTION_COMMAND_KEY, "File Chooser");
        putValue(Action.SHORT_DESCRIPTION, "File New");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        putValue(Action.SMALL_ICON, Icons.newIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // No file dialog appears: openProject runs without browsing and with a null URL, so the
        // models are cleared and the window title becomes New Project.
        this.owner.newProject(); 
    }
}
