/*
 * Forwards each action event it gets, with the TimeLineFormatDialog it was built for, to static
 * TimeLineFormatDialog.access$200.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  NextActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent x ){TimeLineFormatDialog.access$200(this.owner, x);}
}// NextActionListener
