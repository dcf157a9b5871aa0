/*
 * Records progress updates either as one status changed in place or as a bounded history of status
 * objects, depending on the capacity. Updates go through setStatus, which refuses them while the
 * current status has a non-zero state, so such a state blocks further setStatus changes.
 */
package unnamed;

import java.util.ArrayList;

public final class ProgressTracker
{
    public ProgressStatus current = null;
    private ArrayList history = null;
    public int capacity = 1;


    public ProgressTracker()
    {
        this(1);
    }


    public ProgressTracker(int cap)
    {
        setCapacity(cap);
    }


    public final void setCapacity(int cap)
    {
        // Capacities below one are raised to one; a history holding exactly cap entries is emptied
        // and reused, otherwise a new list is made.
        capacity = Math.max(1, cap);
        if (history != null && history.size() == cap)
            history.clear();
        else
            history = new ArrayList(capacity);

        current = null;

        // Single-status mode seeds an idle status so that setStatus can update current in place;
        // with a larger capacity, current stays null until the first update.
        if (capacity == 1)
        {
            ProgressStatus status = new ProgressStatus(this);
            status.text = "Initialized";
            status.percent = 0;
            status.timestamp = System.currentTimeMillis();
            status.state = 0;
            history.add(status);
            current = status;
        }
    }


    // removes and returns the oldest recorded status; only allowed with a history
    public final synchronized ProgressStatus removeOldest()
    {
        if (history.size() > 0)
        {
            // In single-status mode the one entry is current and can't be removed, so the call
            // throws; an empty history gives null.
            if (capacity > 1)
                return (ProgressStatus)history.remove(0);

            throw new IllegalStateException("Attempting to remove Status in single status state");
        }

        return null;
    }


    public final synchronized void setStatus(String text, int percent, int state)
    {
        if (!isBusy())
        {
            // keep a bounded history of statuses
            if (capacity > 1)
            {
                ProgressStatus objProgress = new ProgressStatus(this);
                objProgress.text = text;
                objProgress.percent = percent;
                objProgress.state = state;
                objProgress.timestamp = System.currentTimeMillis();

                history.add(objProgress);
                current = objProgress;

                // remove oldest if out of size
                if (history.size() > capacity)
                {
                    // Example: with capacity 3, the fourth status pushes the size to 4 and the
                    // oldest is dropped, leaving 3.
                    history.remove(0);
                }
            }

            // if capacity == 1 just update the current
            else
            {
                current.text = text;
                current.percent = percent;
                current.state = state;
                current.timestamp = System.currentTimeMillis();
            }
        }
        else
            System.out.println("Attempt to update progress while non zero status: " + text);
    }


    // updates text and state, keeping the current percent
    public final void setStatusDetail(String text, int state)
    {
        if (current == null)
            setStatus(text, 0, state);
        else
            setStatus(text, current.percent, state);
    }


    public final void setStatusText(String text)
    {
        if (current == null)
            setStatus(text, 0, 0);
        else
            setStatus(text, current.percent, current.state);
    }


    public final boolean isBusy()
    {
        if (current != null && current.state != 0 )
            return true;

        return false;
    }

}
