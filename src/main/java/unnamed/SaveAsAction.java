/*
 * Menu action "Save As..." with mnemonic A and the unmodified F12 accelerator. When fired, it asks
 * the owning menu to save the project with saveAs set to true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class SaveAsAction extends AbstractAction {
	private ProjectMenu owner = null;

	public SaveAsAction(ProjectMenu owner) {
		super();


		this.owner = owner;
		this.putValue(AbstractAction.NAME, "Save As...");
		this.putValue(AbstractAction.ACTION_COMMAND_KEY, "File Chooser");
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "File Save");
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		this.putValue(AbstractAction.SMALL_ICON, Icons.SAVE_AS);

	}


	public final void actionPerformed(ActionEvent e) {
		this.owner.saveProject(/*saveAs*/true, false);
	}
}
