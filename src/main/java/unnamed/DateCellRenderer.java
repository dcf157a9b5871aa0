/*
 * Renders date cells with the table's colours and font, the focus border, and the look-and-feel
 * focus colours when a focused cell is editable.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renders dates in a table cell
 */
public final class DateCellRenderer extends DefaultTableCellRenderer {
	
	private String dateFormat = "dd-MMM-yyyy";
	
	/**
	 * sets the date format
	 * @param fmt
	 * @return
	 */
	public final boolean setDateFormat(String fmt) {
		// Always returns true, even when the pattern is unchanged; every later render call uses
		// the new pattern.
		dateFormat = fmt;
		return true;
	}

	/**
	 * return component for renderer
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		
		if (isSelected) {
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		} else {
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}

		setFont(table.getFont());

		if (hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if (table.isCellEditable(row, column)) {
				super.setForeground(UIManager.getColor("Table.focusCellForeground"));
				super.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		} else {
			setBorder(noFocusBorder);
		}

		// A Date is formatted with this renderer's pattern. A CellDateValue is formatted in its
		// own zone, with its text as the pattern when set and this renderer's pattern otherwise.
		// Any other value shows empty text, since sVal starts empty.
		if (value == null)
			super.setText("");
		else {
			DateFormatter formatter = DateFormatter.getInstance();
			String sVal = "";
			if (value instanceof Date) {
				sVal = DateFormatter.formatDate((java.util.Date) value, dateFormat);
			} else if (value instanceof CellDateValue) {
				CellDateValue dt = (CellDateValue) value;
				if (dt.text == null) {
					sVal = formatter.formatInZone(dt.timestamp, dt.cellType, dateFormat);
				}
				else {
					sVal = formatter.formatInZone(dt.timestamp, dt.cellType, dt.text);
				}
			}
			setText(sVal);
		}

		return this;
	}
}
