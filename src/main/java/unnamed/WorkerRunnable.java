/*
 * Runs a BackgroundTask's computeResult and passes the result to onResult, clears the task's
 * worker even if that throws, and queues the callback on the Swing event thread only when both
 * steps succeed.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class WorkerRunnable implements Runnable
{	
	WorkerRunnable(BackgroundTask backgroundtask, Runnable runnable)
    {
        task = backgroundtask;
        callback = runnable;
    }

    
    @Override
    final public void run()
    {
        try
        {
            task.onResult(task.computeResult());
        }
        finally
        {
            task.worker.clear();
        }
        SwingUtilities.invokeLater(callback);
    } 

    private BackgroundTask task;
    private Runnable callback;
	
}
