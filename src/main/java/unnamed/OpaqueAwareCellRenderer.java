/*
 * While a project is open, paints an opaque renderer as transparent so that whatever lies behind
 * the cell shows through, then restores the opaque flag.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.table.DefaultTableCellRenderer;

public class OpaqueAwareCellRenderer extends DefaultTableCellRenderer
{
	
	public OpaqueAwareCellRenderer()
    {
        super();
        Color shade = Icons.rowShadeColor;
    }
	
	@Override
	public void paint(Graphics g)
    {
        boolean flag = isOpaque();
        
        if(flag)
            flag = JXPMain.isProjectOpen();
        
        if(flag)
        {
            setOpaque(false);
            super.paint(g);
            setOpaque(true);
        }
        else
        {
            super.paint(g);
        }
        
    }
	
}
