/*
 * Orders TaskNode objects for sorting: null comes before non-null, and the rest go by
 * dependents.getSerial() from highest to lowest.
 */
package unnamed;

import java.util.Comparator;

    public final class FoundCountComparator implements Comparator
    {
   		/**
   		 * Falls back to Object identity, so two distinct comparator instances are never equal.
   		 */
   		public final boolean equals(Object o)
   		{
   			boolean returnValue = super.equals(o);
   			return returnValue;
  		}

       public final int compare(Object objectA, Object objectB)
        {
           if(objectA == null)
           {
              if(objectB == null)
                 return 0;
              else
                 return -1;
           }
           else
           {
               if(objectB == null)
                  return 1;
               else
               {
                   TaskNode first = (TaskNode)objectA;
                   TaskNode second = (TaskNode)objectB;
                   int firstCount = first.dependents.getSerial();
                   int secondCount = second.dependents.getSerial();
                   // A larger serial sorts first: serials 5 and 3 give -1 for compare(node5,
                   // node3), placing the count-5 node ahead.
                   if(firstCount == secondCount)
                       return 0;
                   else if(secondCount > firstCount)
                      return 1;
                   else
                      return -1;
               }
           }
        }
     }
