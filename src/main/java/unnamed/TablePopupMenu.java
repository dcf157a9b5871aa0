/*
 * Context menu for two tables, built from the actions that TableClipboard registered by name in
 * the secondary table's action map. With no secondary table, or one without those entries, the
 * menu has no items. One TablePopupMouseListener is added to both tables. When the menu pops up,
 * the listener writes the package-visible fields currentTable, selectedRow, selectedColumn and
 * selectedRows; resetState clears all of these except selectedRows.
 */
package unnamed;

import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Popup menu offering the cut, copy, paste and fill actions of a table. It
 * adds a mouse listener to each table and shows itself where the popup was
 * triggered.
 */
@SuppressWarnings("serial")
public final class TablePopupMenu extends JPopupMenu {

  JTable currentTable = null;
  JTable firstTable = null;
  private JTable secondTable = null;
  int selectedRow = -1;
  int selectedColumn = -1;
  int[] selectedRows;

  private JMenuItem cutItem;
  private JMenuItem copyItem;
  private JMenuItem pasteItem;
  private JMenuItem fillUpItem;
  private JMenuItem fillDownItem;

  public TablePopupMenu(JTable primaryTable, JTable secondaryTable) {
    this(primaryTable, secondaryTable, null);
  }

  private TablePopupMenu(JTable primaryTable, JTable secondaryTable, String unselectKey) {
    super();
    this.firstTable = primaryTable;
    this.secondTable = secondaryTable;
    Action cutAction = null;
    Action copyAction = null;
    Action pasteAction = null;
    Action fillUpAction = null;
    Action fillDownAction = null;
    if (this.secondTable != null) {
      cutAction = this.secondTable.getActionMap().get("Cut");
      copyAction = this.secondTable.getActionMap().get("Copy");
      pasteAction = this.secondTable.getActionMap().get("Paste");
      // Filling needs more than a single selected row
      if (this.secondTable.getSelectionModel().getSelectionMode() !=
          javax.swing.ListSelectionModel.SINGLE_SELECTION) {
        fillDownAction = this.secondTable.getActionMap().get("Fill Down");
        fillUpAction = this.secondTable.getActionMap().get("Fill Up");
      }
    }
    if (cutAction != null) {
      this.cutItem = new JMenuItem(cutAction);
      this.add(this.cutItem);
    }
    if (copyAction != null) {
      this.copyItem = new JMenuItem(copyAction);
      this.add(this.copyItem);
    }
    if (pasteAction != null) {
      this.pasteItem = new JMenuItem(pasteAction);
      this.add(this.pasteItem);
    }
    // The separator appears only when at least one fill item will follow the clipboard items.
    if (fillUpAction != null || fillDownAction != null) {
      this.addSeparator();
    }
    if (fillUpAction != null) {
      this.fillUpItem = new JMenuItem(fillUpAction);
      this.add(this.fillUpItem);
    }
    if (fillDownAction != null) {
      this.fillDownItem = new JMenuItem(fillDownAction);
      this.add(this.fillDownItem);
    }
    MouseListener mouseListener = new TablePopupMouseListener(this);
    // Each setInvoker call replaces the last, so with both tables present the secondary table is
    // the invoker until show sets the clicked table.
    if (this.firstTable != null) {
      this.setInvoker(this.firstTable);
      this.firstTable.addMouseListener(mouseListener);
    }
    if (this.secondTable != null) {
      this.setInvoker(this.secondTable);
      this.secondTable.addMouseListener(mouseListener);
    }
    resetState();
  }

  /** Resets the popupMenu state. */
  final void resetState() {
    currentTable = null;
    selectedRow = -1;
    selectedColumn = -1;
  }

}
