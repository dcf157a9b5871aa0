/*
 * Lets the user change a RowShadeTable's row height by dragging with Shift and mouse button 3,
 * usually the right button. mousePressed records the pointer's screen Y, the current row height
 * and the scroll position as a fraction of the table height. mouseDragged turns vertical travel
 * into a new height, reports it to the table's rowHeightListener and moves the view back to the
 * same fraction. mouseReleased ends the drag.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

final public class RowResizeHandler extends MouseInputAdapter
{
	public RowResizeHandler(RowShadeTable jxpdatatable){
        // Integer.MIN_VALUE means no drag is in progress; mouseDragged does nothing until a
        // qualifying press replaces it.
        dragStartY = Integer.MIN_VALUE;
        startRowHeight = 0;
        viewFraction = 0.0D;
        table = jxpdatatable;
    }

    @Override
    final public void mousePressed(MouseEvent mouseevent)
    {
        if(mouseevent.getButton() != 3 || !mouseevent.isShiftDown())
            return;
        dragStartY = mouseevent.getY();
        Container container = null;
        if((container = table.getParent()) != null && (container instanceof JViewport))
        {
            JViewport jviewport = (JViewport)container;
            // A viewport scrolled to y = 300 over a 1200-pixel table gives 0.25.
            viewFraction = jviewport.getViewPosition().y;
            viewFraction /= table.getHeight();
        } 
        
        startRowHeight = table.getRowHeight();
        Point point = mouseevent.getPoint();
        SwingUtilities.convertPointToScreen(point, table);
        // Screen coordinates keep the measured travel independent of the table moving as the view
        // is repositioned.
        dragStartY = point.y;
        return;
    }

    @Override
    final public void mouseDragged(MouseEvent mouseevent)
    {
        if(dragStartY != 0x80000000)
        {
            mouseevent.getY();
            Point point = mouseevent.getPoint();
            SwingUtilities.convertPointToScreen(point, table);
            int j = point.y;
            // Half the pointer travel is added: 40 pixels down from a 16-pixel start gives 36, and
            // the height never drops below 4.
            int k = (j - dragStartY) / 2;
            int l = Math.max(4, startRowHeight + k);
            double d = Math.abs(l - table.getRowHeight());
            // Changes of 2% or less are ignored: at a height of 100, a new height of 102 is
            // skipped and 103 is reported.
            if((d /= table.getRowHeight()) > 0.02D)
            {
                if(table.rowHeightListener != null)
                    table.rowHeightListener.setRowHeight(l);
                Container container = null;
                if((container = table.getParent()) instanceof JViewport)
                {
                    JViewport jviewport = (JViewport)container;
                    if(jviewport.getParent() instanceof JScrollPane)
                    {
                        JScrollPane jscrollpane = (JScrollPane)jviewport.getParent();
                        JViewport jviewport1 = jscrollpane.getViewport();
                        Point point1 = jviewport1.getViewPosition();
                        Component component = jviewport1.getView();
                        Dimension dimension = component.getPreferredSize();
                        point1.y = (int)(viewFraction * dimension.height);
                        // A view sits at minus its scroll offset, so the position is negated
                        // before setLocation.
                        point1.x = -point1.x;
                        point1.y = -point1.y;
                        component.setLocation(point1);
                    } 
                } 
            } 
        } 
        return;
    }

    @Override
    final public void mouseReleased(MouseEvent mouseevent)
    {
        dragStartY = 0x80000000;
        viewFraction = 0.0D;
    }

    private int dragStartY;
    private int startRowHeight;
    private double viewFraction;
    private RowShadeTable table;

}
