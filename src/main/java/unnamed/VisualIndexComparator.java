package unnamed;

import java.util.Comparator;

/**********************************************************************
 *
 * This code defines the sort criteria to sort columns in an expected order
 *
 */
public final class VisualIndexComparator implements Comparator {

   /**
    * The store argument is ignored; the comparator has no state.
    */
   public VisualIndexComparator(TableColumnStore store) {}

   // ******************************************************
   //
   /**
    * Compare two columns using their visual indexes
    */
   @Override
   public final int compare(Object obj1, Object obj2) {
      // Null entries sort before any column.
      if (obj1 == null) {
         if (obj2 == null) return 0;
         return -1;
      } else if (obj2 == null) return 1;
      ColumnProperties colProp1 = (ColumnProperties)obj1;
      ColumnProperties colProp2 = (ColumnProperties)obj2;
      // The values are compared rather than subtracted, so large indexes cannot overflow.
      if (colProp1.modelIndex == colProp2.modelIndex) return 0;
      if (colProp1.modelIndex > colProp2.modelIndex) return 1;
      return -1;
   }

   // ******************************************************
   //
   /**
    * Compare this object with another object to see if they are equal
    */
   @Override
   public final boolean equals(Object obj2) {
      // Two comparators are equal only when they are the same instance.
      boolean value = super.equals(obj2);
      return value;
   }

}
