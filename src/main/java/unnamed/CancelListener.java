/*
 * Handles a click on the progress panel's cancel button by turning the button red and asking the
 * panel's task to cancel.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener 
{
  private PrintProgressPanel panel;

  CancelListener(PrintProgressPanel panel) 
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) 
  {
    panel.cancelButton.setBackground(Color.RED);
    panel.task.requestCancel();
  }
}
