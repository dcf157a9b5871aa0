/*
 * Menu action Open..., with mnemonic O and Ctrl+O, that lets the user browse for a project file
 * and load it through ProjectMenu.openProject.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class OpenAction extends AbstractAction
{
    private ProjectMenu owner;

    public OpenAction(ProjectMenu owner)
    {
        super();
        
        this.owner = owner;

        putValue(Action.NAME, "Open...");
        putValue(Action.ACTION_COMMAND_KEY, "File Chooser");
        putValue(Action.SHORT_DESCRIPTION, "File Open");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        putValue(Action.SMALL_ICON, Icons.openIcon);
    }
    
    @Override
    public final void actionPerformed(ActionEvent arg0)
    {
        // A null URL leaves the chooser's selection as it was, .jxp is the extension the dialog is
        // opened with, and altAddToHistory=true puts the loaded file into the recent-file history.
        this.owner.openProject(null, true, ".jxp", true);
    }
}
