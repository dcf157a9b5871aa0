package unnamed;

import com.renlerix.main.JXPMain;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdom.Element;

/**
 * A TaskTreeModel is the model of the project's task tree; every node is a TaskNode. It owns the
 * ScheduleSolver of the tasks and reads and writes the Task part of the project file.
 */
public final class TaskTreeModel extends DefaultTreeModel {
    //*************************************************************************
    // Private Attributes
    //*************************************************************************

    /** The solver that schedules the tasks of this tree */
    private final ScheduleSolver solver = new ScheduleSolver();

    /** While false, no tree events are sent to the listeners */
    private boolean notifying = true;

    //*************************************************************************
    // Public Attributes
    //*************************************************************************

    /**
     * Set when a task takes a negative key; the ids are made positive again on the next refresh.
     */
    public static boolean dirty = false;

    /** Shared list of the messages collected by link edits and checks */
    public static final ArrayList cachedTasks = new ArrayList();

    //*************************************************************************
    // Construction
    //*************************************************************************

    /**
     * @param root TreeNode the root task
     */
    public TaskTreeModel(TreeNode root) {
        super(root);
    }

    //*************************************************************************
    // Implementation
    //*************************************************************************

    /**
     * Accessor for the solver of the tasks. The solver is marked dirty, so the changes reported
     * from now on are scheduled.
     *
     * @return ScheduleSolver
     */
    public final ScheduleSolver getLock() {
        solver.setDirty(true);
        return (solver);
    }

    /**
     * Adds to the given criteria every task whose name matches its pattern, or every task when
     * it asks for all tasks.
     *
     * @param criteria TaskSearchCriteria
     */
    public final void applyFilter(TaskSearchCriteria criteria) {
        if (criteria == null) {
            return;
        }
        TaskNode root = (TaskNode) getRoot();
        if (root == null) {
            return;
        }
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            TaskNode task = (TaskNode) e.nextElement();
            if (criteria.allTasks.booleanValue()) {
                criteria.addTask(task);
            } else if (criteria.namePattern != null && task.getName() != null
                    && criteria.namePattern.matcher(task.getName()).matches()) {
                criteria.addTask(task);
            }
        }
    }

    /**
     * This method performs a depth first search for the task with the given id.
     *
     * @param targetId the id to look for
     * @return TaskNode may be NULL
     */
    public final TaskNode findNodeById(Integer targetId) {
        TaskNode root = (TaskNode) getRoot();
        if (root == null || targetId == null) {
            return (null);
        }
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            TaskNode task = (TaskNode) e.nextElement();
            if (targetId.equals(task.getId())) {
                return (task);
            }
        }
        return (null);
    }

    /**
     * This utility method finds the largest id in the given tree, starting from the given
     * maximum. Nodes without an id are skipped.
     *
     * @param max MUST be NON-NULL
     * @return Integer - will be non-null
     */
    public final Integer findMaxId(TaskNode2 node, Integer max) {
        if (node == null) {
            return (max);
        }
        if (node.getId() != null && node.getId().intValue() > max.intValue()) {
            max = node.getId();
        }
        for (int n = node.getChildCount() - 1; n >= 0; n--) {
            max = findMaxId((TaskNode2) node.getChildAt(n), max);
        }
        return (max);
    }

    /**
     * @return Integer one more than the largest id in the tree (1 for an empty tree)
     */
    public final Integer nextId() {
        Integer maxId = findMaxId((TaskNode2) getRoot(), new Integer(0));
        return (new Integer(maxId.intValue() + 1));
    }

    /**
     * Walks the tree from the given node, making negative ids positive, then clears the dirty
     * flag.
     */
    public final void negateNegativeIds(TaskNode2 node) {
        if (node == null) {
            return;
        }
        Integer id = node.getId();
        if (id != null && id.intValue() < 0) {
            node.setId(new Integer(-id.intValue()));
        }
        for (int n = node.getChildCount() - 1; n >= 0; n--) {
            negateNegativeIds((TaskNode2) node.getChildAt(n));
        }
        dirty = false;
    }

    /**
     * Renumbers all the tasks in preorder, starting at the given value, as one undoable step.
     */
    public final void renumberNodes(int startValue) {
        TaskNode2 node = (TaskNode2) getRoot();
        if (node == null) {
            return;
        }
        CompoundEditManager editMan = (CompoundEditManager)
                JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
        boolean wasCompoundEditActive = editMan.beginCompoundEdit();

        int nextId = startValue;
        for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements();) {
            node = (TaskNode2) e.nextElement();
            node.setId(new Integer(nextId));
            nodeChanged(node);
            nextId++;
        }
        editMan.endEditIf(wasCompoundEditActive);
    }

    /**
     * Marks every task changed, so the solver schedules the whole tree again.
     */
    public final void normalizeNodes() {
        if (getRoot() != null) {
            getLock().markAllDirty();
        }
    }

    /**
     * Turns the tree events on or off. When they are turned on again after a change of the
     * structure, the listeners are told the whole tree changed.
     *
     * @param structure boolean the structure is being replaced
     * @param on        boolean send tree events
     */
    public final void setNotification(boolean structure, boolean on) {
        notifying = on;
        if (on && structure && getRoot() != null) {
            nodeStructureChanged((TreeNode) getRoot());
        }
    }

    protected final void fireTreeNodesChanged(Object source, Object[] path,
                                              int[] childIndices, Object[] children) {
        if (notifying) {
            super.fireTreeNodesChanged(source, path, childIndices, children);
        }
    }

    protected final void fireTreeNodesInserted(Object source, Object[] path,
                                               int[] childIndices, Object[] children) {
        if (notifying) {
            super.fireTreeNodesInserted(source, path, childIndices, children);
        }
    }

    protected final void fireTreeNodesRemoved(Object source, Object[] path,
                                              int[] childIndices, Object[] children) {
        if (notifying) {
            super.fireTreeNodesRemoved(source, path, childIndices, children);
        }
    }

    protected final void fireTreeStructureChanged(Object source, Object[] path,
                                                  int[] childIndices, Object[] children) {
        if (notifying) {
            super.fireTreeStructureChanged(source, path, childIndices, children);
        }
    }

    /**
     * Replaces the tree with an empty project: a single root task with id 1.
     */
    public final void clear() {
        TaskNode root = new TaskNode();
        root.setId(new Integer(1));
        setRoot(root);
        getLock().reset();
    }

    /**
     * This method writes the task tree into the given Element (the Task group of the project
     * file). If the parameter is null the Task element is returned.
     *
     * @param root Element may be null
     * @return Element
     */
    public final Element writeXml(Element root) {
        TaskNode base = (TaskNode) getRoot();
        if (base == null) {
            return (root);
        }
        return (base.writeToXml(root));
    }

    /**
     * This method is the counterpoint to writeXml: it has the solver start over, builds the task
     * tree from the Task element, resolves the links of every task, drops the invalid ones and
     * runs the solver until it is idle, so the project is scheduled before the load ends.
     *
     * @param group Element the Task element to load, may be null
     * @param root  TaskNode unused
     */
    public final void readXml(Element group, TaskNode root) {
        if (group == null) {
            return;
        }
        getLock().reset();
        TaskNode base = new TaskNode(group);
        setRoot(base);

        for (Enumeration e = base.preorderEnumeration(); e.hasMoreElements();) {
            ((TaskNode) e.nextElement()).loadLinks();
        }
        TaskLinkValidator.removeInvalidLinks(this);
        ScheduleSolver solver = getLock();
        do {
            solver.run();
        } while (solver.isScheduled());
    }
} // end TaskTreeModel class definition
