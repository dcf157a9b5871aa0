/*
 * Relays each action event it receives, along with the TimeLineFormatDialog that owns it, to the
 * static TimeLineFormatDialog.access$300 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  PreviousActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent x ){TimeLineFormatDialog.access$300(this.owner, x);}
}// PreviousActionListener
