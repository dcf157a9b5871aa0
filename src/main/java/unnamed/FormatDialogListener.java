/*
 * Applies the row picked in the format dialog to the chart's zoom when the dialog sends an action;
 * a Cancel command in any letter case, or no selected row, changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * FormatDialogListener.java
 * <p/>
 * This listens for the ActionEvent when the TimeLineFormatDialog is dismissed.
 */


public final class FormatDialogListener implements ActionListener
{
  /**
   * Set by ShowFormatDialogAction after construction; until then every event is ignored.
   */
  TimeLineFormatDialog dialog;
  private TimeLinePopupMenu menu;

  public FormatDialogListener(TimeLinePopupMenu m)
  {
    menu = m;
    dialog = null;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    if (evt == null || dialog == null) return;
    if ("Cancel".equalsIgnoreCase(evt.getActionCommand()))
      return;
    int index = dialog.getSelectedRow();
    if (index >= 0)
      menu.chart.zoomAt(index);
  }

}
