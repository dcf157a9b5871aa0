package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that resets the print setup of its owning print view.
 */
final class ResetActionListener2 implements ActionListener {

	/**
	 * The view given at construction; every action resets that same view's print setup.
	 */
	private PrintView owner;

	/**
	 * The constructor for the actionlistener
	 * 
	 * @param parent
	 *            the PrintView to notify
	 */
	ResetActionListener2(PrintView parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event is ignored, so any source or command triggers the same reset.
		this.owner.resetPrintSetup();
	}

}
