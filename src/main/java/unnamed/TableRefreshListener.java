/*
 * When the owner's timer fires, turns the level stored in owner.timerState into one
 * CountedTableModelEvent. Levels 1 and 2 cover rows 0 to 2147483637 with that mode, and any other
 * level uses mode 3.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableRefreshListener implements ActionListener {
	private TaskTableModel owner;
	TableRefreshListener (TaskTableModel o) {
		owner = o;
	} // end TableRefreshListener

	@Override
	public final void actionPerformed (ActionEvent e) {
		CountedTableModelEvent notice;
		switch (owner.timerState) {
			case 1:
				notice = new CountedTableModelEvent(owner, 0, 2147483637);
				notice.setMode(1);
				break;
			case 2:
				notice = new CountedTableModelEvent(owner, 0, 2147483637);
				notice.setMode(2);
				break;
			default:
				notice = new CountedTableModelEvent(owner, -1, -1, -1, 0);
				notice.setMode(3);
				break;
		}
		owner.fireTableChanged(notice);
		// Clearing the level lets the next scheduleRefresh set any level again.
		owner.timerState = 0;
	} // end actionPerformed

} // end class TableRefreshListener
