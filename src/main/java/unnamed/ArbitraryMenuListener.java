package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ArbitraryMenuListener implements ActionListener
{
   private ChartContextMenu menu;
   ArbitraryMenuListener(ChartContextMenu menu) { this.menu=menu; }

   public final void actionPerformed(ActionEvent evt) {
       // Needs a chart and click point recorded by showFor.
       if (menu.chart != null && menu.clickPoint != null)
       {
           // apply the arbitrary constraint chosen in the menu at the click point
           JMenuItem sourceItem = (JMenuItem)evt.getSource();
           LinkType constraintType =
               LinkType.fromNameOrLabel( sourceItem.getText() );

           menu.chart.applyConstraint( menu.clickPoint.x, menu.clickPoint.y, constraintType);
       }
   } // end actionPerformed
} // end ArbitraryMenuListener class
