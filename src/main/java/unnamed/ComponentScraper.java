/*
 * Paints a snapshot of another component inside this lightweight component. When that component is
 * a ColumnLayout, it forwards the ColumnLayout queries to it, with coordinates shifted between the
 * two spaces. The constructor fixes the wrapped component and copies its bounds. setOffset then
 * picks which part of it paint shows and how query coordinates are translated.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

    public final class ComponentScraper extends JComponent implements ColumnLayout
    {
    	/**
    	 * True only when the wrapped component implements ColumnLayout, which is what the casts in
    	 * the query methods rely on.
    	 */
    	boolean delegatesMapping;
        private Component component = null;
        private Point offset = null;

        public ComponentScraper(Component c) 
        {
            delegatesMapping = false;
            offset = new Point();
            component = c;
            if(component == null)
            	throw new IllegalArgumentException("Cannot scrape a null component");
            setBounds(component.getBounds());
            if(component instanceof ColumnLayout)
            	delegatesMapping = true;
        }

        public final void setOffset(int x, int y) 
        {
            offset.x = x;
            offset.y = y;
        }

        public final void paint(Graphics g) 
        { 
            // Shifting by the negative offset makes the component's point at offset appear at this
            // component's origin; the reverse shift afterwards restores g for whatever paints
            // next.
            g.translate(-offset.x, -offset.y);
            component.print(g); 
            g.translate(offset.x, offset.y);
        }
        
        public final int cellWidth(int pixelX, int pixelY) 
        {
        	int returnValue = pixelY; 
        	if(delegatesMapping)
        	{
        			// Maps into the wrapped component's space by removing this component's
        			// position and adding the offset; with getX() 50, offset.x 10 and pixelX 70,
        			// localX is 30, and a result of 40 maps back to 80.
        			int localX = pixelX - this.getX() + offset.x;
        			int localY = pixelY - this.getX() + offset.x;
        			int unmapped = ((ColumnLayout)component).cellWidth(localX, localY);
        			returnValue = unmapped + this.getX() - offset.x; 
            }
        	return returnValue;
        }
        
        public final  int cellIndexAt(int pixelX, int pixelY)
        {
        	int returnValue = pixelY;
        	if(delegatesMapping)
        	{
        			int localX = pixelX - this.getY() + offset.y;
        			int localY = pixelY - this.getY() + offset.y;
        			int unmapped = ((ColumnLayout)component).cellIndexAt(localX, localY);
        			returnValue = unmapped + this.getY() - offset.y;
            }
    		return returnValue;
        }

        public final Rectangle computeBounds(Rectangle result)
        {
        	Rectangle returnValue = result;
        	
        	if(delegatesMapping)
        	{
               Rectangle delegatedResult = ((ColumnLayout)component).computeBounds(result);
                returnValue = delegatedResult;
        	}
        	else
        	{
	            // result must be non-null here, since its fields are written directly; x and y are
	            // zeroed so only the size is reported.
	            getBounds(result);
    	        returnValue.x = 0;
        	    returnValue.y = 0;
        	}
        	return returnValue;
        }
}
