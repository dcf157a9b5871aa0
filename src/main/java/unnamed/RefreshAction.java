/*
 * Timer callback that reloads the task dialog from its task once the solver lock reports it is no
 * longer scheduled. While the solver is still scheduled, each tick is counted as stale. After
 * enough stale ticks it reloads anyway, and later it gives up and stops the timer.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class RefreshAction implements ActionListener
{
   private TaskDialog      dialog;
   private int             staleCount;

   RefreshAction(TaskDialog   dialog)
   {
      this.dialog     = dialog;
      this.staleCount = 0;
   }

   public final void actionPerformed(ActionEvent e)
   {
      boolean               stopTimer;
      boolean               refreshData;
      TaskNode              task;
      TaskTreeModel         tree;
      Timer                 timer;
      MainFrame      app;
      ScheduleSolver        solver;

      if (staleCount > 0) System.out.println("reloadTimer fired count: "+staleCount);
      stopTimer   = false;
      refreshData = false;

      app    = JXPMain.getFirstProject();
      tree   = (TaskTreeModel)  app.getService(ManagerType.TaskTreeModel, true);
      solver = tree.getLock();
      if (solver.isScheduled()) {
         staleCount++;
         // Example: ticks 1 and 2 only count, ticks 3 and 4 reload but keep the timer running, and
         // tick 5 reloads and stops it.
         if (staleCount > 4) {
            System.out.println("Solver is running very long; giving up");
            stopTimer   = true;
            refreshData = true;
         } else if (staleCount > 2) {
            refreshData = true;
         }
      } else {
         stopTimer   = true;
         refreshData = true;
      }
      if (stopTimer) {
         // The event source must be the Swing Timer that drives this action. The count resets only
         // after the stop is confirmed, so the next run starts from zero.
         timer = (Timer) e.getSource();
         timer.stop();
         if (!timer.isRunning()) this.staleCount = 0;
      }
      if (refreshData) {
         task = dialog.models.task;
         dialog.loadTask(task);
      }
   }
}//end class RefreshAction
