/*
 * Presents the tasks held in a TaskSearchCriteria's results list to a JList, showing each as its
 * id, a dash and its name. Adding and clearing go through this model so that list views receive
 * change events.
 */
package unnamed;

import javax.swing.AbstractListModel;

public final class TaskListModel extends AbstractListModel {
    private TaskSearchCriteria criteria;

    public TaskListModel(TaskSearchCriteria criteria) {
        super();
        this.criteria = criteria;
    }

    public final int getSize() {
        return this.criteria.results.size();
    }

    public final Object getElementAt(int index) {
        String s = null;
        // An index at or past the end gives null instead of throwing.
        if (index < this.getSize()) {
            TaskNode task = (TaskNode) this.criteria.results.get(index);
            s = task.getId() + " - " + task.getName();
        }
        return s;
    }

    protected final void addTask(TaskNode task) {
        if (task != null) {
            this.criteria.results.add(task);
            int index = this.criteria.results.size() - 1;
            this.fireIntervalAdded(this,index,index);
        }
    }

    public final TaskNode getTask(int index) {
        TaskNode rslt = null;
        if (index < this.getSize()) {
            rslt = (TaskNode) this.criteria.results.get(index);
        }
        return rslt;
    }

    protected final void clearTasks() {
        // The last index is taken before clearing; an already empty list gives a range from 0 to
        // -1.
        int index = this.criteria.results.size() - 1;
        this.criteria.results.clear();
        this.fireContentsChanged(this, 0, index);
    }

}
