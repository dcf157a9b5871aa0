/*
 * Orders TaskNode objects by name using String.compareTo, placing null nodes and null names before
 * non-null ones.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares two task names, allowing null values.
 */
public final class NullSafeNameComparator implements Comparator
{

   @Override
   public final int compare(Object e1, Object e2)
   {
      int ret;

      ret = compareNulls(e1, e2);
      if (ret != 999999) return ret;

      TaskNode o1 = (TaskNode)e1;
      TaskNode o2 = (TaskNode)e2;

      String s1 = o1.getName();
      String s2 = o2.getName();

      ret = compareNulls(s1, s2);
      if (ret != 999999) return ret;

      return s1.compareTo(s2);
   }

   //----------------------------------------------------------------------------

   private static int compareNulls(Object o1, Object o2)
   {
      if (o1 == null)
         if (o2 == null)
            return 0;
         else
            return -1;

      if (o2 == null)
         return 1;

      // Sentinel meaning neither argument is null, which tells compare to go on to the next test.
      return 999999;
   }

}
