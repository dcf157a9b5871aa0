package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that starts printing its owning print view (the Print button).
 */
final class ResetActionListener2 implements ActionListener {

	/**
	 * The view given at construction; every action prints that same view.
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
		// The event is ignored, so any source or command starts the same print.
		this.owner.startPrint();
	}

}
