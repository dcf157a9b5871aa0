/*
 * Forwards task tree model events to the owner and sets dirty for each one. Insertions, removals
 * and structure changes raise structureVersion, so every cached row goes stale; they also clear
 * indexed and request a level 2 refresh.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

final class TreeModelChangeListener implements TreeModelListener {
	private TaskTableModel owner;
	TreeModelChangeListener (TaskTableModel o) {
		owner = o;
	} // end TreeModelChangeListener

	@Override
	public final void treeNodesInserted (TreeModelEvent e) {
		++owner.structureVersion;
		owner.indexed = false;
		owner.setDirty(true);
		owner.scheduleRefresh(2);
	} // end treeNodesInserted

	@Override
	public final void treeNodesRemoved (TreeModelEvent e) {
		++owner.structureVersion;
		owner.indexed = false;
		owner.setDirty(true);
		owner.scheduleRefresh(2);
	} // end treeNodesRemoved

	@Override
	public final void treeStructureChanged (TreeModelEvent e) {
		++owner.structureVersion;
		owner.indexed = false;
		owner.setDirty(true);
		owner.scheduleRefresh(2);
	} // end treeStructureChanged

	@Override
	public final void treeNodesChanged (TreeModelEvent e) {
		// Node edits leave rows where they are, so bindings and link order are kept and only level
		// 1 is requested; a pending level 2 is not lowered.
		owner.setDirty(true);
		owner.scheduleRefresh(1);
	} // end treeNodesChanged

} // end class TreeModelChangeListener
