package unnamed;

// base for work run on a separate worker thread
public abstract class BackgroundTask
{
    ThreadHolder worker;

    public void doRun() {

    }

    public abstract Object computeResult();

    synchronized void onResult(Object result)
    {

    }

    /**
     * True whenever worker reports a thread.
     */
    public final boolean isRunning()
    {
        Thread thWorker = null;

        if (worker != null)
            thWorker = worker.getThread();

        if (thWorker != null)
            return true;

        return false;
    }


    // starts the worker thread, creating it first if there is none
    public final void start()
    {
        BackgroundTask self = this;
        Thread thWorker = null;

        if (worker != null)
            thWorker = worker.getThread();

        // no worker thread yet, or it has been cleared
        if (thWorker == null)
        {
            TaskRunner objTask = new TaskRunner(self);
            WorkerRunnable objWorker = new WorkerRunnable(self, objTask);

            thWorker = new Thread(objWorker);

            worker = new ThreadHolder(thWorker);
        }

        // When worker already held a thread, that same thread is started again, and Thread.start
        // throws IllegalThreadStateException for a thread that was already started.
        thWorker = worker.getThread();

        if (thWorker != null)
            thWorker.start();
    }


    /**
     * Requires an earlier start; with no worker this throws NullPointerException. The interrupt
     * only takes effect if doRun checks for it.
     */
    public void stop()
    {
        Thread thTask = worker.getThread();
        if (thTask != null)
            thTask.interrupt();
        worker.clear();
    }
}
