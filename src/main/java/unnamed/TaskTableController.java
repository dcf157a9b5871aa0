/*
 * Drives a Gantt task table made of a tree table and a row header table, turning drags, drops and
 * menu commands into changes on the project's task tree. The constructor registers the controller
 * as the drag target of both tables and binds the collapse and expand accelerators. The editing
 * commands (indent, outdent, move, paste, link, delete, insert) walk the selected nodes through
 * selectionTracker.nextNode() and group their changes in compound edits from the project's undo
 * manager. The move, indent, link and delete paths also bracket their changes with captureRanks
 * and rerank. moveNode is where a node is reparented, the tree model notified, expansion restored
 * and an undoable add or move recorded. Most commands end by calling undoHistory.run() and then
 * refreshing or resetting the selection tracker.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

/**
 * Uses treeTable, rowHeaderTable, selectionTracker and taskTreeRenderer, which are not declared
 * here and so come from GanttPane; every command below reads the selection through
 * selectionTracker rather than from the tables directly.
 */
public final class TaskTableController extends GanttPane implements DragTarget
{
	/**
	 * The project's TaskTreeModel service, fetched once in the constructor; it supplies the root,
	 * the highest used id for pasted copies, and receives nodeStructureChanged after each move.
	 */
	private TaskTreeModel taskTreeModel;
	/**
	 * The ScheduleSolver returned by the tree model's getLock; its run() is called at the end of
	 * drops and of most editing commands.
	 */
	private ScheduleSolver undoHistory;

	
	/**
	 * Services are looked up before any table work because later steps need the tree model and the
	 * Gantt panel's actions. The row height preference is cast to Integer, so a missing or
	 * differently typed value fails here with an exception.
	 */
	public TaskTableController()
	{
		this.taskTreeModel = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
		this.undoHistory = taskTreeModel.getLock();
		
		DragController dragController = DragController.getInstance(true);
		TableEvent treeTableHandle;
		// A table is registered only when DragController has a handle for it; with no handle,
		// drags on that table never reach this controller.
		if ( (treeTableHandle = dragController.findHandle(this.treeTable)) != null)
			treeTableHandle.register(this);
		
		TableEvent rowHeaderHandle;
		if ( (rowHeaderHandle = dragController.findHandle(this.rowHeaderTable)) != null)
			rowHeaderHandle.register(this);
		
		new TableClipboard(this.rowHeaderTable, this.treeTable);
		
		this.setRowHeight( ((Integer) Preferences.get("TreeTable.rowHeight")).intValue() );
		
		GanttPanel ganttPanel = (GanttPanel) JXPMain.getFirstProject().getService(ManagerType.GanttTableChartController, true);
		Action collapseAction = ganttPanel.getCollapseTaskAction();
		Action expandAction = ganttPanel.getExpandTaskAction();
		
		// Binding on both tables lets the collapse and expand keys work whichever of the two
		// tables has focus.
		bindAccelerators(collapseAction, this.treeTable);
		bindAccelerators(expandAction, this.treeTable);
		
		bindAccelerators(collapseAction, this.rowHeaderTable);
		bindAccelerators(expandAction, this.rowHeaderTable);
			
		// Runs last so the saved expansion flags are applied once the tables are fully set up.
		this.expandAllRows();
	}

	
	/**
	 * Maps the action's accelerator to its command key in both the
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT and WHEN_FOCUSED input maps, then maps that key to the
	 * action. Any earlier binding of the same keystroke is removed first, so a table default for
	 * that key is replaced. A null action or table leaves everything unchanged.
	 */
	private static void bindAccelerators(Action action, RowShadeTable table)
	{
		if (action == null || table == null)
			return;
		
		KeyStroke accelerator = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		String key = (String) action.getValue(Action.ACTION_COMMAND_KEY);
		
		InputMap uncondInpMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		uncondInpMap.remove(accelerator);
		uncondInpMap.put(accelerator, key);
		
		InputMap condInpMap = table.getInputMap(JComponent.WHEN_FOCUSED);
		condInpMap.remove(accelerator);
		condInpMap.put(accelerator, key);

		ActionMap actMap = table.getActionMap();
		actMap.put(key, action);
	}
		
	
	/**
	 * Reloads the tracker's selection once a drag finishes so later commands see the table's
	 * current selection.
	 */
	@Override
	public final void endDrag()
	{
		this.selectionTracker.reloadSelection(true);
	}
	
	/**
	 * Applies the effect of a drag released on the given row. Flavor 1 assigns tasks to the
	 * resources selected in the calendar view. Flavor 2 moves or copies the selected rows so they
	 * land before the row's task. Either way undoHistory.run() follows, except when a flavor 2
	 * drop lands on an already selected row.
	 */
	@Override
	public final void startDrag(TableEvent e, int row)
	{
		TableEvent sourceTableEvent = e.getSourceEvent();
		// -1 means there is no source event, so neither branch runs and only undoHistory.run()
		// executes.
		int sourceTableEventType = (-1), insertIndex = (-1);
		
		if (sourceTableEvent != null) sourceTableEventType = sourceTableEvent.getFlavor(); 
		int modifiersEx = e.getDropAction();
		
		TaskNode parent = null;
		
		// drag coming from the task tree table
		if (sourceTableEventType == 1)
		{
			int insertAfterRow = row;
			// The task under the drop row; null when the row lies past the last task, in which
			// case nothing is assigned.
			TaskNode insertAfterTask = (TaskNode) TaskTableModel.getInstance(true).getTask(insertAfterRow);
			if (insertAfterTask != null)
			{
				// By default only the task on the drop row is assigned.
				TaskNode[] tasks = new TaskNode[1];
				tasks[0] = insertAfterTask;
				
				int numColumnsSelected = this.treeTable.getSelectedColumnCount();
				// The set grows to every selected task only when exactly one column is selected,
				// several rows are selected, that column is the resources column, and the drop row
				// is one of the selected rows. Example: rows 3 to 5 are selected in that column; a
				// drop on row 4 assigns the tasks of rows 5, 4 and 3, while a drop on row 7
				// assigns only row 7's task.
				if (numColumnsSelected == 1)
				{
					if (this.treeTable.getSelectedRowCount() > 1)
					{
						System.out.println("numColumnsSelected: "+numColumnsSelected);
						int selectedColumn = this.treeTable.getSelectedColumn();
						int editorType = this.treeTable.convertColumnIndexToModel(selectedColumn);

						// resources column
						if (editorType == 1100)
						{
							System.out.println("Only RESOURCE CELLS SELECTED");
							boolean dropOnSelectedRows = false;
							int[] selectedRows = this.treeTable.getSelectedRows();
							for (int i = selectedRows.length-1;i>=0;i--)
							{
								if (selectedRows[i] == insertAfterRow) 
								{
									dropOnSelectedRows = true;
									break;
								}
							}
							if (dropOnSelectedRows)
							{
								System.out.println("Dropped on selected rows");
								// Sized to the selection, but null tasks and tasks without an id
								// are skipped, so trailing slots may stay null; assignTasks
								// ignores null entries.
								tasks = new TaskNode[selectedRows.length];
								int addCount = 0;
								for (int i = selectedRows.length-1;i>=0;i--)
								{
									TaskNode addTask = (TaskNode) TaskTableModel.getInstance(true).getTask(selectedRows[i]);
									if (addTask == null || addTask.hasNoId()) continue;
									tasks[addCount] = addTask;
									addCount++;
								}
								System.out.println("task addCount: "+addCount);
							}
						}
					}
				}

				// The calendar's selected nodes are copied into a new array so later changes to
				// the calendar selection do not affect this loop; with no selection the array is
				// empty and nothing is assigned.
				CalendarScrollPane calendarGUILogic = (CalendarScrollPane) JXPMain.getFirstProject().getService(ManagerType.CalTableGUILogic, true);
				
				DefaultMutableTreeNode[] nodes = null;
				if (calendarGUILogic.selection.selectedNodes != null && calendarGUILogic.selection.selectedNodes.length > 0)
				{
					nodes = new DefaultMutableTreeNode[calendarGUILogic.selection.selectedNodes.length];
					System.arraycopy(calendarGUILogic.selection.selectedNodes, 0, nodes, 0, nodes.length);
				}
				else nodes = new DefaultMutableTreeNode[0];
				
				
				// Only Resource instances are kept, packed from the front in reverse selection
				// order; the slots left over for other nodes, such as groups, stay null and are
				// skipped by assignTasks.
				Resource[] resources = new Resource[nodes.length];
				int resourceAddCount =0;
				DefaultMutableTreeNode parentResourceOrGroup;
				for (int i = nodes.length-1;i>=0; i--)
				{
					parentResourceOrGroup =  nodes[i];
					if (parentResourceOrGroup instanceof Resource) resources[resourceAddCount++] = ((Resource)parentResourceOrGroup);
				}
				this.assignTasks(resources, tasks);
			}
		}
		else
		if (sourceTableEventType == 2)
		{
			// Dropping rows onto one of the selected rows is ignored; the method returns before
			// undoHistory.run().
			if (this.selectionTracker.isRowSelected(row)) return;
			
			TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
			TaskNode insertAfterTask = (TaskNode) taskTableModel.getTask(row);
			
			// No task on the row: a drop exactly one row past the last task appends under the row
			// 0 task as its last child, and any other blank row only shows a warning and changes
			// nothing.
			if (insertAfterTask == null) 
			{
				if (row == taskTableModel.getTaskCount())
				{
					parent = (TaskNode) taskTableModel.getTask(0);
					insertIndex = parent.getChildCount();
				}
				else
					JOptionPane.showMessageDialog(null, "Dropping nodes into a blank area of the table is not allowed", "Blank table area insertion ERROR", JOptionPane.WARNING_MESSAGE);
			}
			else
			{
				// Otherwise the nodes go to the drop task's own index among its siblings, which
				// places them just before it.
				parent = (TaskNode) insertAfterTask.getParent();
				if (parent != null) insertIndex = parent.getIndex(insertAfterTask);
			}	
			
			if (parent != null && insertIndex >= 0)
			{
				// Drop action 1 inserts copies through pasteNodesBefore; any other action moves
				// the selected nodes.
				if (modifiersEx == 1)
				{
					pasteNodesBefore( parent, insertIndex);
				}
				else
				{
					moveSelectedToParent( parent, insertIndex );
				}
			}
		}
		undoHistory.run(); 
	}
	
	
	/**
	 * Links every non-null task to every non-null resource with a new TaskResourceLink. Example: 2
	 * resources and 3 tasks create 6 links. A compound edit is opened only when either array has
	 * more than one slot, so a single assignment is undone on its own; endEditIf(false) closes
	 * nothing.
	 */
	private void assignTasks(Resource[] assignToResources, TaskNode[] tasks)
	{
		if (assignToResources == null || tasks == null) return;
		
		boolean compoundEditEnabled = false;
		Resource assignTo;
		TaskNode assignFrom;
		
		CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		if (assignToResources.length >1 || tasks.length > 1)
			compoundEditEnabled = undoManager.beginCompoundEdit();

		for (int i = assignToResources.length-1;i>=0;i--)
		{
			if ( (assignTo = assignToResources[i]) == null) continue;
			
			for (int taskIndex = tasks.length-1; taskIndex >= 0; taskIndex--)
			{
				if ( (assignFrom = tasks[taskIndex]) == null) continue;
	
				TaskResourceLink assignment = new TaskResourceLink(assignFrom, assignTo, 100);
				assignment.attach();
			}
		}			
		
		undoManager.endEditIf(compoundEditEnabled);
	}
	
	/**
	 * While dragging over a tree cell of a non-leaf task, simulates a press on that cell so the
	 * node expands and the user can drop among its children. Cells outside the table, cells
	 * without an editor, leaf tasks and rows without a task are ignored.
	 */
	@Override
	public final void dragOver(TableEvent e, Point movePoint)
	{	
		RowShadeTable table = e.getTable();
		int col = table.columnAtPoint(movePoint);
		int row = table.rowAtPoint(movePoint);
		
		if (row < 0 || col < 0) return;
		
		TableCellEditor editor = table.getCellEditor(row, col);
		if (editor == null) return;
		
		if (editor instanceof TreeTableCellEditor)
		{
			TaskNode cellNode = (TaskNode) TaskTableModel.getInstance(true).getTask(row);
			if (cellNode == null) return;
			if (cellNode.isLeaf()) return;
			
			SelectionTracker2 selection = this.selectionTracker;
			int draggedIntoIndex = row;
			
			
			ListSelectionModel selModel = selection.owner.rowHeaderTable.getSelectionModel(); 
			int lowestSelected = selModel.getMinSelectionIndex();
			// One past the highest selected row, capped at the row count; the hover check below
			// looks only at rows before this limit.
			int highestSelected = selModel.getMaxSelectionIndex()+1;
			
			int lastRow = selection.owner.rowHeaderTable.getRowCount();
			lastRow = Math.min(highestSelected, lastRow);
			
			boolean showNoDropCursor = false;			
			// A hover row at or past the end of the selection skips the check and may expand.
			if ( (draggedIntoIndex >= 0) && (draggedIntoIndex < lastRow) )
			{
				// Hovering over a row that is itself selected must not expand it.
				if ( (selModel.isSelectedIndex(draggedIntoIndex)) )
				{
					showNoDropCursor = true;
				}
				else
				{
					TaskTableModel taskTableModelSelection = TaskTableModel.getInstance(true);
					TaskNode draggedIntoNode;
					if ( (draggedIntoNode = (TaskNode) taskTableModelSelection.getTask(draggedIntoIndex)) != null)
					{
						// Scans from the hover row up to the end of the selection; if any selected
						// task has the hovered task as an ancestor, expanding it is refused.
						// Example: rows 4 and 5 are selected and row 3 is the parent of row 4, so
						// hovering over row 3 does nothing.
						for (int i = draggedIntoIndex; i <= lastRow; i ++)
						{
							if ( (selModel.isSelectedIndex(i)) )
							{
								TaskNode selectedNode = (TaskNode) taskTableModelSelection.getTask(i);
								if (selectedNode != null)
								{
									if ( (selectedNode.isNodeAncestor(draggedIntoNode)) )
									{
										showNoDropCursor = true;
										break;
									}
								}	
							}
						}
					}
					
				}
			}

			
			
			if (showNoDropCursor) return;
			
			// a simulated mouse press puts the cell into edit mode, which expands the tree node
			boolean expandedBefore = false;
			boolean isExpanded = this.taskTreeRenderer.isExpanded(row);
			
			expandedBefore = isExpanded;
			// A single left button press at the hover point; the boolean returned by
			// isCellEditable is ignored because only its expanding side effect is wanted.
			MouseEvent mouseEvent = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 5, MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON1_MASK, movePoint.x, movePoint.y, 1, false, MouseEvent.BUTTON1);
			editor.isCellEditable(mouseEvent);
			
			isExpanded = taskTreeRenderer.isExpanded(row);
			
			// A refresh is scheduled only when the press actually changed the row's expansion
			// state.
			if (expandedBefore != isExpanded)
			{
				this.selectionTracker.scheduleRefresh(false);
			}
		}
	}

	/**
	 * Schedules a selection refresh after a drop completes.
	 */
	@Override
	public final void drop()
	{
		this.selectionTracker.scheduleRefresh(true);
	}

	
	/**
	 * Rows come from the row header selection; when it is empty, the tree table's selected rows
	 * are used only if the task name column is among the selected columns. Each row is passed to
	 * TaskTableModel2.setExpanded with allLevels, and nothing happens when the tree table's model
	 * is not a TaskTableModel2.
	 */
	public final void expandSelectedRows(boolean allLevels)
	{
         int[] selectedRowCells = null;
         selectedRowCells     = this.rowHeaderTable.getSelectedRows();
         if (selectedRowCells.length <= 0) 
         {
        	 selectedRowCells = null;
        	 int cellEditorType = (-1);
        	 int selectedColumns[] = this.treeTable.getColumnModel().getSelectedColumns();
        	 for (int i : selectedColumns)
        	 {
        		 cellEditorType = this.treeTable.convertColumnIndexToModel(i);
        		 // task name column
        		 if (cellEditorType == 300 )
        		 {
        			 selectedRowCells = this.treeTable.getSelectedRows();
        			 break;
        		 }
        	 }
         }
         
         if (selectedRowCells==null || selectedRowCells.length <= 0) return;
         if (! (this.treeTable.getModel() instanceof TaskTableModel2)) return;
         
         TaskTableModel2 ttm = (TaskTableModel2) this.treeTable.getModel();
         for (int i : selectedRowCells)
         {
        	 ttm.setExpanded(i, allLevels);
         }
	}

	
	/**
	 * Works like expandSelectedRows, using the same row selection rules, but calls setCollapsed on
	 * each row.
	 */
	public final void collapseSelectedRows(boolean allLevels)
	{
         int[] selectedRowCells = null;
         selectedRowCells     = this.rowHeaderTable.getSelectedRows();
         if (selectedRowCells.length <= 0) 
         {
        	 selectedRowCells = null;
        	 int cellEditorType = (-1);
        	 int selectedColumns[] = this.treeTable.getColumnModel().getSelectedColumns();
        	 for (int i : selectedColumns)
        	 {
        		 cellEditorType = this.treeTable.convertColumnIndexToModel(i);
        		 // task name column
        		 if (cellEditorType == 300 )
        		 {
        			 selectedRowCells = this.treeTable.getSelectedRows();
        			 break;
        		 }
        	 }
         }
         
         if (selectedRowCells==null || selectedRowCells.length <= 0) return;
         if (! (this.treeTable.getModel() instanceof TaskTableModel2)) return;
         
         TaskTableModel2 ttm = (TaskTableModel2) this.treeTable.getModel();
         for (int i : selectedRowCells)
         {
        	 ttm.setCollapsed(i, allLevels);
         }
	}

	
	/**
	 * Moves each selected task out of its parent so it becomes the parent's next sibling in the
	 * grandparent. A first pass rejects the whole command, with one warning, if any selected task
	 * is less than two levels below the root.
	 */
	public final void outdentSelected()
	{
		TaskNode curNode, parent = null;

		boolean valid = true;
		if (this.selectionTracker.selectedRowCount() <= 0)
		{
			JOptionPane.showMessageDialog(null, "You need to select at least one complete row from the table","Too few selected rows", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The reload makes nextNode iterate the current selection for the validation pass.
		this.selectionTracker.reloadSelection(true);
		while (valid && (curNode = this.selectionTracker.nextNode()) != null)
		{
			if ( curNode.getLevel() < 2)
			{
				valid = false;
				JOptionPane.showMessageDialog(null, "You cannot outdent a task above the root level","Must be two(2) levels deep to outdent", JOptionPane.WARNING_MESSAGE);
			}
		}
		
		
		if (valid)
		{
			// Rewinds the tracker so the move pass visits the same nodes again from the start.
			this.selectionTracker.cursor = (-1);
			
			TaskNode lastParent = null;
			TaskNode lastGrandParent = null;
			int samesParentCount=0;
			TaskNode grandParent = null;

			
			CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			boolean compoundEditEnabled = undoManager.beginCompoundEdit();
			while ((curNode = this.selectionTracker.nextNode()) != null)
			{
				TaskNode selectedLeaf = curNode;
				parent = (TaskNode)selectedLeaf.getParent();
				grandParent = (TaskNode)parent.getParent();
				
				// Counts consecutive selected nodes that share a parent so they keep their order
				// after the parent. Example: parent P sits at index 2 in grandparent G, and its
				// selected children A and B go to indexes 3 and 4.
				if ( lastGrandParent == grandParent && lastParent == parent ) ++samesParentCount;
				else samesParentCount=0;				

				int moveToIndex = grandParent.getIndex(parent);

				moveToIndex += samesParentCount+1;

				lastParent=parent;
				lastGrandParent=grandParent;		
				this.moveNode(selectedLeaf, grandParent, moveToIndex, false);
			}
			
			undoManager.endEditIf(compoundEditEnabled);
		}
		
		// Runs whether or not the outdent happened, scrolling to the first selected task and then
		// refreshing.
		if ( (parent = this.selectionTracker.nodeAt(0)) != null)
		{
			TreePath firstSelectedPath = new TreePath(parent.getPath());
			this.taskTreeRenderer.scrollPathToVisible(firstSelectedPath);
		}

		undoHistory.run();

		this.selectionTracker.scheduleRefresh(true);
	}
	
	
	/**
	 * Moves each selected task to the end of the children of its nearest earlier sibling that is
	 * not selected. Example: siblings A, B and C with B and C selected both become the last
	 * children of A, B first.
	 */
	public final void indentSelected()
	{
		TaskNode curNode, parent = null;
		TaskNode indentToWhichNode = null;
		
		boolean valid = true;
		if (this.selectionTracker.selectedRowCount() <= 0)
		{
			JOptionPane.showMessageDialog(null, "You need to select at least one complete row from the table","Too few selected rows", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		if (!valid) return;
		
		TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
		this.selectionTracker.reloadSelection(true);
		while (valid && (curNode = this.selectionTracker.nextNode()) != null)
		{
			// The root has no parent; warning and returning here skips undoHistory.run() and the
			// refresh.
			if (valid && (parent = (TaskNode) curNode.getParent()) == null)
			{
				JOptionPane.showMessageDialog(null, "Are you tring to indent the Root Node?", "Cannot indent root node",JOptionPane.WARNING_MESSAGE);
				valid = false;
			}
				
			if (!valid) return;
			
			
			// Walks back over selected siblings so the target is never a node that is itself being
			// indented.
			indentToWhichNode = (TaskNode)parent.getChildBefore(curNode);
			while (indentToWhichNode != null)
			{
				int contIndex = taskTableModel.indexOfTask(indentToWhichNode);
				boolean contSelected = this.selectionTracker.isRowSelected(contIndex);
				if (contSelected)
				{
					indentToWhichNode = (TaskNode)parent.getChildBefore(indentToWhichNode);
				}
				else
				{
					break;
				}
			}
			
			// No unselected earlier sibling exists, for example when the first child is selected,
			// so the command is refused.
			if (indentToWhichNode == null)
			{
				JOptionPane.showMessageDialog(null, "Max indentation level is 1, you are going for 2. :)", "Insert Index is less than zero", JOptionPane.WARNING_MESSAGE);
				valid = false;
			}
			
			// checkMoveConstraints shows its own dialog listing the messages when a rule fails.
			if (valid)
				valid = this.checkMoveConstraints(curNode, indentToWhichNode);
		}
		
		
		if (valid)
		{
			this.selectionTracker.cursor = (-1);

			CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			boolean compoundEditEnabled = undoManager.beginCompoundEdit();

			ScheduleSolver.getTaskManager().captureRanks();
			while ((curNode = this.selectionTracker.nextNode()) != null)
			{
				parent = (TaskNode)curNode.getParent();
				// The target is found again instead of reused because earlier moves change sibling
				// order. In the A, B, C example, C's earlier sibling is B at validation but A
				// after B has moved, and both passes still choose A.
				indentToWhichNode = (TaskNode)parent.getChildBefore(curNode);
				while (indentToWhichNode != null)
				{
					int contIndex = taskTableModel.indexOfTask(indentToWhichNode);
					boolean contSelected = this.selectionTracker.isRowSelected(contIndex);
					if (contSelected)
					{
						indentToWhichNode = (TaskNode)parent.getChildBefore(indentToWhichNode);
					}
					else
					{
						break;
					}
				}

				final boolean queueRankings = false;
				this.moveNode(curNode, indentToWhichNode, indentToWhichNode.getChildCount(), queueRankings);
				

				this.taskTreeRenderer.scrollPathToVisible(new TreePath(indentToWhichNode.getPath()));
			}
			ScheduleSolver.getTaskManager().rerank();
			undoManager.endEditIf(compoundEditEnabled);
		}
		
		undoHistory.run();
		
		this.selectionTracker.scheduleRefresh(true);
	}
	
	
	/**
	 * Inserts copies of the selected tasks that have an id under addToWhichNode, starting at
	 * addAtIndex. Copies are made by an XML round trip and get ids above the current maximum.
	 * Their task links are remapped to the new ids, or dropped when they point outside the copied
	 * group. The copies are then inserted and selected.
	 */
	private void pasteNodesBefore(TaskNode addToWhichNode, int addAtIndex)
	{
		ArrayList clipboardSelection = null;
		int addIndex = addAtIndex;
		
		if (this.selectionTracker.selectedRowCount() <= 0)
		{
			JOptionPane.showMessageDialog(null, "You need to select at least one row from the table","Too few selected rows", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		
		boolean compoundEditEnabled = false;
		TaskNode curNode;
		int i;
		boolean wasEnabled = undoManager.enabled;
		try
		{
			// The copies are prepared while the undo manager reports itself disabled; the finally
			// block restores the saved flag and closes any compound edit, including on the early
			// return below.
			undoManager.enabled = false;

			ArrayList addToClipboardSelectionList = new ArrayList();
			while ((curNode = this.selectionTracker.nextNode()) != null)
			{
				if (!curNode.hasNoId() )
				{
					addToClipboardSelectionList.add(curNode);
				}
			}
			
			
			int clipboardSelectionSize = addToClipboardSelectionList.size();
			// Nothing with an id was selected, so nothing is pasted.
			if (clipboardSelectionSize <= 0) return;
			
			clipboardSelection = new ArrayList(clipboardSelectionSize);
			for (i=0; i<addToClipboardSelectionList.size(); i++)
			{
				TaskNode node = (TaskNode) addToClipboardSelectionList.get(i);
				Element nodeEl = node.writeToXml((Element) null);
				TaskNode copyNode = new TaskNode(nodeEl);
				clipboardSelection.add(copyNode);
			}
			addToClipboardSelectionList.clear();

			ArrayList pasteNodesList = new ArrayList();
			for (i=0; i<clipboardSelection.size(); i++)
			{
				TaskNode topNode = (TaskNode) clipboardSelection.get(i);
				// A non-leaf copy is walked in preorder so every descendant also gets a new id and
				// link remapping; the copy itself is first in that walk.
				if (topNode.isLeaf())
				{
					pasteNodesList.add(topNode);
				}
				else
				{
					Enumeration nodes = topNode.preorderEnumeration();
					while (nodes.hasMoreElements() )
					{
						TaskNode node = (TaskNode) nodes.nextElement();
						pasteNodesList.add(node);
					}
				}
			}
				
			// Each row holds a copied node's old id followed by its new id.
			int[][] copiedToMap = new int[pasteNodesList.size()][2];

			TaskNode2 rootNode = (TaskNode2) taskTreeModel.getRoot();
			
			// New ids continue from the highest id under the root. Example: with a maximum of 40,
			// three pasted nodes get 41, 42 and 43.
			Integer newUniqueIdSeed = taskTreeModel.findMaxId(rootNode, new Integer(0));
			
			for (i=0; i<pasteNodesList.size(); i++)
			{
				TaskNode node = (TaskNode) pasteNodesList.get(i);
				copiedToMap[i][0] = node.getId();
				newUniqueIdSeed = new Integer(newUniqueIdSeed.intValue()+1);
				node.setId(newUniqueIdSeed);
				node.setRank(Integer.MAX_VALUE-100);
				copiedToMap[i][1] = node.getId();
			}

			// relink the copied links using the old-to-new id map
			TaskNode pasteNode;
			for (i=0; i<pasteNodesList.size(); i++)
			{
				if ( (pasteNode = (TaskNode) pasteNodesList.get(i)) == null) continue;
				List linkEls = pasteNode.xmlSource.getChildren("Link");
				Element linkToTaskEl;
				// Iterates backwards because removing an element from the live JDOM child list
				// would shift the entries not yet visited.
				for (int r=linkEls.size()-1; r>=0; r--)
				{
					linkToTaskEl = (Element) linkEls.get(r);
					
					String linkToVal = null; 
					
					if ( (linkToVal = linkToTaskEl.getAttributeValue("successor")) != null && linkToVal.length() > 0)
					{
						int successorId = Integer.valueOf(linkToVal).intValue();
						
						boolean valid = false;
						// A successor inside the copied group is redirected to its new id and the
						// predecessor set to this copy's new id. Example: copy 5 to 41 linked to 6
						// to 42 becomes predecessor 41, successor 42; a link to an uncopied task 9
						// is removed.
						for (int s=0;s<copiedToMap.length;s++)
						{
							if ( successorId != copiedToMap[s][0] ) continue;
							successorId = copiedToMap[s][1];
							linkToTaskEl.setAttribute("successor",Integer.toString(successorId));
							linkToTaskEl.setAttribute("predecessor",pasteNode.getId().toString());
							valid=true;
							break;
						}
						
						if (!valid) 
						{
							if (!pasteNode.xmlSource.removeContent(linkToTaskEl)) throw new NoSuchElementException("Unable to remove Task to Task Link that is outside of copy group");
						}
					}
				}

				List taskResourceLinkEls = pasteNode.xmlSource.getChildren("TaskResourceLink");
				for (int r=taskResourceLinkEls.size()-1; r>=0; r--)
				{
					linkToTaskEl = (Element) taskResourceLinkEls.get(r);
					
					String linkToVal = null; 
					if ( (linkToVal = linkToTaskEl.getAttributeValue("task")) != null && linkToVal.length() > 0)
					{
						// Resource assignments keep their resource but now name the copy's new id
						// as their task.
						linkToTaskEl.setAttribute("task", pasteNode.getId().toString());
					}
				}
			}

			
			// Undo recording resumes here so the insertions below are grouped into one compound
			// edit.
			undoManager.enabled = wasEnabled;
			compoundEditEnabled = undoManager.beginCompoundEdit();
			
			// Only the top level copies are inserted, at consecutive indexes; their descendants
			// move with them.
			for (i=0; i<clipboardSelection.size(); i++)
			{
				TaskNode node = (TaskNode) clipboardSelection.get(i);
				this.moveNode(node, addToWhichNode, addIndex, false);
				addIndex++;
			}

			this.clearSelections();
			TaskTableModel taskTableModel = TaskTableModel.getInstance(true);

			// Links are loaded only after every copy is in the tree, so a link between two pasted
			// nodes can find both ends. Each pasted row is then added to the row header selection.
			for (i=0; i<pasteNodesList.size(); i++)
			{
				TaskNode node = (TaskNode) pasteNodesList.get(i);
				node.loadLinks();
				
				int contIndex = taskTableModel.indexOfTask(node);
				if (contIndex >= 0)
					this.rowHeaderTable.addRowSelectionInterval(contIndex, contIndex);
			}
			
			
		}
		finally
		{
			undoManager.enabled = wasEnabled;
			undoManager.endEditIf(compoundEditEnabled);
		}
	}
	
	
	/**
	 * Moves every selected task under addToWhichNode starting at addAtIndex. A first pass checks
	 * each task against the move constraints and stops at the first failure, printing the parent
	 * and failing child and changing nothing. An empty selection shows a warning and also returns.
	 */
	private void moveSelectedToParent(TaskNode addToWhichNode, int addAtIndex)
	{
		TaskNode childNode = null;
		boolean valid = true;
		int addIndex; 
		
		
		if (this.selectionTracker.selectedRowCount() <= 0)
		{
			JOptionPane.showMessageDialog(null, "You need to select at least one row from the table","Too few selected rows", JOptionPane.WARNING_MESSAGE);
			valid = false;
		}
		while (valid && (childNode = this.selectionTracker.nextNode()) != null)
		{
			valid = this.checkMoveConstraints(childNode, addToWhichNode);
		}

		if (!valid)
		{
			System.out.println("addSelectedNodesToParent Invalid ");
			System.out.println("parentNode: "+addToWhichNode.describeTask());
			System.out.println("childNode: "+(childNode == null ? null : childNode.describeTask()));
			return;
		}
		
		
		CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		boolean compoundEditEnabled = false;
		
		try
		{
			addIndex = addAtIndex;
			
			compoundEditEnabled = undoManager.beginCompoundEdit();
			ScheduleSolver.getTaskManager().captureRanks();
			
			// The validation pass consumed the iterator, so it is rewound before moving.
			this.selectionTracker.cursor = (-1);
			TaskNode previousParent = null;
			while ((childNode = this.selectionTracker.nextNode()) != null)
			{
				int curIndex = 0;

				if ( (previousParent = (TaskNode) childNode.getParent()) == addToWhichNode)
				{
					curIndex = previousParent.getIndex(childNode);
					// Removing a node that already sits before the target index under the same
					// parent shifts later siblings left. Example: children A, B, C, D with A moved
					// to index 3 give index 2, so A lands before D as B, C, A, D.
					if (curIndex < addIndex) addIndex--;
				}
				
				
				this.moveNode(childNode, addToWhichNode, addIndex, false);
				
				addIndex++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ScheduleSolver.getTaskManager().rerank();
			undoManager.endEditIf(compoundEditEnabled);
			this.treeTable.clearSelection();
			this.undoHistory.run();  
			this.selectionTracker.scheduleRefresh(true);
		}
	}
	
	
	/**
	 * Inserts childNode into addToWhichNode at addAtIndex when TaskLinkValidator.validateIndent
	 * accepts it; when validation fails nothing changes and no message is shown. A node without a
	 * parent is treated as new and recorded as an add, and any other node is recorded as a move
	 * from its old parent id and index.
	 */
	public final void moveNode(TaskNode childNode, TaskNode addToWhichNode, int addAtIndex, boolean doConstraintCheck)
	{
		if (doConstraintCheck) checkMoveConstraints(childNode, addToWhichNode);
		
		int validationOutput;
		ArrayList validationOutputMessages = new ArrayList();
    	
		validationOutput = TaskLinkValidator.validateIndent(addToWhichNode, childNode, validationOutputMessages);
			
		boolean valid = TaskLinkValidator.isGoodCode(validationOutput);
		
		if (valid)
		{
			
			TaskNode parent = (TaskNode) childNode.getParent();
			
			TaskNode commonParent = null;
			Integer previousParentId = null;
			int removeFromIndex = 0;
			if (parent == null)
			{
				commonParent = addToWhichNode;
			}
			else
			{
				// The shared ancestor of the old parent and the target covers both ends of the
				// move, so one structure change notification and one expansion snapshot cover the
				// whole move.
				commonParent = (TaskNode) parent.getSharedAncestor(addToWhichNode);
				previousParentId = parent.getId();
				removeFromIndex = parent.getIndex(childNode);
			}
			
			// Expanded paths are captured before the change so they can be expanded again after
			// nodeStructureChanged.
			Enumeration oldExpanded = taskTreeRenderer.getExpandedDescendants(new TreePath(commonParent.getPath()));

			
			
			boolean isLeaf = addToWhichNode.isLeaf();

			
			CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			boolean compoundEditEnabled = false;
			// A leaf target is about to become a parent, so its before and after states are
			// recorded as an update edit inside a compound edit together with the insertion.
			if (addToWhichNode.isLeaf())
			{
				compoundEditEnabled = undoManager.beginCompoundEdit();
				if (undoManager.enabled && !addToWhichNode.hasNoId())
				{
					Element beforeState = addToWhichNode.buildState(true);
					Element afterState = addToWhichNode.buildState(false);
					
					Element newEdit = UndoableTaskEdit.buildEditElement(addToWhichNode, "update", beforeState, afterState);
					UndoableTaskEdit edit = new UndoableTaskEdit(newEdit);
					undoManager.addUndoableEdit(edit);
				}
			}

			
			
			// Insertion through the tree node API takes the child out of its previous parent, so
			// no explicit remove is needed.
			addToWhichNode.insert(childNode, addAtIndex);
			
			addToWhichNode.markStructureChanged();
			if (parent != null) parent.markStructureChanged();
			childNode.markStructureChanged();

			
			taskTreeModel.nodeStructureChanged(commonParent);

			
			this.expandPaths(oldExpanded);
			// A former leaf target is expanded so the newly added child shows.
			if (isLeaf)
			{
				TreePath path = new TreePath(addToWhichNode.getPath());
				this.taskTreeRenderer.expandPath(path);
			}
			
			
			
			if (previousParentId == null) 
			{
				this.expandNode(childNode, true, false);
				UndoableTaskEdit.createAdd(childNode);
			}
			else
			{
				UndoableTaskEdit.createMove(childNode, previousParentId, removeFromIndex);
			}
				

			undoManager.endEditIf(compoundEditEnabled);
		}
	}
	
	
	/**
	 * Checks the indent rules with addToResources false; on failure every validation message is
	 * shown in one error dialog, and the result tells the caller whether to proceed.
	 */
	private boolean checkMoveConstraints(TaskNode childNode, TaskNode addToWhichNode)
	{
		boolean valid;
		
		int validationOutput;
		ArrayList validationOutputMessages = new ArrayList();
    	
		
		boolean addToResources = false;
		validationOutput = TaskLinkValidator.validateIndentRules(addToWhichNode, childNode, validationOutputMessages, addToResources);
		valid = TaskLinkValidator.isGoodCode(validationOutput);
		if (!valid)
		{
			String[] messages = (String[]) validationOutputMessages.toArray(new String[validationOutputMessages.size()]);
			ErrorDialog.showMessages(JXPMain.getFirstProject(), messages, "Constraint Violation", JOptionPane.ERROR_MESSAGE);
		}

		return valid;
	}
	
	
	/**
	 * Each path is rebuilt from the node's current getPath, because the captured paths describe
	 * the ancestry before the move.
	 */
	private void expandPaths(Enumeration oldExpanded)
	{
		if (oldExpanded == null) return;
		
		while (oldExpanded.hasMoreElements())
		{
			TreePath treePath = (TreePath)oldExpanded.nextElement();
			TaskNode node = (TaskNode)treePath.getLastPathComponent();
			
			TreePath path = new TreePath(node.getPath());
			this.taskTreeRenderer.expandPath(path);
		}
	}
	
	
	/**
	 * Expands the root row, then each following row whose task has its expanded flag set, stopping
	 * at the first row without a task.
	 */
	public final void expandAllRows()
	{
		
		TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
		int tri  = 0;
		TaskNode2 curNode = null;
		
		this.taskTreeRenderer.expandRow(tri); // expand root
		
		
		tri++;
		while ( (curNode = taskTableModel.getTask(tri)) != null)
		{
			if (curNode.expanded) this.taskTreeRenderer.expandRow(tri);
			tri++;
		}
	}

	
	/**
	 * Expands the node's row and, when recursive, its children. Unless force is true, nodes whose
	 * expanded flag is clear are skipped together with their whole subtree. Null and leaf nodes
	 * are ignored.
	 */
	public final void expandNode(TaskNode node, final boolean recursive, final boolean force)
	{
		int ri = 0;

		if (node == null || node.isLeaf()) return;
		if ( !(force || node.expanded) ) return;

		TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
		
		ri = taskTableModel.indexOfTask(node);
		this.taskTreeRenderer.expandRow(ri); // expand self

		if (recursive)
		{
			for (int i= 0; i< node.getChildCount(); i++)
			{
				this.expandNode( (TaskNode) node.getChildAt(i), recursive, force);
			}
		}
	}

	
	
	/**
	 * Selects every row from the node's row to the end whose task is marked dirty and clears that
	 * mark. When the node has no row, the scan starts at row 0.
	 */
	public final void selectRows(TaskNode2 node, boolean dirtyFlagSet)
	{
		TaskNode2 curNode = node;
		int ri = (-1);
		TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
		
		// start from the root when no index is found
		if ((ri = taskTableModel.indexOfTask(node)) < 0)
		{
			ri=0;
			curNode = taskTableModel.getTask(ri);
		}
		
		while (curNode != null)
		{
			if (curNode.dirty)
			{
				this.rowHeaderTable.addRowSelectionInterval(ri,ri);
				curNode.dirty = false;
			}
			curNode = taskTableModel.getTask(++ri);
		}
	}

	
	
	/**
	 * With at least two selected rows, either creates links between the selected tasks, changes
	 * their ranks, or visits every pair to remove relationships, depending on assignRelationships
	 * and the link menu state. The tracker is reset afterwards.
	 */
	public final void linkSelectedTasks(boolean assignRelationships)
	{
		int selectedRowCount = this.selectionTracker.selectedRowCount();
		
		if (selectedRowCount < 2)
		{
			String message;
			if (assignRelationships)
				message = "You need to select at least two rows from the table to link";
			else
				message = "You need to select at least two rows from the table to un-link";
			
			JOptionPane.showMessageDialog(null, message,
				"Too few selected rows", JOptionPane.WARNING_MESSAGE);
			
			return;
		}
		this.selectionTracker.reloadSelection(false);
		
		
		
		boolean compoundEditEnabled = false;
		CompoundEditManager undoManager;
		int i;

		
		if (assignRelationships)
		{
			if (! LinkMenu.isRapOrRanSelected())
			{
				int selSize = selectedRowCount; 
				
				// Sized to the selection, but only selSize-1 links are built, one per consecutive
				// pair. Example: 3 rows give links 0 to 1 and 1 to 2, and the last slot stays
				// null, which ends the loop below.
				TaskLink[] links = new TaskLink[selSize];
				for (i=0; i<selSize-1; i++)
				{
					TaskNode fromCell = this.selectionTracker.nodeAt(i);
					TaskNode toCell = this.selectionTracker.nodeAt(i+1);
					if (fromCell == null || toCell == null) break;
					
					links[i] = new TaskLink(fromCell, toCell);
				}

				undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
				compoundEditEnabled = undoManager.beginCompoundEdit();

				ScheduleSolver.getTaskManager().captureRanks();
				TaskLink link;
				for (i=0; i<links.length; i++)
				{
					link = links[i]; 
					if (link == null) break;
					new ObjectArrayList();
					
					int linkResultValidationCode = (-1);
					
					linkResultValidationCode = TaskLinkValidator.addLink(link);
					// A rejected link only produces a printout, and only in beta builds; the other
					// links are still added.
					if (VersionInfo.beta && !TaskLinkValidator.isGoodCode(linkResultValidationCode)) 
					{
						System.out.println("Did not put in Silent insert link: "+link);
					}
					
				}
				ScheduleSolver.getTaskManager().rerank();

				undoManager.endEditIf(compoundEditEnabled);
			}
			else
			{

				int selSize = selectedRowCount; 
				
				undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
				compoundEditEnabled = undoManager.beginCompoundEdit();
				
				
				ScheduleSolver.getTaskManager().captureRanks();
				
				// The LinkOptimizer is switched off while ranks are changed pair by pair and
				// switched back on in finally, where the rank changes are also recorded for undo.
				try
				{
					((LinkOptimizer)ScheduleSolver.getTaskManager()).enabled = false;
				
					for (i=0; i<selSize-1; i++)
					{
						TaskNode fromCell = this.selectionTracker.nodeAt(i);
						TaskNode toCell = this.selectionTracker.nodeAt(i+1);
						if (fromCell == null || toCell == null) continue;

						if ( LinkMenu.isNotRanSelected())
						{
							// The later task is bumped to the earlier task's rank.
							ScheduleSolver.getTaskManager().bumpTaskToRank(toCell, fromCell.getRank());
						}
						else
						{
							// Otherwise a leaf earlier task is moved to the later task's rank with
							// a start one unit before the later task's start.
							if (fromCell.isLeaf())
								ScheduleSolver.getTaskManager().moveTaskToRank(fromCell, toCell.getRank(), toCell.getStartDate() - (1L));
						}
						ScheduleSolver.getTaskManager().rerank();
					}
				}
				finally
				{
					((LinkOptimizer)ScheduleSolver.getTaskManager()).enabled = true;

					ScheduleSolver.getTaskManager().recordRankUndo();
					undoManager.endEditIf(compoundEditEnabled);
				}
			}
		}
		else
		{
			undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			compoundEditEnabled = undoManager.beginCompoundEdit();
			
			// Visits every pair of selected tasks with the first before the second. Example: 3
			// rows give the pairs 0 and 1, 0 and 2, and 1 and 2. Each pair is passed to
			// TaskLinkValidator.hasLink inside one compound edit.
			for (i=0; i<selectedRowCount-1; i++)
			{
				TaskNode fromCell = this.selectionTracker.nodeAt(i);
				for (int toIndex=i+1; toIndex<selectedRowCount; toIndex++)
				{
					TaskNode toCell = this.selectionTracker.nodeAt(toIndex);
					if (fromCell == null || toCell == null) break;
					TaskLinkValidator.hasLink(fromCell, toCell);
				}
			}
			undoManager.endEditIf(compoundEditEnabled);
		}
		
		this.undoHistory.run();  
		
		this.selectionTracker.reset();
	}

	
	/**
	 * Deletes every selected task in one compound edit, between captureRanks and rerank, then
	 * resets the tracker, clears the table selections and runs undoHistory.
	 */
	public final void deleteSelected()
	{
		TaskNode curNode;

		this.selectionTracker.reloadSelection(false);
		
		int scs = this.selectionTracker.selectedRowCount();
		if (scs <= 0)
		{
			String error = "You must select an entire row in the table";
			JOptionPane.showMessageDialog(null, error, "Delete - Selection ERROR", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		
		
		CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		boolean compoundEditEnabled = undoManager.beginCompoundEdit();
		 
		ScheduleSolver.getTaskManager().captureRanks();
		 
		while ((curNode = this.selectionTracker.nextNode()) != null)
		{
			curNode.delete();
		}
		ScheduleSolver.getTaskManager().rerank();
		undoManager.endEditIf(compoundEditEnabled);

		this.selectionTracker.reset();

		this.clearSelections();

		this.undoHistory.run();  
	}
	
	
	/**
	 * Inserts as many new tasks as there are selected rows, before the task of the first selected
	 * row in the row header. Example: rows 4 to 6 are selected, so three new tasks go before row
	 * 4's task. A compound edit is used only when more than one task is added.
	 */
	public final void insertNewRows()
	{
		int curIndex = this.selectionTracker.selectedRowCount();
		
		if (curIndex <= 0)
		{
			String error = "You must select an entire row in the table";
			JOptionPane.showMessageDialog(null, error, "Insert New - Selection ERROR", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		
		TaskNode selectedNode, parent = null;
		int insertIndex = (-1);
		TaskTableModel taskTableModel = TaskTableModel.getInstance(true);
		
		int cursorIndex = this.rowHeaderTable.getSelectedRow(); 

		int index = cursorIndex;
		// Row 0 and the -1 of an empty row header selection both become row 1, so new tasks are
		// never placed beside the root.
		if (index <= 0) index = 1;
		
		// With no task on that row, the new tasks are appended under the row 0 task.
		if ( (selectedNode = (TaskNode) taskTableModel.getTask(index)) == null)
		{
			parent = (TaskNode) taskTableModel.getTask(0);
			insertIndex = parent.getChildCount();
		}
		else
		{
			parent = (TaskNode) selectedNode.getParent();
			insertIndex = parent.getIndex(selectedNode);
		}	
		

		if (parent != null && insertIndex >= 0)
		{
			CompoundEditManager undoManager = (CompoundEditManager) JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
			
			boolean compoundEditEnabled = false;
			if (curIndex > 1)
			{
				compoundEditEnabled = undoManager.beginCompoundEdit();
			}
			for (int i=0; i<curIndex; i++)
			{
				this.insertNodeAt(parent, insertIndex);
				insertIndex++;
			}
			undoManager.endEditIf(compoundEditEnabled);
		}
		
		this.undoHistory.run();  
	}
	
	
	
	/**
	 * Creates a task with the next id and a default duration and places it through moveNode, so it
	 * is recorded as an add. A null parent means the root, and the index is clamped to 0 through
	 * the parent's child count.
	 */
	public final void insertNodeAt(TaskNode parent, int insertIndex)
	{
		TaskTreeModel taskModel;
		taskModel = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
    	
		if (parent == null)
		{
			parent = (TaskNode) taskModel.getRoot();
		}
		
		// default duration is one day, or the configured duration units if smaller
		int duration = (int) TimeUnit.DAY.getMillis();
		Long durationUnits;
		if ((durationUnits = (Long) Preferences.get("Gantt.durationUnits")) != null && durationUnits.intValue() < duration)
		{
			duration = durationUnits.intValue();
		}
		
		TaskNode sel = new TaskNode(taskModel.nextId(), duration);
		

		if (parent == null) return;
		
		insertIndex = Math.max(0, insertIndex);
		insertIndex = Math.min(insertIndex, parent.getChildCount());
		
		taskModel.getLock();
		// The rank equals the current number of tasks in the task manager, so the new task ranks
		// after every existing one.
		sel.setRank(ScheduleSolver.getTaskManager().tasks.size());
		this.moveNode(sel, parent, insertIndex, false);
	}
	
	
	
	
	/**
	 * Returns the tree table.
	 */
	public final RowShadeTable getGanttTable()
	{
		return this.treeTable;
	}
	
	/**
	 * Returns the row header table.
	 */
	public final RowShadeTable getTreeTable()
	{
		return this.rowHeaderTable;
	}

}
