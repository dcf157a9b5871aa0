/*
 * Timer action for SelectionTracker2. It clears the row header selection and reselects the current
 * row of each recorded task node, then resets the tracker when pendingSync is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionUpdater implements ActionListener {
	private SelectionTracker2 owner;

	SelectionUpdater(SelectionTracker2 anOwner){
		super();
		owner = anOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent anEvent){
		SelectionTracker2 st = this.owner;
		SelectionTracker2 st2 = st;
		SelectionTracker2 st3 = st;

		if((st.selectedNodes != null) && (st3.selectedNodes.length > 0)){
			int i = 0;
			st3.owner.rowHeaderTable.clearSelection();

			while(i < st3.selectedNodes.length){
				try{
					TaskTableModel model = TaskTableModel.getInstance(true);
					// If looking up or selecting one node throws, that node is skipped so the
					// remaining nodes are still selected.
					int row = model.indexOfTask(st3.selectedNodes[i]);

					st3.owner.rowHeaderTable.addRowSelectionInterval(row, row);
				} catch(Exception e) { ; }

				i = i + 1;
			}

			if(st3.pendingSync){
				st2.reset();
			}
		}
	}
}
