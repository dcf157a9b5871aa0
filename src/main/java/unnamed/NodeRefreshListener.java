/*
 * Refreshes the cells of every task row when fired, for example by the one-shot 800 ms timer that
 * scheduleRefresh starts. Each row's node is reported as changed to the calendar tree model, and
 * the adapter's dirty flag keeps its prior value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NodeRefreshListener implements ActionListener {
  

  private ScheduleTableController controller;

  NodeRefreshListener(ScheduleTableController ctrl)
  {
    controller = ctrl;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    TreeTableModelAdapter tmodel;
    boolean wasDirty;
    
    tmodel = TreeTableModelAdapter.getInstance(true);
    wasDirty = tmodel.getDirty();

    // Tell the model to update itself and other views
    CalendarTreeModel ctm; 
    ctm = CalendarTreeModel.getInstance(false); 

    // Refresh Cells
    TaskNode2 node;
    // Row indices run up from 0 until getTask returns null, so the walk ends at the first missing
    // row.
    for (int i = 0 ; (node = tmodel.getTask(i)) != null ; i++) {
      ctm.nodeChanged(node);
    }
    // Puts back the flag read before the loop, whatever the change notifications did to it.
    tmodel.setDirty(wasDirty);
  }
}
