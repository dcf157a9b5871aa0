/*
 * Hands every action event, with the TimeLineFormatDialog it was built for, to the static
 * TimeLineFormatDialog.access$700 method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveActionListener implements ActionListener
{
  private TimeLineFormatDialog owner;

  RemoveActionListener(TimeLineFormatDialog aOwner){this.owner = aOwner;}

  @Override
  public final void actionPerformed( ActionEvent x ){TimeLineFormatDialog.access$700(this.owner, x);}
}// RemoveActionListener
