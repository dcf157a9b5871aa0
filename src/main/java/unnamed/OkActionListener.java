/*
 * Passes every action event, together with the owning TimeLineFormatDialog, to the static
 * TimeLineFormatDialog.access$900 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  OkActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent x ){TimeLineFormatDialog.access$900(this.owner, x);}
}// OkActionListener
