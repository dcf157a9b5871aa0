/*
 * Menu action Export XML, which writes the current project to a file the user chooses, in plain
 * XML form, through ProjectMenu.saveProject.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ExportXmlAction extends AbstractAction
{
    private ProjectMenu owner;

    public ExportXmlAction(ProjectMenu owner)
    {
        super();
        this.owner = owner;

        putValue(Action.NAME, "Export XML");
        putValue(Action.SHORT_DESCRIPTION, "Export XML");
        putValue(Action.SMALL_ICON, Icons.defaultMenuIcon);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // saveAs=true always shows the save dialog, and xml=true skips the binary header and gzip
        // and leaves the dirty flags as they were.
        this.owner.saveProject(true, true);
    }
}
