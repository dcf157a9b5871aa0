/*
 * Menu action Recent Projects..., with mnemonic R, that shows the recent-file dialog held by the
 * owning ProjectMenu's FileHistory, placed relative to the File menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class RecentAction extends AbstractAction
{
    private ProjectMenu owner;

    public RecentAction(ProjectMenu owner)
    {
        super();
        this.owner = owner;

        putValue(Action.NAME, "Recent Projects...");
        putValue(Action.ACTION_COMMAND_KEY, "File Recent");
        putValue(Action.SHORT_DESCRIPTION, "File Recent");
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        putValue(Action.SMALL_ICON, Icons.defaultMenuIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        FileHistoryDialog dialog;
        // A null dialog is skipped, so the action then does nothing.
        if ((dialog = this.owner.projectManager.getDialog(true)) != null)
        {
            // The dialog is positioned before setVisible, so it first appears at its final place.
            WindowPlacer.placeRelativeTo(dialog, owner.fileMenu, 4, 3, 3);
            dialog.setVisible(true);
        }
    }
}
