package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlashListener implements ActionListener
{
    private ChartContextMenu menu;
    FlashListener(ChartContextMenu menu){ this.menu=menu; }

    public final void actionPerformed(ActionEvent e) {

        // Does nothing unless showFor recorded a chart and click point, and passes only the
        // click's y.
        if (menu.chart != null && menu.clickPoint != null)
        {
            // do not use the x, which gives the column, but the y, which gives row in which the mouse was clicked
            menu.chart.scrollToRow( menu.clickPoint.y );
        }
    }
}
