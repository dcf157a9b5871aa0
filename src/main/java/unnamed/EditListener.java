/*
 * Context-menu action that asks the chart to select whatever lies at the recorded click point; it
 * does nothing when the menu has no target.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditListener implements ActionListener
{
    private ChartContextMenu menu;
    EditListener(ChartContextMenu menu) { this.menu=menu; }
    public final void actionPerformed(ActionEvent e) {
        if (menu.chart != null && menu.clickPoint != null)
        {
            menu.chart.selectAt( menu.clickPoint.x, menu.clickPoint.y );
        }
    } // end actionPerformed
} // end EditListener class
