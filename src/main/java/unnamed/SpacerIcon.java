package unnamed;

import java.awt.Component;
import java.awt.Graphics;

/** Empty icon of a given size, for spacing and filling in gaps. */
public final class SpacerIcon implements javax.swing.Icon
{
    private int width;
    private int height;

    /**
     * The first argument becomes the width and the second the height.
     */
    public SpacerIcon(int ihIn, int iwIn) { width = ihIn; height=iwIn;
    } // end constructor

    public SpacerIcon() { width=0; height=0; } // end constructor

    /**
     * Paints nothing; only the size counts.
     */
    public final void paintIcon( Component c, Graphics g, int x, int y) { }

    public final int getIconWidth()  { return width; }
    public final int getIconHeight() { return height; }

} // end SpacerIcon class
