/*
 * Builds the default Task Table columns. For each numeric column ID that the store does not
 * already hold, it adds a ColumnProperties with a label, value class, widths, visibility and model
 * index. It then loads saved preferences under the gantt element name, sorts the columns and
 * normalizes their visual indexes. Model indexes count up from 0 in the order the columns are
 * created, so Info through Notes take 0 to 12 when all are new. Priority reuses the next index
 * without advancing it, while Task Driver and WBS take negative indexes.
 */
package unnamed;

/**
 * This class defines all the available columns in the Task Table.
 */
public final class TaskColumns extends TableColumnStore
{

   public TaskColumns()
   {
      super();

      // A second name for this store, used by the blocks below.
      TaskColumns cols = this;

      //--------------------------------------------------------
      // Create column properties.

      int idx = 0;
      // Counts downward for columns kept off the positive index sequence: Task Driver takes -1 and
      // WBS takes -2.
      int wbsIndex = -1;

      // Info
      ColumnProperties column;

      // Each block looks up its ID first and creates the column only when it is absent, so idx
      // advances only for columns that are created; if an earlier column already exists, every
      // later new column gets an index one lower.
      column = cols.getColumn(1700);
      if (column == null)
      {
         column = new ColumnProperties("Info", 1700);
         column.columnClass = String.class;
         column.width = 20;
         column.preferredWidth = 30;
         column.visible = true;
         // Info gets model index 0 when it is the first column created.
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Task Name
      column = cols.getColumn(300);
      if (column == null)
      {
         column = new ColumnProperties("Task Name", 300);
         column.columnClass = String.class;
         column.width = 40;
         column.preferredWidth = 180;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // % Complete
      column = cols.getColumn(1200);
      if (column == null)
      {
         column = new ColumnProperties("% Complete", 1200);
         column.columnClass = MutableLong.class;
         column.width = 20;
         column.preferredWidth = 45;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Work
      column = cols.getColumn(400);
      if (column == null)
      {
         // The labels for Work, Duration and Span come from RuleListModel rather than fixed
         // strings.
         column = new ColumnProperties(RuleListModel.workLabel(), 400);
         column.columnClass = TimeSpan.class;
         column.width = 20;
         column.preferredWidth = 50;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Duration
      column = cols.getColumn(600);
      if (column == null)
      {
         column = new ColumnProperties(RuleListModel.durationLabel(), 600);
         column.columnClass = TimeSpan.class;
         column.width = 20;
         column.preferredWidth = 50;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Span
      column = cols.getColumn(500);
      if (column == null)
      {
         column = new ColumnProperties(RuleListModel.spanLabel(), 500);
         column.columnClass = TimeSpan.class;
         column.width = 20;
         column.preferredWidth = 50;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Resources
      column = cols.getColumn(1100);
      if (column == null)
      {
         column = new ColumnProperties("Resources", 1100);
         // The values in this column are the task's TaskResourceLinkStore, the same store
         // AssignmentTableModel reads links from.
         column.columnClass = TaskResourceLinkStore.class;
         column.width = 20;
         column.preferredWidth = 100;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Start
      column = cols.getColumn(700);
      if (column == null)
      {
         column = new ColumnProperties("Start", 700);
         column.columnClass = CellDateValue.class;
         column.width = 20;
         column.preferredWidth = 100;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Finish
      column = cols.getColumn(800);
      if (column == null)
      {
         column = new ColumnProperties("Finish", 800);
         column.columnClass = CellDateValue.class;
         column.width = 20;
         column.preferredWidth = 100;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Rank
      column = cols.getColumn(1300);
      if (column == null)
      {
         column = new ColumnProperties("Rank", 1300);
         column.columnClass = IntRange.class;
         column.width = 25;
         column.preferredWidth = 42;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Predecessors
      column = cols.getColumn(900);
      if (column == null)
      {
         column = new ColumnProperties("Predecessors", 900);
         column.columnClass = String.class;
         column.width = 20;
         column.preferredWidth = 90;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Successors
      column = cols.getColumn(1000);
      if (column == null)
      {
         column = new ColumnProperties("Successors", 1000);
         column.columnClass = String.class;
         column.width = 20;
         column.preferredWidth = 90;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Notes
      column = cols.getColumn(1500);
      if (column == null)
      {
         column = new ColumnProperties("Notes", 1500);
         column.columnClass = String.class;
         column.width = 20;
         column.preferredWidth = 90;
         column.visible = true;
         column.modelIndex = idx++;
         cols.addColumn(column);
      }

      // Priority
      column = cols.getColumn(350);
      if (column == null)
      {
         column = new ColumnProperties("Priority", 350);
         column.columnClass = PriorityLevel.class;
         column.width = 15;
         column.preferredWidth = 25;
         column.visible = true;
         // idx is taken without being incremented; when every earlier column is created this gives
         // 13, one past Notes at 12, and no later column reads idx.
         column.modelIndex = idx;
         cols.addColumn(column);
      }

      // Task Driver
      column = cols.getColumn(1400);
      if (column == null)
      {
         column = new ColumnProperties("Task Driver", 1400);
         column.columnClass = Integer.class;
         column.width = 20;
         column.preferredWidth = 50;
         column.visible = true;
         // Post-decrement gives Task Driver -1 and leaves wbsIndex at -2 for WBS.
         column.modelIndex = wbsIndex--;
         cols.addColumn(column);
      }

      // WBS
      column = cols.getColumn(1600);
      if (column == null)
      {
         column = new ColumnProperties("WBS", 1600);
         column.columnClass = String.class;
         column.width = 25;
         column.preferredWidth = 55;
         column.visible = true;
         column.modelIndex = wbsIndex;
         cols.addColumn(column);
      }

      //--------------------------------------------------------

      // Load column preferences, if any, then finish setting up the columns.
      String STE = AppPrefs.ganttElementName;
      // Preferences are loaded only after all defaults are in place, then the columns are sorted
      // and their visual indexes normalized, in that order.
      this.loadTablePreferences(STE);
      this.sortColumns();
      this.normalizeVisualIndexes();
   }
}
