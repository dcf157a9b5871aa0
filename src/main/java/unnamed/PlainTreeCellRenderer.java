/*
 * Tree cell renderer whose standard setters for colors, opacity and the leaf, open and closed
 * icons do nothing. Calls made through those setters therefore cannot change it. Each matching
 * apply method passes its value through to the DefaultTreeCellRenderer setter.
 */
package unnamed;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class PlainTreeCellRenderer extends DefaultTreeCellRenderer {
    public PlainTreeCellRenderer() {
        // Opacity is set through super because this class's own setOpaque ignores its argument.
        super.setOpaque(false);
    }

    /**
     * Ignored on purpose; applyBackground is the way to change the background.
     */
    public final void setBackground(final Color color) {
    }

    public final void applyBackground(final Color color) {
        super.setBackground(color);
    }

    /**
     * Ignored; applyForeground is the way to change the foreground.
     */
    public final void setForeground(final Color color) {
    }

    public final void applyForeground(final Color color) {
        super.setForeground(color);
    }

    /**
     * Ignored; applyOpaque is the way to change opacity.
     */
    public final void setOpaque(final boolean opaque) {
    }

    public final void applyOpaque(final boolean opaque) {
        super.setOpaque(opaque);
    }

    /**
     * The three icon setters are ignored as well; the apply methods below are the way to set these
     * icons.
     */
    public final void setLeafIcon(final Icon icon) {
    }

    public final void applyLeafIcon(final Icon leafIcon) {
        super.setLeafIcon(leafIcon);
    }

    public final void setOpenIcon(final Icon icon) {
    }

    public final void applyOpenIcon(final Icon openIcon) {
        super.setOpenIcon(openIcon);
    }

    public final void setClosedIcon(final Icon icon) {
    }

    public final void applyClosedIcon(final Icon closedIcon) {
        super.setClosedIcon(closedIcon);
    }
}
