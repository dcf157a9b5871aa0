/*
 * Holds a Thread that one thread may clear while another reads it. Both accessors lock the holder,
 * so a reader sees the latest value.
 */
package unnamed;

final class ThreadHolder
    {
    //---------------------------------------------------------------------------

    // constructors

    ThreadHolder
    (
            Thread thread
    )
        {
        this.thread = thread;
        }

    //---------------------------------------------------------------------------

    // methods

    final synchronized Thread getThread()
        {
        return thread;
        }

    /**
     * Once cleared, getThread returns null.
     */
    final synchronized void clear()
        {
        thread = null;
        }

    //---------------------------------------------------------------------------

    // data

    private Thread thread;

    //---------------------------------------------------------------------------
    }
