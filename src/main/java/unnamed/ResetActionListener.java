/*
 * Sends each action event, together with its owning TimeLineFormatDialog, on to the static
 * TimeLineFormatDialog.access$800 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  ResetActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent e ){TimeLineFormatDialog.access$800(this.owner, e);}
}// ResetActionListener
