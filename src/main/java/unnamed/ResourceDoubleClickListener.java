package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * Listen for a double click in the resource list of the dialog.
 */
final class ResourceDoubleClickListener extends MouseAdapter {

	private ResourceSelectionDialog dialog; 


	ResourceDoubleClickListener( ResourceSelectionDialog dialog ) {
		super();
		this.dialog = dialog;
	} // END OF CONSTRUCTOR ResourceDoubleClickListener()


	@Override
	public final void mouseClicked( MouseEvent e ) {
		// Any count of 2 or more confirms, so triple clicks count too.
		if( e.getClickCount() >= 2 ) {
			JList src = (JList) e.getSource();
			// Only acts when a row is selected; it then presses OK programmatically.
			if( src.getSelectedIndex() >= 0 ) {
				dialog.okButton.doClick();
			}
		} // END IF DOUBLE CLICKED
	} // END OF METHOD mouseClicked()

} // END OF CLASS ResourceDoubleClickListener
