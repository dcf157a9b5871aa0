/*
 * Menu action labelled "HTML/images..." that, when fired, switches the first project's frame into
 * its "HTML" secondary mode.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HtmlExportAction extends AbstractAction {


	public HtmlExportAction(ProjectMenu owner) {


		this.putValue(AbstractAction.NAME, "HTML/images...");
		this.putValue(AbstractAction.ACTION_COMMAND_KEY, "HTML");
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Export HTML/images");
		this.putValue(AbstractAction.SMALL_ICON, Icons.HTML_EXPORT);
	}


	public final void actionPerformed(ActionEvent e) {

		MainFrame projectFrame = JXPMain.getFirstProject();
		projectFrame.enterSecondaryMode("HTML");

	}
}
