/*
 * Relays each mouse wheel event it receives to every wheel listener currently registered on the
 * given tree table pane. This lets wheel movement elsewhere drive the pane's wheel handling.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ForwardingWheelListener implements MouseWheelListener
{
  private TreeTablePane chartPanel;

  ForwardingWheelListener(GanttPanel ganttPanel, TreeTablePane tableReport)
  {
    chartPanel = tableReport;
  }

  /**
   * Forwards mouse wheel events to the wheel listeners of the tableReport.
   */
  @Override
  public final void mouseWheelMoved(MouseWheelEvent event)
  {
    // Listeners are read fresh at each event, so ones added to the pane later are included too.
    MouseWheelListener[] listeners = chartPanel.getMouseWheelListeners();
    int len = listeners.length;
    for (int i = 0; i < len; i++)
    {
      MouseWheelListener l = listeners[i];
      l.mouseWheelMoved(event);
    }
  }

}
