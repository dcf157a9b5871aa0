/*
 * Hands each action event, together with the TimeLineFormatDialog it belongs to, to the static
 * TimeLineFormatDialog.access$600 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  InsertActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent x ){TimeLineFormatDialog.access$600(this.owner, x);}
}// InsertActionListener
