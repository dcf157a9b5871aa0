/*
 * Passes each action event it receives, with the owning TimeLineFormatDialog, to the static
 * TimeLineFormatDialog.access$400 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  FirstActionListener(TimeLineFormatDialog aOwner) { this.owner = aOwner; }

  @Override
  public final void actionPerformed(ActionEvent x) { TimeLineFormatDialog.access$400(this.owner, x);}
}// FirstActionListener
