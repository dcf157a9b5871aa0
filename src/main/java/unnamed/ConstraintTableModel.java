/*
 * Table model that lists the current task's date constraints in three columns: link type, date and
 * name. Rows are read by index from the task's ConstraintStore. Date edits are written back
 * through the task's limit and boundary setters, not by changing the constraint object directly.
 * With no task the table is empty and read-only; otherwise it shows at least four rows, and rows
 * past the stored constraints are blank.
 */
package unnamed;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public final class ConstraintTableModel extends AbstractTableModel
{
   /**
    * The same CellDateValue is returned for every date cell and overwritten on each call, so a
    * renderer must use it before the next getValueAt.
    */
   private final CellDateValue dateValue = new CellDateValue();

   private AssignmentContext context;
   public ConstraintTableModel(AssignmentContext   context) { this.context = context; }

   @Override
   public final int           getRowCount() {
      if (this.context.task == null) return 0;

      ConstraintStore      contraints;
      int                  size;

      contraints = this.context.task.getConstraints();
      // Example: one stored constraint gives four rows, with rows 1 to 3 returning null values.
      // Six constraints give six rows.
      size       = Math.max(contraints.constraints.size(), 4);
      return size;
   }

   @Override
   public final int           getColumnCount() { return 3; }

   @Override
   public final Class         getColumnClass(int col) {
      Class                   theClass;

      theClass  = null;
      switch (col) {
         case 0:  theClass = LinkType.class;
         break;
         case 1:  theClass = CellDateValue.class;
         break;
         case 2:  theClass = String.class;
         break;
         default: theClass = Object.class;
         break;
      }
      return theClass;
   }

   @Override
   public final String        getColumnName(int col) {
      String   ident   = null;
      switch (col) {
         case 0:  ident   = "Type";
         break;
         case 1:  ident   = "Date";
         break;
         case 2:  ident   = "Name";
         break;
         default:
         break;
      }
      return ident;
   }

   @Override
   public final boolean isCellEditable(int row, int col) {
      if (this.context.task == null) return false;
      boolean                 theAnswer;
      ConstraintStore      contraints;
      int                     size;

      contraints = this.context.task.getConstraints();
      size       = contraints.constraints.size();
      theAnswer  = false;
      switch (col) {
         // The type column is editable one row past the last constraint, which is how a new one is
         // added. Example: with two constraints, row 2 accepts a type but row 3 does not. Date and
         // name cells need an existing constraint.
         case 0:  theAnswer = row <= size;
         break;
         case 1:  theAnswer = row < size;
         break;
         case 2:  theAnswer = row < size;
         break;
         default: theAnswer = false;
         break;
      }
      return theAnswer;
   }

   @Override
   public final Object        getValueAt(int row, int col) {
      ArbitraryConstraint  constraint;
      LinkType             type;
      CalendarTreeModel    model;
      long                 date;
      Object               theValue;

      theValue    = null;
      constraint  = this.constraintAt(row);
      if (constraint == null) return null;
      switch (col) {
         case 0:
         type        = constraint.linkType;
         theValue    = type;
         break;
         case 1:
         // getInstance(false) does not create a calendar model. If none exists, cellType is taken
         // from HourTimeZone.getRowHeight() instead of the base schedule's time zone.
         model       = CalendarTreeModel.getInstance(false/*create*/);
         date        = constraint.dateTime;
         this.dateValue.timestamp  = date;
         this.dateValue.cellType   = model == null ? HourTimeZone.getRowHeight() : model.getBaseSchedule().getTimeZone();
         // The display format is read from the preference on every call, so a changed preference
         // shows at the next repaint.
         this.dateValue.text       = (String) Preferences.get("Gantt.taskDialogDateFormat");
         theValue    = this.dateValue;
         break;
         case 2:  theValue    = constraint.name;
         break;
         default: theValue    = null;
         break;

      }
      return theValue;
   }

   @Override
   public final void setValueAt(Object value, int row, int col) {
      ArbitraryConstraint  constraint;
      ArbitraryConstraint  exists;
      LinkType             type;

      if (this.context.task == null) return;
      ConstraintStore      contraints;
      int                     size;

      contraints = this.context.task.getConstraints();
      size       = contraints.constraints.size();

      // Rows more than one past the end are ignored. Row == size passes with a null constraint,
      // and only the type column acts on it.
      if (row > size) {
         return;
      }
      constraint  = this.constraintAt(row);
      switch (col) {
         case 0:
         if (value != null && row <= size && value instanceof LinkType) {
            type     = (LinkType) value;
            // Only one constraint per link type is allowed. A duplicate only prints a message and
            // leaves the store unchanged, even when it is the row's own current type.
            exists   = contraints.find(type);
            if (exists != null) {
               System.out.println("Cannot create two arbitrary constraints of the same type: "+ type);
            } else if (constraint == null) {
               // A new constraint is requested by setting the matching limit or boundary one
               // millisecond from the task's current date. After-types go one earlier and
               // before-types one later. Example: with a finish date of 1000, FB sets the finish
               // boundary to 1001.
               long  time = 0L;
               switch (type) {
                  case FA:
                  time  = this.context.task.getFinishDate();
                  this.context.task.setFinishLimit(time-1L);
                  break;
                  case SA:
                  time  = this.context.task.getStartDate();
                  this.context.task.setStartLimit(time-1L);
                  break;
                  case FB:
                  time  = this.context.task.getFinishDate();
                  this.context.task.setFinishBoundary(time+1L);
                  break;
                  case SB:
                  time  = this.context.task.getStartDate();
                  this.context.task.setStartBoundary(time+1L);
                  break;
                  default: break;
               }
            } else {
               constraint.setLinkType(type);
            }
         }
         break;
         case 1:
         // Only a java.util.Date on an existing row is applied. It goes to the setter that matches
         // the constraint's current link type.
         if (constraint != null && value != null && value instanceof Date) {
            Date  date = (Date) value;
            switch (constraint.linkType) {
               case FA:
               this.context.task.setFinishLimit(date.getTime());
               break;
               case SA:
               this.context.task.setStartLimit(date.getTime());
               break;
               case FB:
               this.context.task.setFinishBoundary(date.getTime());
               break;
               case SB:
               this.context.task.setStartBoundary(date.getTime());
               break;
               default: break;
            }
         }
         break;
         case 2:
         // A null value clears the name; any other value is stored through its toString.
         if (value == null) {
            constraint.setName((String) null);
         } else {
            constraint.setName(value.toString());
         }
         break;
         default: break;
      }
      // The update event fires even when the edit was ignored, so the cell is repainted either
      // way.
      this.fireTableCellUpdated(row, col);
      return;
   }

   public final void deleteRow(int row) {
      if (this.context.task == null) return;

      ConstraintStore            contraints;
      ArbitraryConstraint     constraint;

      contraints  = this.context.task.getConstraints();
      constraint  = contraints.get(row);
      if (constraint == null) return;
      // Removal is keyed by link type, which is unique in the store, rather than by row index.
      contraints.remove(constraint.linkType);
      this.fireTableRowsDeleted(row, row);
   }

   /**
    * Returns null when no task is loaded or the row is at or past the store size. getValueAt and
    * setValueAt treat that null as a blank row.
    */
   public final ArbitraryConstraint constraintAt(int row) {
      if (this.context.task == null) return null;

      ConstraintStore            contraints;
      ArbitraryConstraint     constraint;

      contraints  = this.context.task.getConstraints();
      if (row >= contraints.constraints.size()) return null;
      constraint  = contraints.get(row);
      return constraint;
   }
}
