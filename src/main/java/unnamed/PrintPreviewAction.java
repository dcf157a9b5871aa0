/*
 * Menu action "Print Preview..." with mnemonic P and the Ctrl+P accelerator. When fired, it
 * switches the first project's frame into its "Print" secondary mode, keyed by the command string
 * "PrintPanel".
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class PrintPreviewAction extends AbstractAction {


	public PrintPreviewAction(ProjectMenu owner) {
		this.putValue(AbstractAction.NAME, "Print Preview...");
		this.putValue(AbstractAction.ACTION_COMMAND_KEY, "PrintPanel");
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "Print Project");
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
		this.putValue(AbstractAction.SMALL_ICON, Icons.PRINT_PREVIEW);
	}


	public final void actionPerformed(ActionEvent e) {
		MainFrame projectFrame = JXPMain.getFirstProject();
		projectFrame.enterSecondaryMode("Print");
	}
}
