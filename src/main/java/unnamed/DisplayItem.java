/*
 * Plain holder of a label, three flags and an icon; toString returns the label for display.
 */
package unnamed;

import javax.swing.ImageIcon;

public final class DisplayItem
{
	public String    label ;
	public boolean   selected = false ;
	public boolean   hidden   = false ;
	public boolean   readOnly = false ;
	public ImageIcon icon     = null ;

	@Override
	public final String toString()
	{
		return label ;
	}
}
