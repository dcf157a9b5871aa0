package unnamed;

import java.util.List;

import org.jdom.Element;

/**  ***************************************************************
 * This class matches the ID of a column with
 * that column's descriptive properties
 *
 * @see  ColumnProperties
 */
public class TableColumnStore {

   /** ObjectArrayList of ColumnProperties objects */
   public final        ObjectArrayList columns = new ObjectArrayList(20);

   // ********************************************************************
   //
   /**
    *  Load last-session column positions and widths
    */
   public final void loadTablePreferences(String tableName) {
      // A missing element means there are no saved preferences, and the columns are left as they
      // are.
      Element tableElement = AppPrefs.getUserPref(tableName);
      if (tableElement == null) {
         System.out.println("loadTablePreferences; tableElement is null");
         return;
      }
      String columnIdStr = "";
      ColumnProperties column = null;
      Element colElement = null;
      // Get each column and reset its location and appearance from last session
      try {
         // Saved entries are matched by ID, so their order in the XML does not matter.
         List colElements = tableElement.getChildren("TableColumn");
         for (int ic = 0; ic < colElements.size(); ic++) {
            // Get the TableColumn object
            colElement = (Element) colElements.get(ic);
            if (colElement == null) continue;
            if ( colElement.getName().equals("TableColumn") == false ) continue;
            // Get the TableColumn ID (not index, because index depends on current sort);
            // use the ID to retrieve the column properties for this column;
            columnIdStr = colElement.getAttributeValue("ID");
            // An entry with no usable ID cannot be matched to a column and is skipped.
            if (columnIdStr == null) continue;
            if (columnIdStr.length() <= 0) continue;
            // Update the column properties object with the XML information ...
            column = getColumn( Integer.parseInt(columnIdStr) );
            // IDs saved in an earlier session that are no longer in this store are ignored.
            if (column == null) continue;
            // ... Modify the column index information ...
            String ss = colElement.getAttributeValue("visualIndex");
            // The saved visual position goes into modelIndex. sortColumns orders by it, and
            // normalizeVisualIndexes treats negative values as inactive columns.
            if (ss != null) {
               if (ss.length() > 0) column.modelIndex = Integer.parseInt(ss);
            }
            ss = colElement.getAttributeValue("width");
            if (ss != null) {
               if (ss.length() > 0) column.preferredWidth = Integer.parseInt(ss);
            }
         }
      } catch (NumberFormatException e) {
          // The catch surrounds the whole loop, so one malformed number stops processing of all
          // later entries. Columns updated before it keep their new values.
          e.printStackTrace();
      }
   }

   // ********************************************************************
   //
   /**
    * Rename a specified column
    *
    * @param dataId identifies which column to use
    * @param newName new name for column
    * @return true if successful
   **/
   public final boolean setColumnName(int dataId, String newName) {
      // Returns false both for an unknown ID and for an unchanged name. The current headerName
      // must not be null.
      ColumnProperties column = getColumn(dataId);
      if (column != null) {
         if (column.headerName.equals(newName) == false) {
            column.headerName = newName;
            return true;
         }
      }
      return false;
   }

   // ********************************************************************
   //
   /** Return the string name of the specified column
    * @param dataID column ID
    * @return String column name
    */
   public final String getColumnName(int dataID) {
      ColumnProperties column = getColumn(dataID);
      // An unknown ID yields placeholder text rather than null. For example, ID 5 gives "error:col
      // -5".
      if (column == null) return "error:col -"+ dataID;
      return column.headerName;
   }

   // ********************************************************************
   //
   /** Return the Class object identifying what kind of object this column stores
    * @param dataID column ID
    * @return Class of column
   */
   public final Class getColumnClass(int dataID) {
      ColumnProperties column = getColumn(dataID);
      // Returns null when the ID is not in the store.
      if (column == null) return null;
      return column.columnClass;
   }

   // ********************************************************************
   //
   /** Return the ColumnProperties object for this column ID
    * @param dataID column ID
    * @return ColumnProperties of column; null if not found
   **/
   public final ColumnProperties getColumn(int dataID) {
	  int target = indexOfColumn(dataID);
      if (target >= 0) {
         return (ColumnProperties)columns.get(target);
      }
      return null; 
   }   

   // ********************************************************************
   //
   /** Return the index of the specified column
    * @param dataID column ID
    * @return position of column; -1 if fail
   **/
   private int indexOfColumn(int dataID) {
	  ColumnProperties target = null;
      // This is a linear scan, and every entry must be non-null. addColumn prevents duplicate IDs,
      // so the scan direction does not change the result.
      for (int i = columns.size()-1; i >= 0; --i) {
         target = (ColumnProperties)columns.get(i);
         if (target.dataId == dataID) return i;
      }
      return -1; 
   }  

   // ********************************************************************
   //
   /** Add the specified column to the list of known columns
    * @param column details of the column being added
    * @return true if successful
   **/
   public final boolean addColumn(ColumnProperties column) {
	  if (column == null) return false;
      // A column whose dataId is already present is rejected, and the existing entry is kept.
      int targetIndex = indexOfColumn(column.dataId);
      if (targetIndex < 0) {
         columns.add(column);
         return true;
      }
      return false;
   }      

   // ********************************************************************
   //
   /** When the visual index changes, sort the array so that the visual
    * index is an array index so simple indexed retrieval of columns will
    * retrieve the list in the proper order
   */
   public final void sortColumns() {
      // Sorts ascending by modelIndex, so inactive (negative) columns come before the active ones.
      VisualIndexComparator comparator = new VisualIndexComparator(this);
      columns.sort(comparator);
   }
   
   // Renumbers the visual indexes so that no two columns share a position
   public final void normalizeVisualIndexes() {
      // Numbers follow list order, not the old values, so sort first to keep the existing visual
      // order. Example: modelIndex values [5, -1, 2, -7] become [0, -2, 1, -1].
      int      dca = 0;
      // Number active columns 0, 1, 2, ... in list order
      ColumnProperties column = null;
      for (int icx = 0; icx < columns.size(); icx++) {
         column = (ColumnProperties)columns.get(icx);
         if (column == null) continue;
         if (column.modelIndex < 0) continue; 
         column.modelIndex = dca++;
      }
      // Number inactive columns -1, -2, ... from the end of the list
      dca = -1;
      for (int icx = columns.size()-1; icx >= 0; icx--) {
         column = (ColumnProperties)columns.get(icx);
         if (column == null) continue;
         if (column.modelIndex >= 0) continue; 
         column.modelIndex = dca--;
      }
   }

}
