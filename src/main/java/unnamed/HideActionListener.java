package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A listener that shows the printer selection dialog of its owning print view (Printer Select...).
 */
final class HideActionListener implements ActionListener {

	private PrintView owner;

	/**
	 * The constructor for the actionlistener
	 * 
	 * @param parent
	 *            the PrintView to notify
	 */
	HideActionListener(PrintView parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event is ignored; any action from any source opens it, so one instance can serve
		// several controls.
		this.owner.showPrinterSetup(false);
	}

}
