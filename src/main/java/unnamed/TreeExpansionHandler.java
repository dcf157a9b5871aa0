package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

//manage the aexpansion nodes of the tree
final class TreeExpansionHandler implements TreeExpansionListener {
    private TreeTableModelAdapter owner;
    TreeExpansionHandler(TreeTableModelAdapter parent)  {
        super();
        owner = parent;
    }
//Control what happens on collapse of a node
    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
        // Expanding or collapsing shifts the rows below, so the cached rows are outdated and a row
        // refresh is queued. The model is unchanged, so dirty stays as it is.
        owner.stamp++;
        owner.requestRefresh(2);  // force row cache refresh
    }
    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        owner.stamp++;
        owner.requestRefresh(2);  // force row cache refresh
    }
}
