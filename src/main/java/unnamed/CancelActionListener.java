/*
 * Forwards every action event, along with the TimeLineFormatDialog it was built for, to the static
 * TimeLineFormatDialog.access$1000 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  CancelActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed(ActionEvent x) { TimeLineFormatDialog.access$1000(this.owner, x);}
}// CancelActionListener
