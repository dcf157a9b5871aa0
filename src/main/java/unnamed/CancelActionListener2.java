/*
 * Counts each Cancel click on the panel; the panel itself reacts to nothing else, so callers must
 * poll getCancelCount.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener2
    implements ActionListener
{
  private AdUpdatePanel panel;
  
  CancelActionListener2(AdUpdatePanel updatePanel)
  {
    super();
    panel = updatePanel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    //inc cancel count
    panel.cancelCount++;
  }
}
