/*
 * Runnable that calls doRun on the BackgroundTask it is given.
 */
package unnamed;

final class TaskRunner implements Runnable
{
    private BackgroundTask task;

    TaskRunner(BackgroundTask task)
    {
        this.task = task;
    }


    public final void run()
    {
        task.doRun();
    }
}
