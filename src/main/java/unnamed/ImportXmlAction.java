/*
 * Menu action Import XML, which lets the user pick an XML file and load it as the current project
 * through ProjectMenu.openProject.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ImportXmlAction extends AbstractAction
{
    private ProjectMenu owner;

    public ImportXmlAction(ProjectMenu owner)
    {
        super();
        this.owner = owner;

        putValue(Action.NAME, "Import XML");
        putValue(Action.SHORT_DESCRIPTION, "Import XML");
        putValue(Action.SMALL_ICON, Icons.defaultMenuIcon);
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        URL url = ProjectFileFilter.withExtension(this.owner.projectUrl, ".xml");
        // browse=true shows the dialog, and the extension of the file finally picked, not the .xml
        // passed here, decides whether the file is parsed as XML.
        this.owner.openProject(url, true, ".xml", true);
    }
}
