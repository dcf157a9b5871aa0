package unnamed;

import java.util.Comparator;

    /**
     * Orders the link index of TaskTableModel by the sum of the rows of a link's two tasks; a
     * MutableLong search key stands for that sum. It remembers the widest row span (float) of the
     * links it compared, by which findLinksInRange widens its search window.
     */
    public final class FloatComparator implements Comparator
    {
       private int maxFloat = 0;

       public final int compare(Object objectA, Object objectB)
        {
           long first = keyOf(objectA);
           long second = keyOf(objectB);
           return (first < second ? -1 : (first == second ? 0 : 1));
        }

       // a link's key is its predecessor row plus its successor row
       private long keyOf(Object item)
        {
           if(item instanceof MutableLong)
              return ((MutableLong)item).longValue();
           TaskLink link = (TaskLink)item;
           TaskTableModel model = TaskTableModel.getInstance(true);
           int predecessorRow = model.indexOfTask(link.predecessor);
           int successorRow = model.indexOfTask(link.successor);
           int span = Math.abs(predecessorRow - successorRow);
           if(span > maxFloat)
              maxFloat = span;
           return predecessorRow + successorRow;
        }

       public final void resetMaxFloat()
        {
           maxFloat = 0;
        }

       public final int getMaxFloat()
        {
           return maxFloat;
        }
     }
