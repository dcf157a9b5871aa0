package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

/**
 * Handles drag and drop and the user actions on the schedule tables:
 * inserting, deleting, moving, indenting and outdenting nodes.
 */ 
public final class ScheduleTableController extends CalendarScrollPane 
       implements DragTarget {

  /**
   * Both tables get this controller as a drop target, and both get the collapse and expand key
   * bindings.
   */
  public ScheduleTableController() {
    RowShadeTable shader;
    TableEvent dragger;
    DragController dragControl = DragController.getInstance(true);

    // Register the tree and row tables as drag&drop targets
    if ((dragger = dragControl.findHandle(shader = treeTable)) != null) {
      dragger.register(this);
    }
    if ((dragger = dragControl.findHandle(shader = rowTable)) != null) {
      dragger.register(this);
    }

    // Clipboard support for both tables
    TableClipboard clipboard = new TableClipboard(rowTable, treeTable);

    // Set the row height
    setRowHeight(((Integer) Preferences.get("TreeTable.rowHeight")).
      intValue());

    // Bind the accelerated actions on both tables
    Action con_action, exp_action;
    SchedulePanel chartingCtrl;
    // The collapse and expand actions come from the project's chart controller service, so the
    // keys do the same thing here as there.
    chartingCtrl = (SchedulePanel)JXPMain.getFirstProject().
                                          getService(ManagerType.
                                          ScheduleTableChartController, true);

    con_action = chartingCtrl.getCollapseNodeAction();
    exp_action = chartingCtrl.getExpandNodeAction();
    // Each action is bound on both tables so its key works whichever table has focus.
    bindActionToTable(con_action, treeTable);
    bindActionToTable(exp_action, treeTable);
    bindActionToTable(con_action, rowTable);
    bindActionToTable(exp_action, rowTable);

    // Expand the rows
    expandAllRows();
  }

  /** bindActionToTable
   * Binds the accelerator key of an action to the table, replacing any
   * binding the table already has for that key.
   */
  private static void bindActionToTable(Action action, RowShadeTable table) {
    // A missing action or table leaves the bindings unchanged.
    if (action != null && table != null) {
      KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
      String command = (String)action.getValue(Action.ACTION_COMMAND_KEY);
      InputMap inputMap = table.getInputMap(
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.remove(key);
      inputMap.put(key, command);
      // The WHEN_FOCUSED map is consulted before the ancestor map, so the key must be rebound
      // there too. Otherwise a default table binding for the same key would win while the table
      // itself has focus.
      inputMap = table.getInputMap(JComponent.WHEN_FOCUSED);
      inputMap.remove(key);
      inputMap.put(key, command);
      ActionMap actionMap = table.getActionMap();
      // Both input maps resolve the key to the command string, and this entry links that string to
      // the action.
      actionMap.put(command, action);
    }
  }

  //
  //Drag and Drop interface methods
  //
  @Override
  public final void endDrag() {
    selection.refresh(true);
  }

  /** startDrag
   * Handles a drop onto the given row. A copy drop clones the selected
   * nodes into the calendar node at the drop position, any other drop
   * moves the selection there.
   */
  @Override
  public final void startDrag(TableEvent eventObject, int dropRowIndex) {
    // We cannot insert anything back into a selected range
    if (selection.isRowSelected(dropRowIndex)) {
      // Dropping onto a selected row would insert the moved nodes inside their own range.
      return;
    }

    ScheduleNode parent = null;
    DefaultMutableTreeNode dropTask;
    TreeTableModelAdapter tmodel = TreeTableModelAdapter.getInstance(true);
    int dropIndex = -1;
    int dropOp = eventObject.getDropAction();
    
    // Get the current location in the tree of node we're over
    // -> The dropTask can be null only if we are dropping onto the last spot (=cnt)
    if ((dropTask = tmodel.getTask(dropRowIndex)) == null) {
      // Row index equal to the task count means past the last row. The nodes are then appended to
      // the children of task 0, the root.
      if (dropRowIndex == tmodel.getTaskCount()) {
        parent = (ScheduleNode)tmodel.getTask(0);
        dropIndex = parent.getChildCount();
      } else {
        String err = "Dropping nodes into a blank area of the table is not allowed";
        JOptionPane.showMessageDialog(null, err, "Blank table area insertion ERROR", 
                                      JOptionPane.WARNING_MESSAGE);
      }
    } else { // Save current parent
      // The root has no parent, so a drop onto it leaves parent null and inserts nothing.
      if ((parent = (ScheduleNode)dropTask.getParent()) != null) {
        dropIndex = parent.getIndex(dropTask);
      }
    }

    TaskTreeModel ttm = null;
    if (parent != null && dropIndex >= 0){
      if (dropOp == TransferHandler.COPY) {
        int curIndex = dropIndex;
        ScheduleNode curTarget = parent;

        // A copy may only land in a calendar node, and curTarget is the parent of the drop row.
        if (curTarget != null && !(curTarget instanceof CalendarNode)) {
          String errMsg = "Parent Node must be a Calendar Node";
          JOptionPane.showMessageDialog(null, errMsg, "Improper Node type", 
                                        JOptionPane.WARNING_MESSAGE);
        } else if (curTarget != null) {
          if (selection.getSelectedRowCount() <= 0) {
            String errMsg = "You need to select at least one row from the table";
            JOptionPane.showMessageDialog(null, errMsg, "Too few selected rows",
                                          JOptionPane.WARNING_MESSAGE);
          } else { // We have the selection and a ScheduleNode
            DefaultMutableTreeNode node;

            // Start editing
            CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                            getFirstProject().
                                            getService(ManagerType.UndoCentral, 
                                                       true);

            // The undo state is saved so that both the normal path and the finally block can
            // restore it exactly.
            boolean activeUndo = undoer.enabled;
            boolean doEndEdit = false;
            
            // "break copying" leaves the try block early; the finally block still restores undo
            // and ends the edit.
            copying:
            try {
              // Undo stays off while nodes are cloned and renumbered, and is turned back on just
              // before the insertions.
              undoer.enabled = false;
              ArrayList rows = new ArrayList();
              // Collect all nodes selected
              while ((node = selection.nextNode())!= null) {
                rows.add(node);
              }
              if (rows.size() <= 0) {
                break copying;
              }
              ArrayList clones = new ArrayList(rows.size());

              // Deep copy 
              for (int i = 0 ; i < rows.size() ; i++) {
                node =  (DefaultMutableTreeNode)rows.get(i);
                // Cloning goes through a full XML round trip. Only CalendarNode and Resource are
                // copied; other selected node types are skipped.
                if (node instanceof CalendarNode) {
                  Element xmlNode; 
                  
                  xmlNode = ((CalendarNode)node).toXml((Element)null, true);
                  clones.add(new CalendarNode(xmlNode));
                } else {
                  Element xmlNode; 
                  if (node instanceof Resource) {
                    xmlNode = ((Resource)node).toXml((Element)null, true);
                    clones.add(new Resource(xmlNode));
                  }
                }
              }
              rows.clear();

              // Flatten the list and update Ids
              Integer greatestId;
              ArrayList copies = new ArrayList();
              // Every node in each cloned subtree needs a new Id. Leaves are added alone; other
              // clones add themselves and all descendants in preorder.
              for (int i = 0 ; i < clones.size() ; i++) {
                node = (DefaultMutableTreeNode)clones.get(i);
                if (node.isLeaf()) {
                  copies.add((ScheduleNode)node);
                } else {
                  for (Enumeration kids = node.preorderEnumeration() ;
                       kids.hasMoreElements() ;) {
                    copies.add((ScheduleNode)kids.nextElement());
                  }
                }
              }

              // Get the current the largest Id
              CalendarTreeModel cummodel = CalendarTreeModel.
                                           getInstance(false);

              // Ids continue from the greatest Id in the whole tree. With a greatest Id of 41 and
              // three copies, they get 42, 43 and 44.
              greatestId = new Integer(0);
              greatestId = cummodel.maxId((TaskNode2)cummodel.getRoot(), greatestId);

              for (int i = 0 ; i < copies.size() ; i++) {
                ScheduleNode acopy = (ScheduleNode)copies.get(i);
                greatestId = new Integer(greatestId.intValue() + 1);
                acopy.setId(greatestId);
              }

              // Restore the undo state and record the insertions
              undoer.enabled = activeUndo;
              // The returned flag goes to endEditIf, so the compound edit is closed only if this
              // call opened it.
              doEndEdit = undoer.beginCompoundEdit();
              // Only top-level clones are inserted, since their descendants come along with them.
              // curIndex keeps them in selection order.
              for (int i = 0 ; i < clones.size(); i++) {
                ScheduleNode copy = (ScheduleNode)clones.get(i);
                moveNode(copy, curTarget, curIndex, false);
                curIndex++;
              }
              // Deselect and then select the on-screen table rows
              clearSelections();
              tmodel = TreeTableModelAdapter.getInstance(true);
              // Copied nodes that have no visible row (index -1) are not selected.
              for (int i = 0 ; i < copies.size() ; i++) {
                int index;
                DefaultMutableTreeNode copy;
                copy = (DefaultMutableTreeNode)copies.get(i);
                if ((index = tmodel.indexOfTask((ScheduleNode)copy)) >= 0) { 
                  rowTable.addRowSelectionInterval(index, index);
                }
              }
            } finally {
              // Disable/enable editing
              undoer.enabled = activeUndo;
              undoer.endEditIf(doEndEdit);
            }
            ttm = (TaskTreeModel)JXPMain.getFirstProject().
              getService(ManagerType.TaskTreeModel, true);
            ttm.getLock().run();
            // Returning here skips the second lock run at the end of the method.
            return;
          }
        }
      } else { // move nodes
        moveSelectionInto(parent, dropIndex);
      }
    }
    /*  Have the model repaint itself and notify all views.
     */
    ttm = (TaskTreeModel)JXPMain.getFirstProject().
                                 getService(ManagerType.TaskTreeModel, true);
    ttm.getLock().run();
  }

  @Override
  public final void dragOver(TableEvent eventObject, Point currentPt) {
    // The point is in the coordinates of the table being dragged over.
    RowShadeTable dropSource = eventObject.getTable();
    TableCellEditor editor;
    TreeTableModelAdapter tmodel;
		
    // Get the drop point: this is in the drop table's coordinates.
    int column = dropSource.columnAtPoint(currentPt);
    int row = dropSource.rowAtPoint(currentPt);
		
    // A point outside any cell gives -1 and is ignored.
    if (row < 0 || column < 0)
      return;
			
    // Get the cell dropped on
    if ((editor = dropSource.getCellEditor(row, column)) == null)
      return;
    tmodel= TreeTableModelAdapter.getInstance(true);
		
    if (editor instanceof TreeTableCellEditor) {
      DefaultMutableTreeNode target, overNode;
      boolean expanded;

      // Only tree rows whose node has children can be expanded by hovering.
      if ((target = tmodel.getTask(row)) == null || target.isLeaf()) {
        return;
      }
      // Check that we are not over a selected row or an ancestor of one
      ListSelectionModel lsm = selection.owner.rowTable.getSelectionModel();
      lsm.getMinSelectionIndex();
      // bot is one past the last selected row, capped at the row count. Only rows above it can be
      // ancestors of selected rows.
      int bot = Math.min(lsm.getMaxSelectionIndex() +1, 
                          selection.owner.rowTable.getRowCount());

      if (row >= 0 && row < bot) {
        if (lsm.isSelectedIndex(row)) { // An exactly row match
          return;
        } 
        // check if a selected row lies below the node we are over
        if ((overNode = tmodel.getTask(row)) != null) {
          DefaultMutableTreeNode subject;
          // The scan may reach bot itself. A null task there is skipped by the check below.
          for (int i = row ; i <= bot ; i++) {
            if (lsm.isSelectedIndex(i) && 
                (subject = tmodel.getTask(i)) != null) {
              // overNode is an ancestor of a selected node
              if (subject.isNodeAncestor(overNode)) {
                return;
              }
            }
          }
        }
      }

      // A synthetic left-button press at the drag point goes to the tree editor. If that press
      // changed the row's expansion, the table is refreshed.
      expanded = tree.isExpanded(row);
      editor.isCellEditable(new MouseEvent(dropSource, 
                                           MouseEvent.MOUSE_PRESSED, 
                                           5, 
                                           MouseEvent.BUTTON1_DOWN_MASK |
                                           MouseEvent.BUTTON1_MASK, 
                                           currentPt.x, 
                                           currentPt.y, 
                                           1, false, 1));
				
      if (expanded != tree.isExpanded(row)) {
        selection.scheduleRefresh(false);
      }
    }
  }

  @Override
  public final void drop() {
    selection.scheduleRefresh(true);
  }


  /**
   * Edit the selected row if one and only one is selected
   */
  public final void editSelectedRow() {
    int selected;
    // getSelectedRow gives the first selected row, or -1 when nothing is selected.
    if (treeTable.getSelectedRowCount() == 1 &&
        (selected = treeTable.getSelectedRow()) >= 0) {
      treeTable.fireCallback(selected, (Object)null);
    } else {
      String err = "You must select one and only one row from the table for editing";
      JOptionPane.showMessageDialog(null, err, "Too few selected rows", 2);
    }
  }

  /*
   ********************************************************
   Methods related to individual row interaction
   ********************************************************
  */

  public final void expandSelectedRows(boolean allLevels){
    int[] selected = rowTable.getSelectedRows();

    // With no rows selected in the row table, the tree table's rows are used instead. This happens
    // only when one of its selected columns has model index 2100.
    if (selected.length <= 0) {
      selected = null;
      // Secondary table selection fail, get info from primary
      int[] selTreeCols = treeTable.getColumnModel().getSelectedColumns();
      for (int col, i = 0, indx, max = selTreeCols.length ; i < max ; i++) {
        col = selTreeCols[i];
        indx = treeTable.convertColumnIndexToModel(col);
        if (indx == 2100) { // check column
          selected = treeTable.getSelectedRows();
          break;
        }
      }
    }

    // Rows are expanded only when the tree table's model is a TaskTableModel2. The selected row
    // indices are passed to it as they are.
    if (selected != null && selected.length > 0 && 
        treeTable.getModel() instanceof TaskTableModel2) {
      TaskTableModel2 model = (TaskTableModel2)treeTable.getModel();
      for (int row : selected) {
        model.setExpanded(row, allLevels);
      }
    }
  }
  public final void collapseSelectedRows(boolean allLevels){
    int[] selected = rowTable.getSelectedRows();

    // Same fallback to the tree table's rows as in expandSelectedRows, when the row table has
    // none selected.
    if (selected.length <= 0) {
      selected = null;
      // Secondary table selection fail, get info from primary
      int[] selTreeCols = treeTable.getColumnModel().getSelectedColumns();
      for (int col, i = 0, indx, max = selTreeCols.length ; i < max ; i++) {
        col = selTreeCols[i];
        indx = treeTable.convertColumnIndexToModel(col);
        if (indx == 2100) { // check column
          selected = treeTable.getSelectedRows();
          break;
        }
      }
    }

    // Collapses each selected row.
    if (selected != null && selected.length > 0 && 
        treeTable.getModel() instanceof TaskTableModel2) {
      TaskTableModel2 model = (TaskTableModel2)treeTable.getModel();
      for (int row : selected) {
        model.setCollapsed(row, allLevels);
      }
    }
  }
  /*
   ********************************************************
   Methods related to moving nodes
   ********************************************************
  */
  
  /** outdentSelection
   * Moves each selected node up one level, placing it right after its
   * former parent. Every selected node must be at least two levels deep.
   */
  public final void outdentSelection() {
    ScheduleNode p1, p2;

    ScheduleNode child = null;
    boolean doOutdent = true;
    if (selection.getSelectedRowCount() <= 0) {
      String errMsg = "You need to select at least one row from the table";
      JOptionPane.showMessageDialog(null, errMsg, "Too few selected rows", 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Nodes directly below the root cannot be outdented
    selection.refresh(true);
    // Validation stops at the first node that is too shallow, and then nothing is moved.
    while (doOutdent && (child = (ScheduleNode)selection.
                         nextNode()) != null) {
      // A level 1 node is a direct child of the root, so it has no grandparent to move into.
      if (child.getLevel() < 2) {
        String errMsg = "You cannot outdent a Node above the root level";
        JOptionPane.showMessageDialog(null, errMsg, 
                                      "Must be two(2) levels deep to outdent", 
                                      JOptionPane.WARNING_MESSAGE); 
        doOutdent = false;
      }
    }

    if (doOutdent) {
      // Rewinds selection.nextNode() for the second pass over the selection.
      selection.lastIndex = -1;
      
      /* Insert each node after its parent in the grandparent. Consecutive
       * nodes of the same parent keep their order.
       */
      ScheduleNode prevGrandPa=null, prevPa=null;
      boolean doEndEdit = false;
      CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                        getFirstProject().
                                        getService(ManagerType.UndoCentral, 
                                                   true);
    
      doEndEdit = undoer.beginCompoundEdit();
      int index = 0;

      while ((child = (ScheduleNode)selection.
              nextNode()) != null) {
        p1 = (ScheduleNode)child.getParent();
        // p2 is never null here, because every node passed the level check above.
        p2 = (ScheduleNode)p1.getParent();
        // Consecutive selected children of the same parent go one after another. If parent P sits
        // at index 2 in G, the first child goes to 3 and the next to 4.
        if (prevGrandPa == p2 && prevPa == p1){
          index++;
        } else {
          index = 0;
        }
        int insertIndex = p2.getIndex(p1) + index + 1;
        prevPa = p1;
        prevGrandPa = p2;
        moveNode(child, p2, insertIndex, false);
      }
      undoer.endEditIf(doEndEdit);
    }
    // Scroll to the first selected node
    if ((child = (selection.selectedNodes == null ||
                  selection.selectedNodes.length <= 0) ? null :
                 (ScheduleNode)selection.selectedNodes[0]) != null) {
      tree.scrollPathToVisible(new TreePath(child.getPath()));
    }
    selection.scheduleRefresh(true);
    
  }

  /**
   * indentSelection.
   * Makes each selected node the last child of its nearest preceding
   * sibling that is not selected itself.
   */
  public final void indentSelection() {
    ScheduleNode parent, target, child;
    TreeTableModelAdapter tmodel = TreeTableModelAdapter.getInstance(true);
    boolean doIndent = true;

    if (selection.getSelectedRowCount() <= 0) {
      String errMsg = "You need to select at least one row from the table";
      JOptionPane.showMessageDialog(null, errMsg, "Too few selected rows", 
                                    JOptionPane.WARNING_MESSAGE);
      // Nothing is indented, but the model lock and refresh below still run.
      doIndent = false;
    }
    /*
     * Check that we are not trying to indent the Root and that every
     * selected node has a target to move into.
     */
    selection.refresh(true);
    while (doIndent && (child = (ScheduleNode)
                        selection.nextNode()) != null) {
      if ((parent = (ScheduleNode)child.getParent()) == null) {
        String err = "Are you tring to indent the Root Node?";
        JOptionPane.showMessageDialog(null, err, "Cannot indent root node", JOptionPane.WARNING_MESSAGE);
        doIndent = false;
      }
 
      // Leaving here skips the model lock and refresh at the end.
      if (!doIndent) {
        return;
      }

      /*
       * First determine the target.
       * Get the nearest preceding sibling that is not in the selection. 
       */
      target = (ScheduleNode)parent.getChildBefore(child);
      while (target != null){
        int rowIndex;
        
        rowIndex = tmodel.indexOfTask(target); 
        if (!selection.isRowSelected(rowIndex)) {
          break;
        }
        target = (ScheduleNode)parent.getChildBefore(target);
      }
      // A node with no unselected sibling before it, such as a first child, has nowhere to be
      // indented into.
      if (target == null) {
        String err = "Max indentation level is 1, you are going for 2. :)";
        JOptionPane.showMessageDialog(null, err, "Insert Index is less than zero",
                                      JOptionPane.WARNING_MESSAGE);
        doIndent = false;
      }
      // Check that the node may be attached to the target
      if (doIndent) {
        doIndent = attachChild(child, target);
      }
    }

    if (doIndent) {
      selection.lastIndex = -1;

      // Now do the actual indenting -> Start editing
      CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                      getFirstProject().
                                      getService(ManagerType.UndoCentral, 
                                                 true);
    
      boolean doEndEdit = undoer.beginCompoundEdit();
    
      while ((child = (ScheduleNode)selection.
              nextNode()) != null) {
        parent = (ScheduleNode)child.getParent();
        // The target is found again for each node, since earlier moves changed the siblings.
        // Selected siblings already moved now sit under the same target.
        target = (ScheduleNode)parent.getChildBefore(child); 
        while (target != null){
          int rowIndex;
          rowIndex = tmodel.indexOfTask(target); 
          if (!selection.isRowSelected(rowIndex)) {
            break;
          }
          target = (ScheduleNode)parent.getChildBefore(target);
        }
        // Appends as last child. The first pass guarantees that the target is non-null.
        moveNode(child, target, target.getChildCount(), false);
        tree.scrollPathToVisible(new TreePath(target.getPath()));
      }
      undoer.endEditIf(doEndEdit);
    }

    /*  Have the model repaint itself and notify all views.
     */
    TaskTreeModel ttm = (TaskTreeModel)JXPMain.getFirstProject().
                                              getService(ManagerType.
                                                         TaskTreeModel, 
                                                         true);

    ttm.getLock().run();
    selection.scheduleRefresh(true);
  }
  /** moveSelectionInto
   * Checks that every selected node may be attached to the destination
   * and then moves the selection into it at the given index.
   */
  private void moveSelectionInto(ScheduleNode pBlank, int cpBlank) {
    DefaultMutableTreeNode child;
    boolean doMove = true;
    boolean doEndEdit = false;

    if (selection.getSelectedRowCount() <= 0) {
      String errMsg = "You need to select at least one row from the table";
      JOptionPane.showMessageDialog(null, errMsg, "Too few selected rows", 
                                    JOptionPane.WARNING_MESSAGE);
      doMove = false;
    }

    /*
     ******************************************
     * Check that every selected node may be
     * attached to the target before moving.
     ******************************************
    */
    while (doMove && (child = (DefaultMutableTreeNode)selection.
                      nextNode()) != null) {
      doMove = attachChild((ScheduleNode)child, (ScheduleNode)pBlank);
    }
    // Moving
    CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                      getFirstProject().
                                      getService(ManagerType.UndoCentral, 
                                                 true);
    
    // The compound edit is opened even when nothing moves, and is closed below.
    doEndEdit = undoer.beginCompoundEdit();
    if (doMove) {
      selection.lastIndex = -1;
      while ((child = (DefaultMutableTreeNode)selection.
              nextNode()) != null) {
        // Compensate for prev deletion on same parent
        if ((DefaultMutableTreeNode)child.getParent() == pBlank &&
            ((DefaultMutableTreeNode)child.getParent()).getIndex(child) < 
            cpBlank){
          cpBlank--;
        }
        moveNode((ScheduleNode)child, (ScheduleNode)pBlank, cpBlank, false);
        // The next node goes right after the one just inserted.
        cpBlank++;
      }
    }
    undoer.endEditIf(doEndEdit);
    treeTable.clearSelection();
    /*  Have the model repaint itself and notify all views.
     */
    TaskTreeModel ttm = (TaskTreeModel)JXPMain.getFirstProject().
                                              getService(ManagerType.
                                                         TaskTreeModel, 
                                                         true);
    ttm.getLock().run();
    selection.scheduleRefresh(true);
  }

  /**
   * Inserts a node into a new parent at the given index and records the
   * undo edit. If doCheck is set the insertion is validated first.
   */
  public final void moveNode(ScheduleNode child, ScheduleNode nParent, 
                             int index, boolean doCheck) {
    boolean doMove = true;

    if (doCheck) {
      doMove = attachChild((ScheduleNode)child, (ScheduleNode)nParent);
    }
    // Moving
    if (doMove) {
      Integer oldParent = null;
      int oldIndex = 0;
      ScheduleNode parent;
      DefaultMutableTreeNode sharedParent;
      parent = (ScheduleNode)child.getParent();

      // A node with no parent is new. Only its new parent needs a structure update, and there is
      // no old position to record.
      if (parent == null) {
        sharedParent = nParent;
      } else {
        // Remember the old position for the undo move edit
        sharedParent = (DefaultMutableTreeNode)parent.getSharedAncestor(nParent);
        oldParent = parent.getId();
        oldIndex = parent.getIndex(child);
      }

    /*
     ******************************************
     * Save the expanded paths below the shared ancestor of the old and
     * new parents, move the node, tell the model to update itself, and
     * then re-expand the saved paths.
     ******************************************
    */
      Enumeration expanded = tree.getExpandedDescendants(new TreePath(sharedParent.getPath()));
      // Checked before insertion, because afterwards nParent always has a child.
      boolean nparentIsLeaf = nParent.isLeaf();

      ((DefaultMutableTreeNode)nParent).insert(child, index);

      // Tell the model to update itself and other views
      CalendarTreeModel ctm = CalendarTreeModel.getInstance(false);

      child.refreshOthers(ctm.getDefaultResource());
      ctm.nodeStructureChanged(sharedParent);
      restoreExpandedPaths(expanded);

      // The new parent had no children, expand it
      if (nparentIsLeaf) {
        tree.expandPath(new TreePath(nParent.getPath()));
      }

      // Send notice to the undo system:
      if (oldParent == null) { // A straight insertion for Undo
        // New nodes are expanded according to their own expanded flags, and recorded as an add.
        expandNode(child, true, false);
        ScheduleUndoEdit.createAddEdit(child);
      } else {
        // The undo move edit records the old parent by Id together with the old index.
        ScheduleUndoEdit.createMoveEdit(child, oldParent, oldIndex);
      }
    }
  }


  /** attachChild
   * Checks if a child insertion into a parent candidate is valid.
   * If it is not, the offending names are shown in an error dialog.
   * Returns whether the insertion is allowed.
   */
  private boolean attachChild(ScheduleNode child, ScheduleNode pCandidate) {
    String[] badNames;
    boolean doMove = true;
      
    // The names gathered by canAdopt are read and then cleared, so the next check starts with an
    // empty list.
    if ((doMove = child.canAdopt(pCandidate)) == false) {
      badNames = ScheduleNode.getRegisteredNames(null);
      ScheduleNode.clearRegisteredNames();
      MainFrame frame;
      frame = JXPMain.getFirstProject();
      ErrorDialog.showMessages(frame, 
                               badNames, 
                               "Constraint Violation", 
                               JOptionPane.ERROR_MESSAGE);
    }
    return doMove;
  }


  /** restoreExpandedPaths
   * Restores the expanded state of the nodes saved by a
   * JTree.getExpandedDescendants call.
   */
  private void restoreExpandedPaths(Enumeration expanded) {
    DefaultMutableTreeNode node;
    TreePath expandMe;

    // JTree.getExpandedDescendants returns null when the path is not expanded.
    if (expanded == null) return;

    while (expanded.hasMoreElements()){
      expandMe = (TreePath)expanded.nextElement();
      node = (DefaultMutableTreeNode)expandMe.getLastPathComponent();
      // The path is rebuilt from the node's current position, since the saved path may predate the
      // move.
      tree.expandPath(new TreePath(node.getPath()));
    }
  }

  /*
   ********************************************************
   Methods related to expanding nodes
   ********************************************************
  */

  /** expandAllRows
   * Expands the root row and every row whose node is flagged as expanded.
   */
  public final void expandAllRows() {
    TreeTableModelAdapter tmodel;
    TaskNode2 ch;
    int k = 0;

    tmodel = TreeTableModelAdapter.getInstance(true);
    // Row 0 is the root.
    tree.expandRow(k++); // Always expand the root node
    // Expanding a row adds rows below it, so the scan goes on into the newly shown children. It
    // ends at the first row without a task.
    for (ch = tmodel.getTask(k) ; ch != null ; ch = tmodel.getTask(k)) {
      if (ch.expanded) {
        tree.expandRow(k);
      }
      k++;
    }
  }

  public final void expandNode(ScheduleNode node, boolean kestree, 
                               boolean override) {
    // Leaves are never expanded. Other nodes are expanded only when override is set or their own
    // expanded flag is set.
    if (node != null && !node.isLeaf() && (override || node.expanded)) {
      TreeTableModelAdapter tmodel;
      int expandRow;
      ScheduleNode kid;

      tmodel = TreeTableModelAdapter.getInstance(true);
      // Expand the node and its children
      expandRow = tmodel.indexOfTask(node);
      tree.expandRow(expandRow);
      // With kestree set, the same rule is applied to every descendant.
      if (kestree) {
        for (int i = 0 ; i < node.getChildCount() ; i++) {
          kid = (ScheduleNode)node.getChildAt(i);
          expandNode(kid, kestree, override);
        }
      }
    }
  }
  
  /**
   * Adds every row whose node is marked to the row table selection and
   * clears the mark.
   */
  public final void selectMarkedRows(TaskNode2 node, boolean doIt){
    
    TreeTableModelAdapter tmodel;
    int k;

    tmodel = TreeTableModelAdapter.getInstance(true);

    // If no row is found for null, scanning starts at row 0 with the first task. Otherwise it
    // starts at the given node and that row index.
    if ((k = tmodel.indexOfTask((TaskNode2)null)) < 0) {
      k = 0;
      node = tmodel.getTask(0);
    }

    for ( ; node != null ; k++, node = tmodel.getTask(k)) {
      // The mark is cleared as the row is selected, so a later call does not select it again.
      if (node.dirty) {
        rowTable.addRowSelectionInterval(k, k);
        node.dirty = false;
      }
    }
  }


  /*
   ********************************************************
   Methods related to drawing
   ********************************************************
  */

  public final void scheduleRefresh() {
    // Register the timer handler
    Timer timer = new Timer(800, new NodeRefreshListener(this));
    // A one-shot timer fires once, 800 ms later, on the event dispatch thread. Every call starts
    // its own timer, so calls close together each cause a refresh.
    timer.setRepeats(false);
    timer.start();

  }
  /*
   ********************************************************
   Methods related to creating, deleting, inserting nodes
   ********************************************************
  */

  public final void deleteSelection() {
    DefaultMutableTreeNode node;
    CalendarTreeModel model;
    
    String err = null;
    boolean doEndEdit = false;

    // Refresh the selection
    selection.refresh(false);

    for (node = null; (node = (DefaultMutableTreeNode)selection.nextNode()) != null ;) {
      // A non-null describe() result is an error message. The whole delete stops before anything
      // changes.
      if ((err = ((ScheduleNode)node).describe()) != null){
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, err, "Error Deleting Selection", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    model = CalendarTreeModel.getInstance(false);

    // Start editing
    CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                      getFirstProject().
                                      getService(ManagerType.UndoCentral, 
                                                 true);

    // Rewinds selection.nextNode() for the second pass.
    selection.lastIndex = -1;
    doEndEdit = undoer.beginCompoundEdit();
    
    // Each node's refresh() runs inside a single compound edit.
    for (node = null; (node = (DefaultMutableTreeNode)selection.nextNode()) != null ;) { 
      ((ScheduleNode)node).refresh();
    }

    // Undo editing and refresh the table
    undoer.endEditIf(doEndEdit);
    selection.clear();
    clearSelections();
    TaskTreeModel ttm;
    ttm = (TaskTreeModel)JXPMain.getFirstProject().
                                 getService(ManagerType.TaskTreeModel, true);
    ttm.getLock().run();
  }

  public final void addCalendars() {
    insertNodes(true);
  }

  public final void addResources() {
    insertNodes(false);
  }
  private void insertNodes(boolean isCalendar) {
    TreeTableModelAdapter tmodel = TreeTableModelAdapter.getInstance(true);
    int selRows, selRow;
    ScheduleNode parent = null, insated;
    int insertIndex = -1;
    int i;
    boolean doEndEdit = false;

    /*
     * The number of selected rows determine how many rows get inserted
     */

    selRows = selection.getSelectedRowCount();
    if (selRows <= 0) {
      String err = "You must first select an existing row in the table";
      JOptionPane.showMessageDialog(null, err, "Selection ERROR", JOptionPane.WARNING_MESSAGE);
      return;
    }
          
    selRow = rowTable.getSelectedRow();
    if (selRow <= 0) {
      // Row 0 is the root, so insertion never happens above or at the root row.
      selRow = 1;  // Never insert at the root row
    }
    insated = (ScheduleNode)tmodel.getTask(selRow);
    /*
     * Show an error if we try to insert a table node
     * anywhere outside the tree.
     */

    if (insated == null) {
      // The row past the last task appends to the root's children.
      if (selRow == tmodel.getTaskCount()) {
        parent = (ScheduleNode)tmodel.getTask(0); // root node
        insertIndex = parent.getChildCount();
      } else {
        String warnMsg = "Inserting nodes into a blank area of the table is not allowed";
        JOptionPane.showMessageDialog(null, warnMsg, "Null node insertion ERROR",
                                      JOptionPane.WARNING_MESSAGE);
      }
    } else { // Save current parent
      parent = (ScheduleNode)insated.getParent();
      insertIndex = parent.getIndex(insated);
    }

    CalendarTreeModel model;
    model = CalendarTreeModel.getInstance(false);

    if (parent != null && insertIndex >= 0){
      CompoundEditManager undoer = (CompoundEditManager)JXPMain.
                                        getFirstProject().
                                        getService(ManagerType.UndoCentral, 
                                                   true);
      doEndEdit = false;
      // A single insertion records its own edit. Only several insertions are grouped into one
      // compound edit.
      if (selRows > 1) {
        doEndEdit = undoer.beginCompoundEdit();
      }
      for (i = 0 ; i < selRows ; i++) {
        Integer newID = model.nextId();
        if (isCalendar) {
          insated = new CalendarNode("New Calendar", newID, HourTimeZone.getRowHeight());
        } else {
          insated = new Resource("New", null, "Resource", newID);
        }
        // Each new node is checked against constraints before it is attached. The index advances
        // either way.
        moveNode(insated, parent, insertIndex, true);
        insertIndex++;
      }
      undoer.endEditIf(doEndEdit);
    }
    // Refresh row nodes
    TaskTreeModel ttm;
    ttm = (TaskTreeModel)JXPMain.getFirstProject().
                                 getService(ManagerType.TaskTreeModel, true);
    ttm.getLock().run();
  }
  /** addResourceNode
   * Appends a new resource node with the next free Id to the end of the
   * root's children.
   */
  public final void addResourceNode(ScheduleNode parent, int index) {
    ScheduleNode insate;
    CalendarTreeModel model;
    int insertIndex;

    model = CalendarTreeModel.getInstance(true);
    // The parent and index arguments are replaced by the root and its end position.
    parent = ((ScheduleNode)model.getRoot());
    insate = new Resource(model.nextId());

    // This check comes after the node is already created with a new Id.
    if (parent == null) return;

    // Math.max(0, Integer.MAX_VALUE) is Integer.MAX_VALUE, so the result is always the child
    // count. With 7 children, the index is 7.
    insertIndex = Math.min(Math.max(0,Integer.MAX_VALUE),parent.getChildCount());

    // Move the node to the parent and notify the model/views
    moveNode(insate, parent, insertIndex, false);
  }

  public final RowShadeTable getPrimaryTable() {
    return treeTable;
  }
  public final RowShadeTable getSecondaryTable() {
    return rowTable;
  }
}
