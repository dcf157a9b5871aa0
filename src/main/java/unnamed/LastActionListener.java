/*
 * Sends every action event, along with its owning TimeLineFormatDialog, on to the static
 * TimeLineFormatDialog.access$500 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  LastActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed(ActionEvent x){TimeLineFormatDialog.access$500(this.owner, x);}
}// LastActionListener
