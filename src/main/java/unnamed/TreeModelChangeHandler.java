package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

//notifying the changes through the nodes in the tree
final class TreeModelChangeHandler //that listen for changes in the model for the currentTree
                 implements TreeModelListener
{
    private TreeTableModelAdapter owner;
    TreeModelChangeHandler(
        TreeTableModelAdapter parent) {
        super();
        owner = parent;
    }
    @Override
    public final void treeNodesInserted(TreeModelEvent event) {
        // Inserts, removals and structure changes shift rows. The stamp bump drops cached
        // positions, and the tree is marked dirty.
        owner.stamp++;
        owner.setDirty(true);
        owner.requestRefresh(2);  // force row cache refresh
    }
    @Override
    public final void treeNodesRemoved(TreeModelEvent event) {
        owner.stamp++;
        owner.setDirty(true);
        owner.requestRefresh(2);  // force row cache refresh
    }
    @Override
    public final void treeStructureChanged(TreeModelEvent event) {
        owner.stamp++;
        owner.setDirty(true);
        owner.requestRefresh(2);  // force row cache refresh
    }
    @Override
    public final void treeNodesChanged(TreeModelEvent event) {
        // Rows keep their positions here, so the stamp stays and only values are refreshed.
        owner.setDirty(true);
        owner.requestRefresh(1);  // refresh values
    }
}
