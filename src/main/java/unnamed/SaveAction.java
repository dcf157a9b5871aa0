/*
 * Menu action "Save" with mnemonic S and the Ctrl+S accelerator. A normal activation asks the
 * owning menu to save the project without save-as.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class SaveAction extends AbstractAction {
	private ProjectMenu owner = null;

	public SaveAction(ProjectMenu owner) {
		super();

		this.owner = owner;
		this.putValue(AbstractAction.NAME, "Save");
		this.putValue(AbstractAction.ACTION_COMMAND_KEY, "File Chooser");
		this.putValue(AbstractAction.SHORT_DESCRIPTION, "File Save");
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		this.putValue(AbstractAction.SMALL_ICON, Icons.SAVE);
	}

	public final void actionPerformed(ActionEvent e) {


		int mod = 0;
		// The integer division below throws ArithmeticException, so on this Ctrl plus Shift path
		// nothing after it runs, including the save.
		if (((mod = e.getModifiers()) & KeyEvent.CTRL_MASK) > 0 && (mod & KeyEvent.SHIFT_MASK) > 0) {
			// a hidden test function, exception test
			System.out.println("User exception throw test; divide by zero");
			int value = 5/0; // should give something about ArithmeticException: divide by zero
			if(value < Integer.MIN_VALUE) {
				System.out.println("We have a value less than the minimum!!!; value: " + value);
			}
			return;
		}

		this.owner.saveProject(/*saveAs*/false, false);
	}
}
