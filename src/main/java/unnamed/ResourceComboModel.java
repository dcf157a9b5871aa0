package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The combo box of the resource cell editor: one ResourceComboItem per resource link of the task.
 */
final class ResourceComboModel extends JComboBox {

  private Color selectionForeground = null;
  private Color selectionBackground = null;

  ResourceComboModel() {
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (isSelected) {
          if (selectionForeground != null)
            c.setForeground(selectionForeground);
          if (selectionBackground != null)
            c.setBackground(selectionBackground);
        }
        return c;
      }
    });
  }

  /**
   * Adds a link in front of the others. The links are added from the last to the first, so each
   * item's linkIndex is its position once all are added.
   */
  final void addEntry(String first, String last, int percent) {
    insertItemAt(new ResourceComboItem(first, last, percent, 0), 0);
    for (int i = 1; i < getItemCount(); i++) {
      ((ResourceComboItem)getItemAt(i)).linkIndex = i;
    }
  }

  final void setSelectionForeground(Color c) {
    selectionForeground = c;
  }

  final void setSelectionBackground(Color c) {
    selectionBackground = c;
  }
}
