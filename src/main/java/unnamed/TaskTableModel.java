/*
 * Adapts the visible rows of a JTree over the task tree model into a task table, with one instance
 * created through getInstance. Rows map to tasks through rowCache, and each binding carries the
 * structureVersion it was made under. The tree listeners raise that version on any structural or
 * expansion change, which makes every binding stale at once and sends lookups back to the JTree. A
 * static, lazily sorted list of links answers queries by row and time range. Cell edits run inside
 * a compound undo edit and end by running the ScheduleSolver, and change notices are batched
 * through a 30 ms one-shot timer.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Date;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

/**
 * Table model adapter that presents the rows of the task tree view as table rows.
 */
public final class TaskTableModel extends AbstractTableModel implements TaskTableModel2 {
	private JTree tree;
	private TaskTreeModel taskTree;
	private ScheduleSolver treeRefresher;
	private TaskColumns columns;

	/**
	 * Highest pending refresh level: scheduleRefresh only raises it, and TableRefreshListener
	 * reads it and resets it to 0 when the timer fires.
	 */
	int timerState = 0;
	/**
	 * One-shot 30 ms timer; scheduleRefresh restarts it, so a burst of calls less than 30 ms apart
	 * ends in a single table event.
	 */
	private final javax.swing.Timer refreshTimer;
	private boolean dirty;
	/**
	 * These cell value holders are reused on every getValueAt call, so a returned value stays
	 * valid only until the next call that fills the same holder. The duration, span and work
	 * columns all share ganttCell.
	 */
	private final CellDateValue dateCells = new CellDateValue();
	private MutableLong durationCell;
	private TimeSpan ganttCell;
	private IntRange rangeCell;
	private StringBuilder textBuffer;

	/**
	 * Row-to-task cache, grown on demand with 30 slots of slack; a slot counts only if its task
	 * was bound under the current structureVersion.
	 */
	private TaskNode2[] rowCache;

	/**
	 * Static, so every instance shares it; it is in indexKey order only while indexed is true, and
	 * addLinkToIndex keeps that order once it is set.
	 */
	private static final ObjectArrayList linkIndex = new ObjectArrayList(100);
	boolean indexed;
	private FloatComparator indexKey;
	private MutableLong searchKey;

	/**
	 * Raised by the tree listeners; bindings made under an older value fail withinLimit and are
	 * looked up again.
	 */
	int structureVersion;

	private KeyTableModel keyModel;
	private static TaskTableModel instance = null;

	/**
	 * Leaves taskTree and treeRefresher null and registers no tree listener; getInstance uses the
	 * other constructor.
	 */
	private TaskTableModel () {
		refreshTimer = new javax.swing.Timer(30, new TableRefreshListener(this));
		refreshTimer.setRepeats(false);
		dirty = false;
		taskTree = null;
		tree = null;
		columns = new TaskColumns();
		new Date();
		durationCell = new MutableLong(0L);
		ganttCell = new TimeSpan();
		rangeCell = new IntRange();
		textBuffer = new StringBuilder();
		rowCache = new TaskNode2[100];
		indexed = false;
		indexKey = new FloatComparator();
		searchKey = new MutableLong(0L);
		structureVersion = -2147483646;
		keyModel = null;
	} // end TaskTableModel

	private TaskTableModel (TaskTreeModel newTaskTree) {
		refreshTimer = new javax.swing.Timer(30, new TableRefreshListener(this));
		refreshTimer.setRepeats(false);
		dirty = false;
		taskTree = null;
		tree = null;
		columns = new TaskColumns();
		new Date();
		durationCell = new MutableLong(0L);
		ganttCell = new TimeSpan();
		rangeCell = new IntRange();
		textBuffer = new StringBuilder();
		rowCache = new TaskNode2[100];
		indexed = false;
		indexKey = new FloatComparator();
		searchKey = new MutableLong(0L);
		structureVersion = -2147483646;
		keyModel = null;

		taskTree = newTaskTree;
		// Tree model events keep structureVersion, the index flag and the refresh timer in step
		// with the data.
		taskTree.addTreeModelListener(new TreeModelChangeListener(this));
		// Run after every cell edit in setValueAt.
		treeRefresher = taskTree.getLock();
	} // end TaskTableModel

	/**
	 * Builds the instance from the first project's task tree service on the first call with create
	 * true; until then, calls with create false return null.
	 */
	public static TaskTableModel getInstance (boolean create) {
		if (instance == null) {
			if (create) {
				TaskTreeModel treeModel = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel,true);
				instance = new TaskTableModel(treeModel);
			}
		}
		return instance;
	} // end getInstance

	public static int getIndexSize () {
		return linkIndex.size();
	}

	public static TaskLink getLink (int index) {
		if (index >= 0 && index < linkIndex.size()) {
			return (TaskLink)linkIndex.get(index);
		}
		return null;
	}

	/**
	 * Sorts the shared link index at most once per invalidation. The comparator's stored maximum
	 * is reset first, and findLinksInRange later widens its search window by getMaxFloat.
	 */
	public final void ensureIndexed () {
		if (! indexed) {
			indexKey.resetMaxFloat();
			linkIndex.sort(indexKey);
			indexed = true;
		}
	} // end ensureIndexed

	/**
	 * Collects into hits each link that passes filter, has both tasks on visible rows, spans rows
	 * that meet topRow..bottomRow, and has a time span that meets startAtMillis..endAtMillis, all
	 * bounds inclusive. The search key and the stop bound are in doubled rows, to match taskIndex,
	 * which is the sum of a link's two rows. hits must hold every match, and a null follows the
	 * last one when room remains.
	 */
	public final void findLinksInRange (long startAtMillis, long endAtMillis, int topRow, int bottomRow, TaskLinkFilter filter, Object[] hits) {
		int hitCount = 0;
		int topIndex = 0, bottomIndex = 0, taskIndex = 0;
		long taskStart = 0, taskFinish = 0;
		TaskLink link;
		if (bottomRow < topRow) {
			int t = topRow;
			topRow = bottomRow;
			bottomRow = t;
		}
		if (endAtMillis < startAtMillis) {
			long t = startAtMillis;
			startAtMillis = endAtMillis;
			endAtMillis = t;
		}

		ensureIndexed();
		int startingAt;
		// Example: topRow 10 and a maximum of 4 give 16; a result at or below topRow is raised to
		// topRow.
		startingAt = (topRow << 1) - indexKey.getMaxFloat();
		if (startingAt <= topRow) {
			startingAt = topRow;
		}
		searchKey.setValue(startingAt);
		int startIndex = linkIndex.binarySearch(searchKey, indexKey);
		// A negative result encodes the insertion point as -(point + 1); decoding it gives the
		// first entry not below the key.
		if (startIndex < 0) {
			startIndex = -(startIndex + 1);
		}

		// The loop stops at the smaller of bottomRow plus the task count and twice bottomRow plus
		// the maximum. For example, bottomRow 20, 100 tasks and a maximum of 4 give 44.
		int stopAt = bottomRow + getTaskCount();
		int stopIndex = (bottomRow << 1) + indexKey.getMaxFloat();
		if (stopIndex < stopAt) {
			stopAt = stopIndex;
		}

		// Stops once the last link with both tasks visible has a row sum above stopAt. Links with
		// a task that has no row set taskIndex to -1, and links the filter rejects leave it
		// unchanged.
		for (int i = startIndex; taskIndex <= stopAt && i < linkIndex.size(); i++) {
			link = (TaskLink)linkIndex.get(i);
			if (filter.isLinkVisible(link)) {
				topIndex = indexOfTask(link.predecessor);
				if (topIndex >= 0) {
					bottomIndex = indexOfTask(link.successor);
					if (bottomIndex >= 0) {
						taskIndex = topIndex + bottomIndex;
						// Orders the two rows so the overlap test does not depend on the link's
						// direction.
						if (bottomIndex < topIndex) {
							int t = topIndex;
							topIndex = bottomIndex;
							bottomIndex = t;
						}
						if (topIndex <= bottomRow && bottomIndex >= topRow) {
							taskStart = link.computeStart();
							taskFinish = link.getEndOffset();
							// Times are ordered the same way, so a link whose end precedes its
							// start is still tested as a span.
							if (taskFinish < taskStart) {
								long t = taskStart;
								taskStart = taskFinish;
								taskFinish = t;
							}
							if (taskStart <= endAtMillis && taskFinish >= startAtMillis) {
								hits[hitCount] = link;
								hitCount++;
							}
						}
					} else {
						taskIndex = -1;
					}
				} else {
					taskIndex = -1;
				}
			}
		}
		// When hits is full no terminator is written, so the caller sees hits.length matches.
		if (hitCount < hits.length) {
			hits[hitCount] = null;
		}
	} // end findLinksInRange

	/**
	 * Empties the shared index from the end, disconnecting each link with false.
	 */
	public static void clearIndex (boolean destroyLink) {
		int k = linkIndex.size();
		for (int i = k-1; i >= 0; --i) {
			TaskLink link = (TaskLink)linkIndex.remove(i);
			if (link != null) {
				link.disconnect(false);
			}
		}
	} // end clearIndex

	/**
	 * Removal keeps the remaining links in order, so indexed stays valid; a link that is not in
	 * the index only prints an error.
	 */
	protected static void removeLinkFromIndex (TaskLink link) {
		if (! linkIndex.remove(link)) {
			System.out.println("ERROR: removeLinkFromIndex: link not found in index");
		}
	} // end removeLinkFromIndex

	/**
	 * While the index is sorted, inserts at the binary search position so indexed stays true;
	 * otherwise appends and leaves sorting to ensureIndexed. null is ignored.
	 */
	protected final void addLinkToIndex (TaskLink link) {
		if (link != null) {
			if (indexed) {
				int position = linkIndex.binarySearch(link, indexKey);
				if (position < 0) {
					position = -(position + 1);
				}
				linkIndex.add(position, link);
			} else {
				linkIndex.add(link);
			}
		}
	} // end addLinkToIndex

	/**
	 * Must run before rows can resolve, because getTaskCount is 0 without a tree. A model mismatch
	 * is only printed and the tree is still adopted; each call adds another expansion tracker.
	 */
	public final void setTree (JTree newTree) {
		if (newTree.getModel() != taskTree) {
			System.out.println("ERROR: Adapter; treeView Model is not the same as model!!");
		}
		tree = newTree;
		tree.addTreeExpansionListener(new TreeExpansionTracker(this));
	} // end setTree

	/**
	 * Example: scheduleRefresh(2) followed by scheduleRefresh(1) within 30 ms leaves timerState at
	 * 2 and fires once.
	 */
	public final void scheduleRefresh (int mode) {
		if (mode > timerState) {
			timerState = mode;
		}
		refreshTimer.restart();
	} // end scheduleRefresh

	public final boolean isDirty () {
		return dirty;
	}

	public final void setDirty (boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public final int getTaskCount () {
		if (tree == null) {
			return 0;
		}
		return tree.getRowCount();
	}

	@Override
	public final int getRowCount () {
		// Fifty blank rows follow the tasks; getTask gives null for them, and setValueAt creates
		// tasks to fill them.
		return getTaskCount() + 50;
	} // end getRowCount

	public final void initColumns () {
		// Labels the duration, span and work columns, keys 600, 500 and 400, with the rule list's
		// current texts.
		String title = RuleListModel.durationLabel();
		columns.setColumnName(600, title);
		title = RuleListModel.spanLabel();
		columns.setColumnName(500, title);
		title = RuleListModel.workLabel();
		columns.setColumnName(400, title);
	} // end initColumns

	@Override
	public final String getColumnName (int col) {
		return columns.getColumnName(col);
	} // end getColumnName

	public final String getColumnHeader (int key) {
		TaskColumns cols = columns;
		ColumnProperties col = cols.getColumn(key);
		if (col == null) {
			// An unknown key gives a visible error text instead of null.
			return "error:col -" + key;
		}
		return col.headerName;
	} // end getColumnHeader

	@Override
	public final Class getColumnClass (int col) {
		return columns.getColumnClass(col);
	} // end getColumnClass

	@Override
	public final int getColumnCount () {
		return columns.columns.size();
	} // end getColumnCount

	public final ColumnProperties getColumn (int key) {
		return columns.getColumn(key);
	} // end getColumn

	@Override
	public final boolean isCellEditable (int rowIndex, int columnIndex) {
		// columnIndex here is a column key such as 600, the same keys that TaskColumns and
		// initColumns use.
		boolean editable = false;
		TaskNode task = (TaskNode)getTask(rowIndex);
		// Blank and id-less rows accept only a name, which is what setValueAt needs to create a
		// task there.
		if (task == null || task.hasNoId()) {
			if (columnIndex == 300) {
				editable = true;
			} else {
				editable = false;
			}
		} // end if
		else {
			switch (columnIndex) {
				case 600:
					editable = task.isLeaf();
					break;
				case 500:
					editable = task.isLeaf();
					break;
				case 400:
					editable = task.isLeaf();
					break;
				case 200:
					editable = false;
					break;
				case 300:
					editable = true;
					break;
				case 1200:
					editable = task.isLeaf();
					break;
				case 1400:
					editable = false;
					break;
				case 700:
					editable = true;
					break;
				case 800:
					editable = true;
					break;
				case 1600:
					editable = false;
					break;
				case 1700:
					editable = false;
					break;
				case 100:
					editable = false;
					break;
				// Column 900 is editable only for tasks with a rank above 0, and column 1100 only
				// for tasks with at least one resource link.
				case 900:
					editable = (task.getRank() > 0);
					break;
				case 1000:
					editable = true;
					break;
				case 1100:
					editable = (task.getResourceLinks().linkCount() > 0);
					break;
				case 350:
					editable = true;
					break;
				case 1300:
					editable = true;
					break;
				case 1500:
					editable = true;
					break;
				default:
					System.out.println("ERROR: TableModelAdapter isCellEditable edit what?");
					System.out.println("ERROR: isCellEditable rowIndex, columnIndex: " + rowIndex + ", " + columnIndex);
					editable = false;
					break;
			}
		}
		return editable;
	} // end isCellEditable

	@Override
	public final Object getValueAt (int rowIndex, int columnIndex) {
		Object objValue = null;
		TaskNode task = (TaskNode)getTask(rowIndex);
		// Blank rows and tasks without an id show empty cells in every column.
		if (task == null || task.hasNoId()) {
			objValue = null;
			return objValue;
		}
		CalendarTreeModel schedules = CalendarTreeModel.getInstance(true);

		switch (columnIndex) {

			case 600:
				ganttCell.ticks = task.getDuration();
				ganttCell.useTicks = true;
				ganttCell.flagged = false;
				// Only leaves get the flag, set from whether duration drives their schedule;
				// non-leaf tasks are never flagged.
				if (task.isLeaf()) {
					ganttCell.flagged = task.isDurationDriven();
				}
				ganttCell.millis = (Long)Preferences.get("Gantt.durationUnits");
				objValue = ganttCell;
				break;
			case 500:
				ganttCell.ticks = task.getSpan();
				ganttCell.useTicks = true;
				ganttCell.flagged = false;
				if (task.isLeaf()) {
					ganttCell.flagged = task.isSpanDriven();
				}
				ganttCell.millis = (Long)Preferences.get("Gantt.spanUnits");
				// Unlike duration units, span and work units pass through workMillisForUnit before
				// use.
				ganttCell.millis = Preferences.workMillisForUnit(ganttCell.millis);
				objValue = ganttCell;
				break;
			case 400:
				ganttCell.ticks = task.getWork();
				ganttCell.useTicks = true;
				ganttCell.flagged = false;
				if (task.isLeaf()) {
					ganttCell.flagged = task.isWorkDriven();
				}
				ganttCell.millis = (Long)Preferences.get("Gantt.workUnits");
				ganttCell.millis = Preferences.workMillisForUnit(ganttCell.millis);
				objValue = ganttCell;
				break;
			case 200:
				objValue = task.getTaskId();
				break;
			case 300:
				objValue = task.getName();
				break;
			case 1400:
				objValue = new Integer(task.getScheduleDriver());
				break;
			case 700:
				dateCells.timestamp = task.getStartDate();
				dateCells.cellType = schedules.getBaseSchedule().getTimeZone();
				dateCells.text = (String)Preferences.get("Gantt.startDateFormat");
				objValue = dateCells;
				break;
			case 800:
				dateCells.timestamp = task.getFinishDate();
				dateCells.cellType = schedules.getBaseSchedule().getTimeZone();
				dateCells.text = (String)Preferences.get("Gantt.finishDateFormat");
				objValue = dateCells;
				break;
			case 1600:
				textBuffer.setLength(0);
				// appendOutlineNumber may return a different builder, which becomes the new
				// buffer; an empty result shows as 0.
				textBuffer = task.appendOutlineNumber(textBuffer);
				if (textBuffer.length() <= 0) {
					objValue = "0";
				} else {
					objValue = textBuffer.toString();
				}
				break;

			case 1700:
				if (task.isConstraintViolated()) {
					objValue = "Error";
				} else {
					objValue = null;
				}
				break;
			case 100:
				objValue = task.getId();
				break;
			case 900:
				objValue = task.getPredecessorNames();
				break;
			case 1000:
				objValue = task.getSuccessorNames();
				break;
			case 1100:
				objValue = task.resourceLinks;
				break;
			case 1300:
				rangeCell.lowest = task.getRank();
				rangeCell.highest = task.getMinRank();
				rangeCell.ceiling = task.getAbsMinRank();
				// count is the root's rank minus one when that is positive, otherwise the task's
				// own rank. For example, root rank 5 gives 4, and root rank 1 gives the task's
				// rank.
				TaskNode root = (TaskNode)taskTree.getRoot();
				if (root == null) {
					rangeCell.count = rangeCell.lowest;
				} else {
					int k = root.getRank() - 1;
					if (k > 0) {
						rangeCell.count = k;
					} else {
						rangeCell.count = rangeCell.lowest;
					}
				}
				objValue = rangeCell;
				break;
			case 350:
				objValue = task.getPriorityCode();
				break;
			case 1500:
				objValue = task.getNotes();
				break;
			case 1200:
				durationCell.setValue(task.getPercentComplete());
				objValue = durationCell;
				break;
			default:
				System.out.println("ERROR, Adapter getValueAt fell through switch: " + columnIndex);
				break;
		}
		return objValue;
	} // end getValueAt

	/**
	 * Writes one cell inside a compound undo edit, then runs treeRefresher, and shows a Constraint
	 * Violation dialog if a predecessor or successor match failed.
	 */
	@Override
	public final void setValueAt (Object objValue, int rowIndex, int columnIndex) {
		boolean success = true;
		CompoundEditManager cem = (CompoundEditManager)JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
		boolean wasEditing = false;
		TaskNode task = (TaskNode)getTask(rowIndex);

		if (task == null) {
			// Only an empty String leaves early; null and other values still go on to create rows.
			if (objValue instanceof String) {
				if (objValue == null || ((String)objValue).length() <= 0) {
					return;
				}
			}
			int attempts = 0;
			TaskTableController controller = (TaskTableController)JXPMain.getFirstProject().getService(ManagerType.TreeTableGUILogic, true);
			// Appends tasks at the end until rowIndex holds one, for at most 51 tries; the first
			// two tries also expand row 0 so new children appear as rows. Example: with 3 visible
			// tasks and rowIndex 5, appends that each add one row end the loop after 3 tries.
			while (task == null && attempts <= 50) {
				if (attempts == 0) {
					wasEditing = cem.beginCompoundEdit();
				}
				controller.insertNodeAt((TaskNode)null, Integer.MAX_VALUE);
				if (attempts < 2) {
					tree.expandRow(0);
				}
				task = (TaskNode)getTask(rowIndex);
				++attempts;
			}
			// If the row never appears, the edit ends and the tasks already appended stay in
			// place.
			if (task == null) {
				cem.endEditIf(wasEditing);
				return;
			}
		}

		switch (columnIndex) {
			case 300:
				if (objValue == null) {
					task.setName((String)null);
				} else {
					task.setName(objValue.toString());
				}
				break;
			case 200:
				task.setTaskId(objValue.toString());
				break;
			case 700:
				// Date columns expect a Date; an unchanged value sets no limit.
				long newStart = ((Date)objValue).getTime();
				if (newStart != task.getStartDate()) {
					task.setStartLimit(newStart);
				}
				break;
			case 800:
				long newFinish = ((Date)objValue).getTime();
				if (newFinish != task.getFinishDate()) {
					task.setFinishLimit(newFinish);
				}
				break;
			case 600:
				long newDuration = 0;
				// A Number is taken as it is; only text is scaled.
				if (objValue instanceof Number) {
					newDuration = ((Number)objValue).longValue();
				} else {
					// Text is read as whole days: "3" gives 3 times TimeUnit.DAY.getMillis(). Text
					// that is not an integer throws NumberFormatException.
					newDuration = Long.parseLong(objValue.toString()) * TimeUnit.DAY.getMillis();
				}
				task.setDuration(newDuration);
				break;
			case 500:
				long newSpan = 0;
				if (objValue instanceof Number) {
					newSpan = ((Number)objValue).longValue();
				} else {
					// Same whole-day reading as for duration.
					newSpan = Long.parseLong(objValue.toString()) * TimeUnit.DAY.getMillis();
				}
				task.setSpan(newSpan);
				break;
			case 400:
				long newWork = 0;
				if (objValue instanceof Number) {
					newWork = ((Number)objValue).longValue();
				} else {
					newWork = Long.parseLong(objValue.toString()) * TimeUnit.DAY.getMillis();
				}
				task.setWork(newWork);
				break;
			case 1400:
				// Values that are not Integer are ignored.
				if (objValue instanceof Integer) {
					task.setScheduleDriver(((Integer)objValue).intValue());
				}
				break;
			case 900:
				if (objValue == null) {
					// A failed match clears success, which brings up the error dialog after the
					// refresh.
					success = task.matchPredecessors((String)null);
				} else {
					success = task.matchPredecessors(objValue.toString());
				}
				break;
			case 1000:
				if (objValue == null) {
					success = task.matchSuccessors((String)null);
				} else {
					success = task.matchSuccessors(objValue.toString());
				}
				break;
			case 1100:
				if (objValue instanceof TaskResourceLinkStore) {
					TaskResourceLinkStore store = (TaskResourceLinkStore)objValue;
					task.getResourceLinks().synchronizeWith(store);
				}
				break;
			case 1200:
				// The cast requires a Number; any other type throws ClassCastException.
				task.setPercentComplete(((Number)objValue).intValue());
				break;
			case 1300:
				int n = ((Number)objValue).intValue();
				task.moveRank(n);
				break;
			case 350:
				if (objValue instanceof PriorityLevel) {
					task.setPriorityCode((PriorityLevel)objValue);
				} else {
					System.out.println("Priority is not priority??");
				}
				break;
			case 1500:
				if (objValue == null) {
					task.setNotes((String)null);
				} else {
					task.setNotes(objValue.toString());
				}
				break;
			default:
				System.out.println("ERROR, TaskTreeNode setValue fell through switch: " + columnIndex);
				break;
		}
		// The edit is closed and treeRefresher run before any dialog opens.
		cem.endEditIf(wasEditing);
		treeRefresher.run();

		if (! success) {
			// Messages gathered in TaskNode are copied out and then cleared, so the next failure
			// reports only its own.
			String[] msg = TaskNode.toTaskArray((String[])null);
			TaskNode.clearTasks();
			ErrorDialog.showMessages(JXPMain.getFirstProject(), msg, "Constraint Violation", 0);
		}
	} // end setValueAt

	/**
	 * Returns -1 for null. A task bound under the current structureVersion answers from its stored
	 * index; otherwise the JTree supplies the row, -1 when the task is not visible, and that
	 * result is bound for the next lookup.
	 */
	@Override
	public final int indexOfTask (TaskNode2 task) {
		int rowIndex;
		if (task == null) {
			rowIndex = -1;
		} else {
			if (task.withinLimit(structureVersion)) {
				rowIndex = task.getIndex();
			} else {
				TreePath path = new TreePath(task.getPath());
				rowIndex = tree.getRowForPath(path);
				if (rowIndex >= rowCache.length) {
					rowCache = (TaskNode2[])ArrayFactory.ensureCapacity(rowCache, rowIndex+30);
				}
				bindNode(task, rowIndex);
			}
		}
		return rowIndex;
	} // end indexOfTask

	@Override
	public final TaskNode2 getTask (int rowIndex) {
		TaskNode2 task;
		// Rows past the last task give null, except row 0 when there are no rows, which resolves
		// to the tree root.
		if (rowIndex >= getTaskCount()) {
			if (rowIndex == 0) {
				task = (TaskNode)taskTree.getRoot();
				bindNode(task, rowIndex);
			} else {
				task = null;
			}
		} else // end if
		{
			if (rowIndex < 0) {
				task = null;
			} else {
				if (rowIndex >= rowCache.length) {
					rowCache = (TaskNode2[])ArrayFactory.ensureCapacity(rowCache, rowIndex+30);
				}
				task = rowCache[rowIndex];
				// An empty or stale slot is refilled from the JTree path for that row.
				if (task == null || ! task.withinLimit(structureVersion)) {
					task = (TaskNode)tree.getPathForRow(rowIndex).getLastPathComponent();
					bindNode(task, rowIndex);
				}
			}
		} // end else
		return task;
	} // end getTask

	/**
	 * Clears the task's old slot first, so a task occupies at most one slot. A position of -1
	 * stores -1 with the current version, so indexOfTask answers -1 without asking the JTree again
	 * until the version changes.
	 */
	private void bindNode (TaskNode2 task, int position) {
		if (task.getIndex() >= 0) {
			rowCache[task.getIndex()] = null;
		}
		task.setIndexAndLimit(position, structureVersion);
		if (position >= 0) {
			rowCache[position] = task;
		}
	} // end bindNode

	/**
	 * Created on the first call and reused afterwards.
	 */
	public final TableModel getKeyTableModel () {
		if (keyModel == null) {
			keyModel = new KeyTableModel(this);
		}
		return keyModel;
	} // end getKeyTableModel

	/**
	 * With allLevels true, collapses the whole subtree in postorder. Children go before their parent
	 * because once the parent is collapsed they have no rows. Row 0, the root, is never collapsed.
	 */
	@Override
	public final void setCollapsed (int rowIndex, boolean allLevels) {
		if (rowIndex < 0 || tree == null) return;

		if (allLevels) {
			TaskNode2 prime = getTask(rowIndex);
			if (prime != null) {
				Enumeration e = prime.postorderEnumeration();
				TaskNode2 subtask;
				int index;
				while (e.hasMoreElements()) {
					subtask = (TaskNode2)e.nextElement();
					// The index > 0 test also skips descendants without a visible row, for which
					// indexOfTask gives -1.
					index = indexOfTask(subtask);
					if (index > 0) { // do not try to collapse root
						tree.collapseRow(index);
					}
				}
			}
		} else {
			if (rowIndex > 0) {
				tree.collapseRow(rowIndex);
			}
		}
	} // end setCollapsed

	@Override
	public final void setExpanded (int rowIndex, boolean allLevels) {
		if (rowIndex < 0 || tree == null) return;

		if (allLevels) {
			TaskNode2 prime = getTask(rowIndex);
			if (prime != null) {
				// Preorder expands each parent before its children, so a child already has a row
				// when it is reached. Each expansion raises structureVersion through the tracker,
				// so indexOfTask asks the JTree afresh.
				Enumeration e = prime.preorderEnumeration();
				TaskNode2 subtask;
				while (e.hasMoreElements()) {
					subtask = (TaskNode2)e.nextElement();
					tree.expandRow(indexOfTask(subtask));
				}
			}
		} else {
			tree.expandRow(rowIndex);
		}
	} // end setExpanded

} // end class TaskTableModel
