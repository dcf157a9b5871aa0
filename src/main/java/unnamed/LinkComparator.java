package unnamed;

import java.util.Comparator;

/**
 * Shared and stateful: callers set useStartOrder, and minSlot for start order, before every sort.
 */
final class LinkComparator implements Comparator
{
    // ---reset before call to compare
    int minSlot = 0;
    boolean useStartOrder = true;

    public LinkComparator() {}


    // orders by start (longer duration first on equal start) or by finish.
    // start order also tracks the lowest priority seen.
    @Override
    public final int compare(Object link1, Object link2) {
        TaskResourceLink foundLink1 = (TaskResourceLink)link1;
        TaskResourceLink foundLink2 = (TaskResourceLink)link2;

        long delta;
        if (useStartOrder) {
            // remember slots that not to check in future.  See TaskResourceLinkStore.collectAvailable
            minSlot = Math.min(foundLink1.priority, minSlot);
            minSlot = Math.min(foundLink2.priority, minSlot);

            delta = foundLink1.task.getStartDate() -
                    foundLink2.task.getStartDate();
            // Equal starts put the longer task first (second duration minus first).
            if (delta == 0.0)
                delta = foundLink2.task.getDuration() -
                        foundLink1.task.getDuration();
        }
        else {
            delta = foundLink1.task.getFinishDate() -
                    foundLink2.task.getFinishDate();
        }

        // The long difference is reduced to its sign because the comparator must return an int.
        return (delta < 0) ? -1 : (delta > 0) ? 1 : 0;
    }
}
