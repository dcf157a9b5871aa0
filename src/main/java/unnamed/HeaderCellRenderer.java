/*
 * Table cell renderer that makes cells look like table header cells. It uses the current look and
 * feel's header colors, font and border, and centers the text.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

public final class HeaderCellRenderer extends OpaqueAwareCellRenderer {
    public HeaderCellRenderer() {
        // 0 is SwingConstants.CENTER.
        super.setHorizontalAlignment(0);
    }

    @Override
    public final Component getTableCellRendererComponent(final JTable table, final Object text, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        this.setForeground(UIManager.getColor("TableHeader.foreground"));
        // A selected cell gets the button shadow color in place of the header background, which
        // marks it as highlighted.
        if (isSelected) {
            this.setBackground(UIManager.getColor("Button.shadow"));
        }
        else {
            this.setBackground(UIManager.getColor("TableHeader.background"));
        }
        this.setFont(UIManager.getFont("TableHeader.font"));
        // A null value is shown as empty text.
        this.setText((text == null) ? "" : text.toString());
        this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // The same component is returned for every cell, so each property above is set again on
        // every call instead of carrying over from the previous cell.
        return this;
    }
}
