package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Popup menu for a table header. It offers the column visibility item
 * and, over the show column, items to turn all nodes on or off.
 */
@SuppressWarnings("serial")
public final class TableHeaderPopupMenu extends JPopupMenu {

  /** Menu item used to set a column visible or not
   */
  JMenuItem columnVisibilityItem = null;

  /*
   * Menu items used to set all nodes to Hidden/Visible,
   * referenced by a list action listener.
   */
  JMenuItem allOnItem = null;
  JMenuItem allOffItem = null;

  /** Reference to the mouse popupEvent.
   */
  MouseEvent popupEvent = null;

  /**
   * Creates a default table header popup and registers it
   * with the header.
   * @param header The table header this popup menu is attached to.
   */
  public TableHeaderPopupMenu(JTableHeader header){
    
    allOnItem = new JMenuItem("All On");
    // The action command is the value the shared listener applies to all nodes.
    allOnItem.setActionCommand("true");
    allOffItem = new JMenuItem("All Off");
    allOffItem.setActionCommand("false");
    SetAllNodesListener  allNodeListener;
    allNodeListener = new SetAllNodesListener(this);
    allOnItem.addActionListener(allNodeListener);
    allOffItem.addActionListener(allNodeListener);

    // The field is always null at this point, so the visibility item is always created and listed
    // first.
    if (columnVisibilityItem == null) {
      columnVisibilityItem = new JMenuItem("Column Visibility...");
      columnVisibilityItem.setActionCommand("Column Visibility...");
      ColumnVisibilityListener2 listener = 
           new ColumnVisibilityListener2(this);
      columnVisibilityItem.addActionListener(listener);
      add(columnVisibilityItem);
    }
    add(allOnItem);
    add(allOffItem);
      
    // Listener to listen to mouse events on the header 
    // Create a mouse adapter to activate the popups     
    header.addMouseListener(new PopupMouseAdapter4(this));

  }

  /**
   * Shows the popup at the mouse location. The All On/All Off items
   * are only enabled over the show column.
   */
  void showPopup(MouseEvent event) {
    JTableHeader header = (JTableHeader)event.getComponent();
    JTable table = header.getTable();
    table.getModel();
    // Model column 2200 enables the All On and All Off items, and every other column disables
    // them. The visibility item is always enabled.
    switch (table.convertColumnIndexToModel(header.columnAtPoint(event.getPoint()))) {
      case 2200:
        System.out.println("Something for TD_SHOW?");
        // The event is kept in popupEvent for the menu item listeners.
        popupEvent = event;
        columnVisibilityItem.setEnabled(true);
        allOnItem.setEnabled(true);
        allOffItem.setEnabled(true);
        show(event.getComponent(), event.getX(), event.getY());
        return;
      default:
        popupEvent = event;
        columnVisibilityItem.setEnabled(true);
        allOnItem.setEnabled(false);
        allOffItem.setEnabled(false);
        show(event.getComponent(), event.getX(), event.getY());
        return;
    }
  }
  
}
