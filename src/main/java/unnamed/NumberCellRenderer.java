/*
 * Renders numbers right-aligned in the default locale's format, with a fixed count of fraction
 * digits and six pixels of side padding; other values get the plain default rendering, still
 * right-aligned.
 */
package unnamed;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public final class NumberCellRenderer extends DefaultTableCellRenderer {

	private NumberFormat formatter = NumberFormat.getInstance();
	private Border padding;

	public NumberCellRenderer() {
		super();
		this.setFractionDigits(1);
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.padding = BorderFactory.createEmptyBorder(0, 6, 0, 6);
	}

	/**
	 * Sets minimum and maximum alike, so the count is exact: with 2, the value 3 renders as "3.00"
	 * in an English locale.
	 */
	public final void setFractionDigits(final int fractionDigits) {
		this.formatter.setMaximumFractionDigits(fractionDigits);
		this.formatter.setMinimumFractionDigits(fractionDigits);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		Component cell = null;
		if (value instanceof Number) {
			// The fraction is kept, so with one digit 2.7 renders as "2.7" in an
			// English locale.
			value = this.formatter.format(((Number)value).doubleValue());
			cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// The focus border set by the super call stays outside the padding; without focus the
			// padding replaces the default border.
			if (hasFocus) {
				super.setBorder(BorderFactory.createCompoundBorder(
					this.getBorder(),
					this.padding));
			} else {
				super.setBorder(this.padding);
			}
		} else {
			cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		return cell;
	}
}
