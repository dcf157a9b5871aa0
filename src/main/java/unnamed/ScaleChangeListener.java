/*
 * Restarts the view's one-shot timer on each spinner change, so rapid changes become one update
 * 500 ms after the last.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ScaleChangeListener implements ChangeListener {
	ScaleChangeListener(PrintView view) {
		this.view = view;
	}

	public final void stateChanged(ChangeEvent e) {
		view.updateTimer.restart();
	}

	private PrintView view;
}
