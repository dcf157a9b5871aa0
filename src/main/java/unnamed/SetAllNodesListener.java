package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

/**
 * Sets the fall-through flag of every node in the calendar tree.
 */
final class SetAllNodesListener implements ActionListener {

  SetAllNodesListener(TableHeaderPopupMenu owner) {

  }

  /**
   * @inheritDoc
   */
  public final void actionPerformed(ActionEvent ev) {

    String actionCmd = ev.getActionCommand();

    // Only the exact command "false" turns fall-through off; any other command, including "False",
    // turns it on.
    boolean fallThrough = (!actionCmd.equals("false"));

    // Get the Calendar root node
    ScheduleNode node = null;
    ScheduleNode root = null;
    CalendarTreeModel model = CalendarTreeModel.getInstance(true);

    // The preorder walk starts at the root, so the root calendar is updated along with every
    // descendant.
    if ((root = (ScheduleNode) model.getRoot()) != null) { // It Better NOT be null!!
      // Get all descendants of the root and change them...
      for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
        // get the node for processing
        node = (ScheduleNode) e.nextElement();

        node.setFallThrough(fallThrough);
        // Each changed node is reported on its own so the view repaints every row, not only the
        // root's.
        model.nodeChanged(node);
      }
    }
  }
} // end SetAllNodesListener definition
