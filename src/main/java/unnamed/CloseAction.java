/*
 * Swing action behind the File Close menu item, labelled Close with mnemonic C and Ctrl+F4. Firing
 * it asks the owning ProjectMenu to close the project, which may prompt to save and then resets to
 * an empty project.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class CloseAction extends AbstractAction
{
    private ProjectMenu owner;

    public CloseAction(ProjectMenu owner)
    {
        super();

        this.owner = owner;

        putValue(Action.NAME, "Close");
        putValue(Action.ACTION_COMMAND_KEY, "File Close");
        putValue(Action.SHORT_DESCRIPTION, "File Close");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_MASK));
        putValue(Action.SMALL_ICON, Icons.defaultMenuIcon);
    }

    @SuppressWarnings("unused")
    @Override
    public final void actionPerformed(ActionEvent arg0)
    {
        // The returned option isn't needed here, because closeProject already leaves the project
        // open on Cancel.
        int retval = this.owner.closeProject();
    }
}
