/*
 * Invalidates the owner's row bindings and link order on every expand or collapse by raising
 * structureVersion and clearing indexed, then asks for a level 2 refresh; the dirty flag is left
 * unchanged.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class TreeExpansionTracker implements TreeExpansionListener {
	private TaskTableModel owner;
	TreeExpansionTracker (TaskTableModel o) {
		owner = o;
	} // end TreeExpansionTracker

	@Override
	public final void treeCollapsed (TreeExpansionEvent e) {
		++owner.structureVersion;
		owner.indexed = false;
		owner.scheduleRefresh(2);
	} // end treeCollapsed

	@Override
	public final void treeExpanded (TreeExpansionEvent e) {
		++owner.structureVersion;
		owner.indexed = false;
		owner.scheduleRefresh(2);
	} // end treeExpanded

} // end class TreeExpansionTracker
