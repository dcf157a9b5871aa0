/*
 * Shows the resource links of the task held in a shared AssignmentContext as a three-column Swing
 * table of ID, resource name and percent assigned, with blank entry rows after the existing links.
 * getRowCount reports the link count plus four. isCellEditable opens the ID and name cells only on
 * the first blank row, and the percent cell only on rows that already have a link. setValueAt
 * turns an edit of that first blank row into a new attached link, and deleteRow detaches a link by
 * row index. Every method reads context.task at call time and treats null as an empty table.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.MutableTreeNode;

/**
 * This class defines the table model for the resource assignment table.
 */
public final class AssignmentTableModel extends AbstractTableModel
{
   /**
    * Shared context whose task can change; the model keeps no link data of its own and fetches the
    * task's link store on every call.
    */
   private AssignmentContext  context;

   public AssignmentTableModel(AssignmentContext context)
   {
      this.context = context;
   }

   //----------------------------------------------------------------------------

   public final void deleteRow(int row)
   {
      // With no task there is no link to delete.
      if (context.task == null)
         return;

      TaskResourceLinkStore links = context.task.getResourceLinks();
      TaskResourceLink link = links.getLink(row);
      if (link == null)
         return;

      // The link is detached before listeners are told that this single row was deleted.
      link.detach();

      fireTableRowsDeleted(row, row);
   }

   //----------------------------------------------------------------------------

   @Override
   public final Object getValueAt(int row, int col)
   {
      Object value = null;

      if (context.task == null)
         return null;

      TaskResourceLinkStore links = context.task.getResourceLinks();
      int count = links.linkCount();
      // Rows at or past the link count are the blank entry rows and show as empty cells; for
      // example, with 2 links getRowCount is 6 and rows 2 to 5 return null.
      if (row >= count)
         return null;

      TaskResourceLink link = links.getLink(row);
      if (link == null)
         return null;

      switch (col)
      {
         case 0: // ID
            value = link.resource.getId();
            break;

         case 1: // label
            value = link.resource.getLabel();
            break;

         case 2: // % assigned
            // Boxed to match the Integer class reported for this column.
            value = new Integer(link.getPercent());
            break;
      }

      return value;
   }

   //----------------------------------------------------------------------------

   @Override
   public final void setValueAt(Object value, int row, int col)
   {
      if (context.task == null)
         return;

      TaskResourceLinkStore links = context.task.getResourceLinks();
      int count = links.linkCount();
      // Rows up to and including count pass; row equal to count is the first blank row, where the
      // ID and name edits below create new links.
      if (row > count)
         return;

      TaskResourceLink link = links.getLink(row);

      switch (col)
      {
         case 0: // ID
            CalendarTreeModel calendarTree = CalendarTreeModel.getInstance(false);
            MutableTreeNode node;
            Resource resource;
            // A link is created only where none exists at this row, so typing a new ID over an
            // existing link changes nothing; the value must be an Integer that finds a Resource
            // node in the calendar tree, and any other value is ignored without notice.
            if (link == null)
            {
               if (calendarTree != null)
               {
                  if (value instanceof Integer)
                  {
                     node = calendarTree.findNode((Integer)value);
                     if (node != null && node instanceof Resource)
                     {
                        resource = (Resource)node;
                        link = new TaskResourceLink(context.task, resource);
                        link.attach();
                     }
                  }
               }
            }
            break;

         case 1: // label
            calendarTree = CalendarTreeModel.getInstance(false);
            if (link == null)
            {
               if (calendarTree != null)
               {
                  if (value != null)
                  {
                     // A single Resource value adds one link for the current task.
                     if (value instanceof Resource)
                     {
                        link = new TaskResourceLink(context.task, (Resource)value);
                        link.attach();
                     }
                     else if (value instanceof Resource[])
                     {
                        // An array value attaches one link per element in array order, and a full
                        // data change is fired because several rows may have been added at once.
                        Resource[] resources = (Resource[])value;
                        for (Resource res : resources)
                        {
                           link = new TaskResourceLink(context.task, res);
                           link.attach();
                        }
                        fireTableDataChanged();
                     }
                  }
               }
            }
            break;

         case 2: // % assigned
            // Percent is set only on an existing link and only from an Integer value.
            if (link != null)
            {
               if (value != null)
               {
                  if (value instanceof Integer)
                     link.setPercent(((Integer)value).intValue());
               }
            }
            break;
      }

      // Fired for every row that passed the range check, even when the edit was ignored.
      fireTableCellUpdated(row, col);
   }

   //----------------------------------------------------------------------------

   @Override
   public final boolean isCellEditable(int row, int col)
   {
      // With no task every cell reports editable, although getRowCount then reports no rows.
      if (context.task == null)
         return true;

      int count = context.task.getResourceLinks().linkCount();

      switch (col)
      {
         case 0: // resource ID
            // For example, with 3 links only row 3 accepts an ID or a name; rows 4 to 6 stay
            // read-only.
            if (row == count)
               return true;
            break;

         case 1: // resource label
            if (row == count)
               return true;
            break;

         case 2: // % assigned
            // Percent is editable on rows 0 to count - 1, which are the rows that have a link.
            if (row < count)
               return true;
            break;
      }

      return false;
   }

   //----------------------------------------------------------------------------

   @Override
   public final int getRowCount()
   {
      if (context.task == null)
         return 0;

      // Four blank rows always follow the links, and only the first of them is editable.
      return context.task.getResourceLinks().linkCount() + 4;
   }

   //----------------------------------------------------------------------------

   @Override
   public final int getColumnCount()
   {
      return 3;
   }

   //----------------------------------------------------------------------------

   @Override
   public final Class getColumnClass(int col)
   {
      // Columns outside 0 to 2 fall back to Object.
      Class cls = Object.class;

      switch (col)
      {
         case 0: // ID
            cls = Integer.class;
            break;

         case 1: // label
            cls = String.class;
            break;

         case 2: // % assigned
            cls = Integer.class;
            break;
      }

      return cls;
   }

   //----------------------------------------------------------------------------

   @Override
   public final String getColumnName(int col)
   {
      // Columns outside 0 to 2 get a null name.
      String str = null;

      switch (col)
      {
         case 0: // ID
            str = "ID";
            break;

         case 1: // label
            str = "Resource Name";
            break;

         case 2: // % assigned
            str = "% Assigned";
            break;
      }

      return str;
   }

}
