package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

final class PaddedSpinner extends JSpinner {
	
	PaddedSpinner(DateCellEditor owner, SpinnerModel model) {
		super(model);
	}
	
	/**
	 * pad the spinner to a bigger size
	 */
	@Override
	public final void setBounds(int x, int y, int width, int height) {
		// Covers 2 px past the cell's left and top edges and 3 px past its right and bottom edges.
		super.setBounds(x-2, y-2, width+5, height+5);
	}
}
