/*
 * Holds the state of one task search: the name or pattern sought, whether all tasks are wanted,
 * and the results list. The results are shown through resultModel, which reads this same list, so
 * addTask and reset go through the model to notify views.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class TaskSearchCriteria {
    public String taskName = null;
    public Pattern namePattern = null;
    public Boolean allTasks = Boolean.TRUE;
    public ArrayList results = new ArrayList();
    public NullSafeNameComparator options = new NullSafeNameComparator();
    /**
     * Built after results is assigned, since field initializers run in declaration order, and it
     * reads that list on each call.
     */
    public TaskListModel resultModel = new TaskListModel(this);
    public ResourceSelectionDialog2 selectionDialog = null;
    /**
     * Matches any text containing one of + * ? . [ ] ^ $ ( ) { } | & or a backslash.
     */
    public Pattern specialCharPattern = compilePattern(".*[\\+\\*\\?\\.\\[\\]\\^\\$\\(\\)\\{\\}\\|\\&\\\\].*");


    public final void reset() {
        this.taskName = null;
        this.namePattern = null;
        this.allTasks = Boolean.TRUE;
        this.resultModel.clearTasks();
    }

    public final void addTask(TaskNode task) {
        this.resultModel.addTask(task);
    }

    /**
     * Returns null, after printing a message, when the expression does not compile.
     */
    public static Pattern compilePattern(String regexPattern) {
        Pattern patt = null;
        try {
            patt = Pattern.compile(regexPattern);
        } catch(Exception e) {
            System.out.println("Exception attempting to create regex pattern");
        }
        return patt;
    }

    public final boolean isNameSearch() {
        return !this.allTasks.booleanValue();
    }

    public final String toString() {
        String s = "Search: null";
        if (this.isNameSearch()) {
            s = "Task Name Search: name=" + this.taskName;
        } else if (this.allTasks.booleanValue()) {
            s = "All Tasks:";
        }
        return s;
    }

}
