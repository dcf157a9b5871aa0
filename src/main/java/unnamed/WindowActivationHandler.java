package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * GanttPanel shares one instance of this as its window listener. When the window is activated or
 * closed, a showing window sets edit mode 0 and any other sets -1.
 */
final class WindowActivationHandler extends WindowAdapter
{
  private GanttPanel panel;

  WindowActivationHandler(GanttPanel gantt)
  {
    panel = gantt;
  }

  /**
   * Sets the edit mode to <code>0</code> while the window is showing, otherwise to <code>-1</code>.
   */
  @Override
  public final void windowActivated(WindowEvent evt)
  {
    Window parent = evt.getWindow();
    if (parent.isShowing())
    {
      panel.setEditMode(0);
    }
    else
    {
      panel.setEditMode(-1);
    }
  }

  /**
   * Sets the edit mode to <code>0</code> while the window is showing, otherwise to <code>-1</code>.
   */
  @Override
  public final void windowClosed(WindowEvent evt)
  {
    Window parent = evt.getWindow();
    if (parent.isShowing())
    {
      panel.setEditMode(0);
    }
    else
    {
      panel.setEditMode(-1);
    }
  }

}
