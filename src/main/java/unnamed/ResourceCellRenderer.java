/*
 * Renders a task's resource list as text, with the same selection and focus colouring as the date
 * renderer. A link store shows the names built by getNameString for the chosen source key, null
 * shows empty text, and other values show their toString.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * render custom resource lists
 *
 */
public final class ResourceCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * the resource name field used for display
	 */
	private String sourceKey = "last";

	/**
	 * setting the view for the source field name
	 * @param newMode
	 * @return
	 */
	public final boolean setSourceKey(String newMode) {
		// Compares by String identity and returns true only when a different key object is given;
		// later render calls use the new key.
		if (this.sourceKey != newMode) {
			this.sourceKey = newMode;
			return true;
		}
		return false;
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

		if (value == null) {
			setText("");
		} else if (value instanceof TaskResourceLinkStore) {
			setResourceText((TaskResourceLinkStore)value);
		}
		else {
			setText(value.toString());
		}

		return this;
	}

	/**
	 * setting the text for the resource list
	 * @return
	 */
	public final Component setResourceText(TaskResourceLinkStore labels) {
		String sVal = "";
		if (labels == null) {
			sVal = "";
		}
		else {
			sVal = labels.getNameString(sourceKey);
		}
		setText(sVal);
		return this;
	}
}
