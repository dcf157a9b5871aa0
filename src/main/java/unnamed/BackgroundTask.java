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

        // Only a thread that has not been started yet is started; a thread that the worker
        // already held and started is left as it is.
        thWorker = worker.getThread();

        if (thWorker != null && thWorker.getState() == Thread.State.NEW)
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
