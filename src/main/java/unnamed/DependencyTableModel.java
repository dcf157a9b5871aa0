/*
 * Table model of the current task's predecessor links, with columns ID, task name, dependency type
 * and lag. Rows index into the task's TaskLinkStore, and four spare rows follow the stored links.
 * New predecessors are entered by ID or name; each becomes a TaskLink passed to
 * TaskLinkValidator.reportLinkError. Existing links are edited in place through setType and
 * setLag, and deleteRow removes them with disconnect.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import javax.swing.table.AbstractTableModel;

final public class DependencyTableModel extends AbstractTableModel
{
   /**
    * One TimeSpan is reused for every lag cell and refilled on each getValueAt.
    */
   private TimeSpan     lagSpan;
   private AssignmentContext context;

   public DependencyTableModel(AssignmentContext context) {
      super();
      this.lagSpan  = new TimeSpan();
      this.context  = context;
   }

   @Override
   public final int           getRowCount() {
      if (this.context.task == null) return 0;

      TaskLinkStore  links;
      int            size;

      links = this.context.task.getPredecessors();
      size  = links.getPredecessorCount();
      // Example: three predecessors give seven rows, and rows 3 to 6 are blank.
      return size + 4;
   }

   @Override
   public final int           getColumnCount() { return 4; }

   @Override
   public final Class         getColumnClass(int col) {
      Class    type;

      type = null;
      switch (col) {
         case 0:  type = Integer.class;
         break;
         case 1:  type = String.class;
         break;
         case 2:  type = DependencyType.class;
         break;
         case 3:  type = TimeSpan.class;
         break;
         default: type = Object.class;
         break;
      }
      return type;
   }

   @Override
   public final String        getColumnName(int col) {
      String   ident   = null;
      switch (col) {
         case 0:  ident   = "ID";
         break;
         case 1:  ident   = "Task Name";
         break;
         case 2:  ident   = "Type";
         break;
         case 3:  ident   = "Lag";
         break;
         default: ident   = null;
         break;
      }
      return ident;
   }

   @Override
   public final boolean isCellEditable(int row, int col) {
      if (this.context.task == null) return false;
      boolean        theAnswer;
      TaskLinkStore  links;
      TaskLink       link;

      links       = this.context.task.getPredecessors();
      link        = links.getPredecessor(row);
      theAnswer   = false;
      switch (col) {
         case 0: /* no break; */
         // Case 0 falls through to case 1. ID and name cells are editable on rows that hold a link
         // and on the first row after the last link, which is the entry row for a new predecessor.
         case 1: if (row == links.getPredecessorCount()) theAnswer = true;
         else if (link == null) theAnswer = false;
         else              theAnswer = true;
         break;
         case 2: if (link == null) theAnswer = false;
         else              theAnswer = true;
         break;
         case 3:
         if (link == null) theAnswer = false;
         else {
            // Lag is editable only for links whose type reports isScheduleLink.
            if (link.type.isScheduleLink())  theAnswer = true;
            else                       theAnswer = false;
         }
         break;
       default: theAnswer = false;
         break;
      }
      return theAnswer;
   }

   @Override
   public final Object        getValueAt(int row, int col) {
      if (this.context.task == null) return null;

      TaskLink       link;
      TaskNode       pred;
      DependencyType      type;
      long           tickLag;
      Object         theValue;

      theValue = null;
      link     = this.dependencyAt(row);
      if (link == null) return null;
      switch (col) {
         case 0:
         pred     = link.predecessor;
         // ID and name describe the link's predecessor task, not the context task, which is the
         // successor.
         theValue = pred.getId();
         break;
         case 1:
         pred     = link.predecessor;
         theValue = pred.getName();
         break;
         case 2:
         type     = link.type;
         theValue = type;
         break;
         case 3:
         tickLag  = link.lag;
         this.lagSpan.ticks    = tickLag;
         this.lagSpan.useTicks = true;
       this.lagSpan.flagged = false;
         // The lag-units preference is cast to Long and must hold one. The flags are reset on
         // every call because the TimeSpan object is shared.
         this.lagSpan.millis  = (Long) Preferences.get("Gantt.taskDialogLagUnits");
         theValue = this.lagSpan;
         break;
         default: theValue = null;
         break;
      }
      return theValue;
   }

   @Override
   public final void setValueAt(Object value, int row, int col) {
      if (this.context.task == null) return;

      TaskLinkStore  links;
      TaskLink       link;

      links       = this.context.task.getPredecessors();
      link        = links.getPredecessor(row);
      switch (col) {
         case 0:
         if (value != null && value instanceof Integer) {
            Integer           id;
      TaskTreeModel  model;
            TaskNode       task;
            TaskLink       newbie;
            id    = (Integer) value;
               // The task tree model is fetched from the first project for change on every edit;
               // without it nothing happens. A typed ID naming the current task itself is skipped.
               model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true/*forChange*/);
               if (model != null) {
                  task  = model.findNodeById(id);
                  if (task != null && task != this.context.task) {
                     // The constructor takes the predecessor first and the context task as
                     // successor.
                     newbie   = new TaskLink(task, this.context.task);
                     TaskLinkValidator.reportLinkError(newbie);
                  }
               }
         }
         break;
         case 1:
         if (value != null) {
            // The name cell accepts either one TaskNode or an array. Array entries that are null
            // or equal to the current task are skipped.
            if (value instanceof TaskNode) {
         TaskTreeModel  model;
               TaskNode       pred;
               TaskLink       link2;
               model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true/*forChange*/);
               if (model != null) {
                  pred  = (TaskNode) value;
                  if (pred != this.context.task) {
                     link2   = new TaskLink(pred, this.context.task);
                     TaskLinkValidator.reportLinkError(link2);
                  }
               }
            } else if (value instanceof TaskNode[]) {
         TaskTreeModel  model;
               TaskNode[]     preds, pred;
               int            index, count;
               TaskLink       link2;

               model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true/*forChange*/);
               if (model != null) {
                  for (preds = (TaskNode[]) value, pred = preds, index = 0, count = pred.length; index < count; index++) {
                     if (pred[index] != null && pred[index] != this.context.task) {
                        link2    = new TaskLink(pred[index], context.task);
                        TaskLinkValidator.reportLinkError(link2);
                     }
                  }
               }
            }
         }
         break;
         case 2:
         if (link != null && value instanceof DependencyType) {
            DependencyType type = (DependencyType) value;
            // Types that are not user-selectable are silently ignored.
            if (type.isUserSelectable()) {
               link.setType(type);
            }
         }
         break;
         case 3:
         // Lag takes a Number, or any value whose text parses as a long. Non-numeric text throws
         // NumberFormatException from Long.parseLong.
         if (value instanceof Number) {
            link.setLag(((Number) value).longValue());
         } else {
            link.setLag(Long.parseLong(value.toString()));
         }
         break;
         default:
         break;
      }
      // The cell update fires even when the edit was ignored.
      this.fireTableCellUpdated(row, col);
      return;
   }

   /**
    * Unlike the other methods, this one has no null-task check, so a task must be loaded before
    * calling it.
    */
   public final TaskLink      dependencyAt(int row) {
      TaskLinkStore  links;
      TaskLink       link;

      links    = this.context.task.getPredecessors();
      link     = links.getPredecessor(row);
      return link;
   }

   public final void deleteRow(int row) {
      if (this.context.task == null) return;

      TaskLinkStore  links;
      TaskLink       link;

      links    = this.context.task.getPredecessors();
      link     = links.getPredecessor(row);
      if (link == null) return;
      // Blank rows return above without an event; an existing link is removed by disconnecting it.
      link.disconnect(true);
      this.fireTableRowsDeleted(row, row);
   }
}//end class DependencyTableModel
