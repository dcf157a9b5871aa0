/*
 * Presents the visible rows of a JTree over the shared calendar tree model as rows of a table,
 * through one lazily created instance. The tree model and expansion listeners bump a generation
 * stamp and call requestRefresh. requestRefresh keeps the highest level asked for and restarts a
 * 30 ms one-shot timer, so a burst of changes yields one table event. Row lookups go through a
 * cache array whose entries are reused only while the node's withinLimit check against the current
 * stamp passes; otherwise the row is resolved from the tree again. Until attachTree is called the
 * task count is zero.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

//here the model for the  table is declared. If the values change on the table, the paths
//are changed on the corresponding tree
public final class TreeTableModelAdapter extends AbstractTableModel implements TaskTableModel2
{
    private CalendarTreeModel treeModel = null;
                     private JTree tree = null;
                            /**
                             * Highest refresh level requested since the timer last fired. 0 means
                             * none, 1 means values changed and 2 means rows changed.
                             * AdapterTimerListener reads it and resets it.
                             */
                            int pendingRefresh = 0;
    /**
     * Made one-shot in the constructor, and every requestRefresh restarts it, so only the last
     * request in a burst leads to an event.
     */
    private final        Timer refreshTimer = new Timer(30, new AdapterTimerListener(this)); 
    private   ScheduleColumns columns;
    private        DisplayItem cellState;
                     boolean  dirty;   // set when the tree model changes
          /**
           * Maps row index to node and is grown on demand with 30 spare slots. A slot is trusted
           * only together with the node's withinLimit check.
           */
          private TaskNode2 [ ] rowCache;
                          /**
                           * Bumped by the listeners on structure changes and on expand or
                           * collapse, so positions recorded under an older stamp can be told apart
                           * by withinLimit.
                           */
                          int  stamp;  
    private TreeTableModelWrapper tableModelView;
    private static TreeTableModelAdapter instance = null;
    private TreeTableModelAdapter()  {
        super();
        refreshTimer.setRepeats(false);
        columns       = new ScheduleColumns();
        cellState     = new DisplayItem();
        dirty         = false;
        rowCache      = new TaskNode2[100];
        // Starting near the bottom of the int range leaves about four billion increments before
        // stamp would wrap.
        stamp         = java.lang.Integer.MIN_VALUE + 2;
        tableModelView = null;
        treeModel = CalendarTreeModel.getInstance(true);
        // Model listening starts here. Expansion listening has to wait for attachTree, because the
        // tree is not known yet.
        treeModel.addTreeModelListener(new TreeModelChangeHandler(this));
    }
    /**
     * The flag argument is ignored; the first call builds the single instance and later calls
     * return it.
     */
    public static TreeTableModelAdapter getInstance(boolean bDummy) {
        if (instance==null)
            instance  =new TreeTableModelAdapter();
        return instance;
    }
    //we want to determine further later if the tree  it's modified or not
    public final boolean getDirty() {
        return dirty;
    }
    public final void setDirty(boolean newDirty) {
        dirty = newDirty;
    }
    //to return the model for the tree
    public final DefaultTreeModel getTreeModel() {
        return treeModel;
    }
    public final void attachTree(JTree newTree) {
        // A mismatched model only prints a warning; the tree is still attached.
        if (newTree.getModel() != treeModel)
            System.out.println("ERROR: Adapter; treeView Model is not the same as model!!");
        tree = newTree;
        // From now on each expand or collapse bumps stamp and requests a level 2 refresh.
        tree.addTreeExpansionListener(new TreeExpansionHandler(this));
    }
    //keeps the strongest pending refresh and fires it once the timer runs out
    protected final void requestRefresh(int which) {
        // For example, requests of 1, then 2, then 1 leave pendingRefresh at 2 until the timer
        // fires and clears it.
        if (which > pendingRefresh)
            pendingRefresh = which;
        refreshTimer.restart();
    }
    // envelope column business methods by tableModel
    @Override
    public final int getTaskCount() {
        if (tree == null)
            return 0;
        return tree.getRowCount();
    }
    @Override
    public final int getRowCount() {
        // With 10 visible tree rows the table reports 60. Rows 10 to 59 are padding that getTask
        // maps to null.
        return getTaskCount() + 50; // always empty at end
    }
    @Override
    public final String getColumnName(int columnIndex) {
        return columns.getColumnName(columnIndex);
    }
    @Override
    public final Class getColumnClass(int columnIndex) {
        return columns.getColumnClass(columnIndex);
    }
    @Override
    public final int getColumnCount() {
        return columns.columns.size();
    }
    public final ColumnProperties getColumnInfo(int columnIndex) {
        return columns.getColumn(columnIndex);
    }
    public final ScheduleNode getRootNode() {
        return treeModel.getBaseSchedule();
    }
    public final Resource getProjectNode() {
        return treeModel.defaultResource;
    }
    //return whether the cell is editable
    @Override
    public final boolean isCellEditable(int rowIndex, int columnModelIndex) {
        // For a task with an id, only columns 2100 and 2200 are editable. For padding rows or
        // nodes without an id, only column 2100 is editable, so typing there can create nodes
        // through setValueAt.
        TaskNode2 task  = getTask(rowIndex);
        if (task != null && !task.hasNoId()) {
            switch (columnModelIndex) {
            case 2100:     return true;
            case 2200:     return true;
            case 2300:     return false;
            case 2400:     return false;
            case 2500:     return false;
            default: System.out.println("ERROR: TableModelAdapter isCellEditable edit what?");
            System.out.println("ERROR: isCellEditable rowIndex, columnModelIndex: "+ rowIndex+ ", "+columnModelIndex);
            }
            return false;
        } else if (columnModelIndex == 2100) {
            return true;
        }
        return false;
    }
    //get the value at row and column
    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // Padding rows return null here. The cast expects every tree node to be a ScheduleNode.
        ScheduleNode scheduleNode = (ScheduleNode)getTask(rowIndex);
        if (scheduleNode == null)
            return scheduleNode;
        Object value = null;
        switch (columnIndex) {
        case 2100: 
            // Fills the one shared DisplayItem, so each call overwrites what the previous call
            // returned. A renderer must use the value before asking for another cell.
            cellState.label = scheduleNode.getLabel();
            cellState.selected = scheduleNode == treeModel.getBaseSchedule();
            cellState.hidden   = scheduleNode == treeModel.defaultResource;
            cellState.readOnly = (scheduleNode instanceof Resource);
            // "selected" means the node is the base schedule. A Resource that is the
            // defaultResource gets a project icon, other Resources get resource icons, and all
            // other nodes get node icons.
            if (cellState.readOnly) {
                if (cellState.hidden)
                    cellState.icon = cellState.selected
                    ? Icons.projectSelectedIcon
                    : Icons.projectIcon;
                else
                    cellState.icon = cellState.selected
                    ? Icons.resourceSelectedIcon
                    : Icons.resourceIcon;
            } else
                cellState.icon = cellState.selected
                ? Icons.nodeSelectedIcon
                : Icons.nodeIcon;
            value = cellState;
            break;
        case 2200: value = scheduleNode.getFallThrough() ? Boolean.TRUE : Boolean.FALSE;  break;
        case 2300: value = new Integer(scheduleNode.getRuleCount()); break;
        case 2400: value = scheduleNode.getTimeZoneName();          break;
        case 2500: value = scheduleNode.getTimeZoneId();            break;
        default: System.out.println("ERROR, Adapter getValueAt fell through switch: "+columnIndex);
        }
        return value;
    }
    //we set a value at specific row and column
    @Override
    public final void setValueAt(Object value, int rowIndex, int columnIndex) {
        //get the node at the row
        ScheduleNode node = (ScheduleNode)getTask(rowIndex);
        CompoundEditManager undoManager = (CompoundEditManager)JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        boolean undoMark = false;
        if (node == null) {  // happens when editing empty row
            if (value instanceof String) {
                String emptyString = (String)value;
                // Empty text on a padding row does nothing, while a non-String value goes on to
                // create nodes.
                if (emptyString==null || emptyString.length() <=0)
                    return;
            }
            int          attempts = 0;
            final int     MAXTRYS = 50;
            final int ROOT_TITLE = 0;
            final int EXPANSIONS     = 2;
            ScheduleTableController guiLogic = (ScheduleTableController)JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
            // add nodes until the edited row exists
            while (node == null && attempts <= MAXTRYS) {
                if (attempts == ROOT_TITLE) {
                    undoMark = undoManager.beginCompoundEdit();
                }                
                guiLogic.addResourceNode((ScheduleNode)null, Integer.MAX_VALUE);
                if (attempts < EXPANSIONS) {
                    tree.expandRow(0);
                }
                node = (ScheduleNode)getTask(rowIndex);
                attempts++;
            }
            // If the row still has no node, the compound edit (if one was opened) is closed and
            // nothing is set.
            if (node == null) {
                undoManager.endEditIf(undoMark);
                return;
            }
        }
        switch (columnIndex) {
        case 2100: 
            if (node instanceof Resource) {
                String str = value==null ? null : value.toString();
                // Tokens are taken in order with empty ones skipped. The first three non-empty
                // tokens go to last, first and middle name. Once the tokens run out, the remaining
                // fields get null or the last empty token.
                PatternTokenIterator itor = new PatternTokenIterator(str, "\\p{L}*", false);
                final int SURNAME_FIRST = 0;
                final int GPREN_2ND = 1;
                final int NMN_3RD = 2;
                for (int field=SURNAME_FIRST; field<3; field++) {
                    Resource rsrc = (Resource)node;
                    String token = null;
                    // skip empty tokens
                    while (itor.hasNext() && (token == null || token.length() <= 0))
                        token = (String)itor.next();
                    switch (field) {
                    case SURNAME_FIRST:   rsrc.setLastName(token);    break;
                    case GPREN_2ND: rsrc.setFirstName(token);   break;
                    case NMN_3RD:  rsrc.setMiddleName(token);  break;
                    }
                }
            } else if (node instanceof CalendarNode) {
                String str = value==null ? null : value.toString();
                CalendarNode cldr = (CalendarNode)node;
                cldr.setName(str);
            }
            break;
        case 2200:
            // Other values go through Boolean.valueOf, so only the text "true" in any case sets
            // the flag; null clears it.
            if (value instanceof Boolean)
                node.setFallThrough(((Boolean)value).booleanValue());
            else if (value==null)
                node.setFallThrough(Boolean.FALSE.booleanValue());
            else
                node.setFallThrough(Boolean.valueOf(value.toString()).booleanValue());
            break;
        default: System.out.println("ERROR, MutableTreeTableNode setValue fell through switch: "+columnIndex);
        }
        // Closes the compound edit only if this call opened it. nodeChanged then reaches
        // TreeModelChangeHandler, which marks the adapter dirty and requests a value refresh.
        undoManager.endEditIf(undoMark);
        treeModel.nodeChanged(node);
    }
    //get the position of a node
    @Override
    public final int indexOfTask(TaskNode2 task) {
        if (task==null)
            return -1;
        int loc;
        // A node whose stored index still passes withinLimit answers from that index. Otherwise
        // the row comes from the tree. getRowForPath gives -1 for a hidden node, and
        // updateRowCache records -1 on the node without filling a slot.
        if (task.withinLimit(stamp)) {  // within current tree "generation"
            loc = task.getIndex();
        } else {
            TreePath path = new TreePath(task.getPath());
            loc = tree.getRowForPath(path);
            if (loc >= rowCache.length)
                rowCache = (TaskNode2[])ArrayFactory.ensureCapacity(rowCache, loc + 30);
            updateRowCache(task, loc);
        }
        return loc;
    }
    //get a node and it's position
    @Override
    public final TaskNode2 getTask(int rowIndex) { // cache when not stamped
        TaskNode2 task = null;
        // Row 0 maps to the root when no tree rows are visible, so an empty table still has a
        // first node. Other rows past the tree are padding and give null.
        if (rowIndex >= getTaskCount()) {
            if (rowIndex == 0) {
                task = (TaskNode2)treeModel.getRoot();
                updateRowCache(task, rowIndex);
            }
        } else if (rowIndex < 0)
            return null;
        else {
            if (rowIndex >= rowCache.length)
                rowCache = (TaskNode2[])ArrayFactory.ensureCapacity(rowCache, rowIndex + 30);
            // A cache hit needs both a node in the slot and its withinLimit check passing for the
            // current stamp. Otherwise the path for the row is resolved and cached.
            if (!((task = rowCache[rowIndex]) != null && task.withinLimit(stamp))) {
                TreePath path = tree.getPathForRow(rowIndex);
                task = (TaskNode2)path.getLastPathComponent();
                updateRowCache(task, rowIndex);
            }
        }
        return task;
    }
    //record the node's row in the cache
    private void updateRowCache(TaskNode2 task, int rowIndex) {
        // Clears the node's previous slot first, so a node moved by an expansion is not also found
        // at its old row. For example, a node cached at row 5 that now sits at row 7 empties slot
        // 5 before filling slot 7.
        if (task.getIndex() >= 0)
            rowCache[task.getIndex()] = null;      // evict row from possibly wrong spot
        // Stores the row and the current stamp on the node, so indexOfTask can answer without the
        // tree until stamp changes.
        task.setIndexAndLimit(rowIndex, stamp);
        if (rowIndex >= 0)
            rowCache[rowIndex] = task;
    }
    //return the tableModel of the treeModel
    public final TableModel getTableModelView() {
        // Created on first request and reused afterwards, so every caller shares one key-column
        // view.
        if (tableModelView == null)
            tableModelView = new TreeTableModelWrapper(this);
        return tableModelView;
    }
    @Override
    public final void setCollapsed(int rowIndex, boolean allLevels) {
        if (rowIndex >= 0) {
            if (tree != null) {
                if (allLevels)  // collapse the node and all its descendants
                {
                    TaskNode2 node = getTask(rowIndex);
                    if (node != null) {
                        // Post-order visits descendants before the node itself, so each descendant
                        // is collapsed while its row is still visible. Row 0 and hidden rows (-1)
                        // are skipped.
                        Enumeration nodeDepth1 = node.postorderEnumeration();
                        while (nodeDepth1.hasMoreElements()) {
                            TaskNode2 childNode = (TaskNode2)nodeDepth1.nextElement();
                            int childIndex = indexOfTask(childNode);
                            if (childIndex > 0)
                                tree.collapseRow(childIndex);
                        }
                    }
                } else  // collapse only this row
                {
                    // Row 0 is never collapsed by this path.
                    if (rowIndex > 0)
                        tree.collapseRow(rowIndex);
                }
            }
        }
    }
    @Override
    public final void setExpanded(int rowIndex, boolean allLevels) {
        if (rowIndex >= 0) {
            if (tree != null) {
                if (allLevels)  // expand the node and all its descendants
                {
                    TaskNode2 node = getTask(rowIndex);
                    if (node != null) {
                        // Pre-order expands a parent before its children, so each child already
                        // has a visible row when indexOfTask looks it up.
                        Enumeration nodeDepth1 = node.preorderEnumeration();
                        while (nodeDepth1.hasMoreElements()) {
                            TaskNode2 childNode = (TaskNode2)nodeDepth1.nextElement();
                            int childIndex = indexOfTask(childNode);
                            tree.expandRow(childIndex);
                        }
                    }
                } else  // only expand next depth level!
                    tree.expandRow(rowIndex);
            }
        }
    }
}//end class treeTabledModelAdapter
