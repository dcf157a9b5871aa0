/*
 * Holds one task of a tree-shaped project schedule: its dates, duration, work, span, progress,
 * rank, constraints, dependency links and resource links. Every setter that affects scheduling
 * calls markChanged with a flag number, which records the bit in changeFlags and hands the task to
 * the solver obtained from the task tree model. The solver later calls recalculateDates, which
 * takes those bits and, when recomputation is due, places a leaf task from its predecessor, parent
 * and resource bounds or rolls a parent up from its children. The XML constructor reads a Task
 * element and its nested tasks, and loadLinks must run afterwards to create the links kept in
 * xmlSource. writeToXml produces the same structure, and edits are recorded for undo through
 * UndoableTaskEdit.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A task in the project's task tree.
 *
 * The {@link TaskTreeModel} class manages the collection of tasks. Each {@link TaskNode} keeps:
 *
 * 1) Schedule fields - start date, finish date, duration, work and span. 2) Change flags - edits
 * applied locally are recorded and reported to the {@link ScheduleSolver}. 3) State modification
 * methods 4) Searches - like searchByKey 5) Reconciliation - {@link #recalculateDates(boolean)}
 * resolves the change flags and recomputes the schedule fields. 6) Constraints and Links
 * 7) XML import and export
 */
public final class TaskNode extends TaskNode2 {
	/** Direction of the next pass: forward from the earliest start when true, backward from the late limit otherwise. */
	private boolean alternatePass = true;

	/**
	 * One search object serves every task; each use resets it just before computeFinish or
	 * computeStart and reads resultSearchTime straight after, so nothing in it carries over
	 * between calls.
	 */
	private static SearchState sharedCalc = new SearchState();
	private String taskId = null;

	/** Do not set directly */
	private String taskName = null;

	private PriorityLevel priority = PriorityLevel.MEDIUM;

	/** Do not change directly, use interface */
	private long work = 0;
	/**
	 * Span, duration, work and both dates are in milliseconds; finishDate is kept equal to
	 * startDate plus duration by setStartDate and applyDuration.
	 */
	private long span = 0;
	private long duration = 0;
	private long startDate = 0;
	private long finishDate = 0;

	/** The Constraints element, kept until the links are loaded. */
	public Element xmlSource = null;
	/**
	 * Completion as a fraction from 0 to 1, written only by applyPercentComplete.
	 */
	private float percentFraction = 0;
	/**
	 * A change through setRank or setMinRank marks bit 14, which recalculateDates turns into a
	 * recomputation of the task.
	 */
	private int rank = 0;
	private int minRank = 0;
	private int absMinRank = 0;
	/** 5 = duration driven, 10 = span driven, 15 = work driven */
	private int scheduleDriver = 5;
	private String notes = null;
	/**
	 * Cleared by markChanged and finalizationLimitExceeded and set only by setDirty.
	 */
	private boolean dirty2 = false;
	/**
	 * Raised by one on each recalculateDates call that recomputes the task, and put back to zero
	 * by resetTransientState.
	 */
	private int finalizationCount = 0;
	/**
	 * Created only during the roll-up of a parent task, when a late limit exists and the children
	 * finish before it; dropped again when no late limit remains.
	 */
	private PhantomState phantom;
	/**
	 * searchByKey stores here the task pair or link through which a searched key was reached.
	 */
	public final DependencySelection dependents = new DependencySelection();
	final TaskLinkStore predecessors;
	final TaskResourceLinkStore resourceLinks;
	private ConstraintStore constraints;
	/**
	 * Bits gathered by markChanged between recalculations; recalculateDates copies them into
	 * pendingFlags and then clears them.
	 */
	private final BitFlags16 changeFlags = new BitFlags16();
	/**
	 * The same object is returned by every recalculateDates call, so its contents are overwritten
	 * by the next one.
	 */
	private final BitFlags16 pendingFlags = new BitFlags16();

	/**
	 * Size of the pooled arrays fillLinkValues checks out; it grows to the link count plus five
	 * whenever a task has more links than this.
	 */
	private static int arrayPoolSize = 10;

	/**
	 * The link and constraint stores are built first because setStartDate already calls
	 * markChanged, and the stores keep a reference back to this task.
	 */
	public TaskNode() {
		this.predecessors = new TaskLinkStore(this);
		this.resourceLinks = new TaskResourceLinkStore(this);
		this.constraints = new ConstraintStore(this);
        this.setStartDate(System.currentTimeMillis());
	}

	/**
	 * Create task node using id and duration properties.
	 * 
	 * @param id Node key
	 * @param defaultDurationMs Task duration in milliseconds
	 */
	public TaskNode(Integer id, int defaultDurationMs) {
		// The duration is set before the id and bit 12 is marked after it, because markChanged
		// ignores everything except bit 8 while hasNoId() holds.
		this.predecessors = new TaskLinkStore(this);
		this.resourceLinks = new TaskResourceLinkStore(this);
		this.constraints = new ConstraintStore(this);
        this.setStartDate(System.currentTimeMillis());
		this.setDuration(defaultDurationMs);
		this.setId(id);
		this.markChanged(12);
	}

	/** 
	 * Populate the {@link TaskNode} instance from a Task element.
	 * @param e is an Element read from the project xml definition. 
	 */
	public TaskNode(Element e) {
		// Stores must exist before readFromXml runs, since the Constraints section loads into the
		// constraint store.
		this.predecessors = new TaskLinkStore(this);
		this.resourceLinks = new TaskResourceLinkStore(this);
		this.constraints = new ConstraintStore(this);

		Element state;
		Element taskElement = e;

		if (taskElement != null) {
			// Only a Task element is accepted here; a null element leaves a task with default
			// values.
			if (!taskElement.getName().equals("Task"))
				throw new IllegalArgumentException("Invalid xml Element in for TaskTreeNode");

			this.readFromXml(taskElement);

			// The State child supplies start, duration, work, span, driver, progress and ranks;
			// readFromXml returns at once when the child is missing.
			state = e.getChild("State");

			this.readFromXml(state);
			state = e.getChild("State");
			this.readFromXml(state);

			// The Constraints element is also kept in xmlSource, so that loadLinks can build the
			// links once every task in the file exists.
			state = e.getChild("Constraints");
			this.readFromXml(state);

			// Nested Task elements are built recursively and added as children in document order,
			// giving the same tree that writeToXml writes.
			List children = taskElement.getChildren("Task");

			for (int i = 0; i < children.size(); ++i) {
				Element ele = (Element) children.get(i);

				this.add(new TaskNode(ele));
			}
		}

		this.markChanged(12);
	}

	/**
	 * Each task manages a list of resources used to calculate schedules.
	 * 
	 * @return collection of links between tasks and resources
	 */
	public final TaskResourceLinkStore getResourceLinks() {
		return this.resourceLinks;
	}

	/**
	 * Tasks manage time constraints to help guide schedule calculations.
	 * 
	 * @return time boundary properties for the task
	 */
	public final ConstraintStore getConstraints() {
		return this.constraints;
	}

	public final TaskLinkStore getPredecessors() {
		return this.predecessors;
	}


    //#Task Attributes Methods ***************************************************

	@Override
    public final void setId(Integer key) {
		// The old key is taken before super.setId so that a change between two keys can be
		// recorded for undo; setting the first key records nothing.
		Integer lastKey = this.id;

		super.setId(key);
		Integer newKey = this.id;

		if (lastKey != null && lastKey.equals(newKey) == false) {
			int lastID = lastKey.intValue();

			UndoableTaskEdit.createValueChange(this, "key", lastID, this.id.intValue());
		}

		// A negative key makes sure the task tree model service exists and sets its static dirty
		// flag.
		if (newKey != null && newKey.intValue() < 0) {
			JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
			TaskTreeModel.dirty = true;
		}
	}

	/**
	 * Bit 14 is marked only on an actual change, so writing the same rank again does not wake the
	 * solver.
	 */
	public final void setRank(int r) {
		if (r != this.rank) {
			this.rank = r;
			this.markChanged(14);
		}
	}

	public final int getRank() {
		return this.rank;
	}

	protected final void setMinRank(int r) {
		if (r != this.minRank) {
			this.minRank = r;
			this.markChanged(14);
		}
	}

	public final int getMinRank() {
		return this.minRank;
	}

	protected final void setAbsMinRank(int absMinRank) {
		this.absMinRank = absMinRank;
	}

	public final int getAbsMinRank() {
		return this.absMinRank;
	}

	/**
	 * Moves the task to rank v by finding another leaf task to use as the target and letting the
	 * solver place this task at that task's rank. A positive difference moves later and a negative
	 * one moves earlier. Ranks are captured before the move and recorded for undo afterwards, but
	 * only when captureRanks reported that tracking was on.
	 */
	public final void moveRank(int v) {
		final int diff = v - this.rank;
		if (diff == 0)
			return;

		((TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)).getLock();
		final LinkOptimizer solver = ScheduleSolver.getTaskManager();
		JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);

		// The returned flag decides whether recordRankUndo runs at the end.
		final boolean trackingMode = solver.captureRanks();


		// Example: with rank 3 and v = 5 the difference is 2, so the scan counts later tasks that
		// this task cannot reach. The first leaf found once that count reaches 2 becomes the
		// target; an unreachable parent task adds to the count but is never chosen.
		if (diff > 0) { /* MOVE OUT - REACHING THROUGH TASK TO EXTEND RANK VALUE */
			TaskNode node = null;

			if (solver.enabled) {
				int unlinked = 0;

				/* FIND THE diff-TH LATER TASK THIS ONE DOES NOT DEPEND ON */
				for (int i = solver.findIndexNear(this, this.rank) + 1; i < solver.tasks.size(); ++i) {
					TaskNode other = solver.getTaskAt(i);
					// Each reachability search uses a fresh trail, because the trail remembers
					// visited nodes and would otherwise cut the next search short.
					TravelTrail trail = TrailManager.checkOutTrail();
					// A true result means other can be reached from this task along its parent,
					// child and successor links, so moving past it would put this task behind
					// something that follows it.
					boolean linked = this.searchByKey(other.id, trail, true, true, false, true, true);
					TrailManager.checkInTrail(trail);

					if (!linked) {
						++unlinked;
						if (other.isLeaf() && unlinked >= diff) {
							node = other;
							break;
						}
					}
				}

				/* NONE FOUND - FALL BACK TO THE LAST LEAF TASK */
				if (node == null) {
					// The fallback looks only at the last leaf in the solver's list, and takes it
					// only when its rank is above this task's rank.
					for (int i = solver.tasks.size() - 1; i >= 0; --i) {
						TaskNode other = solver.getTaskAt(i);
						if (other != null && other.isLeaf()) {
							if (other.rank > this.rank)
								node = other;
							break;
						}
					}
				}
			}

			// When the solver is disabled no target is ever searched for, so this path prints the
			// error message and leaves the rank unchanged.
			if(node != null)
				solver.bumpTaskToRank(this, node.rank);
			else
				System.out.println("ERROR; null targetNode for increase of rank?");
			
		} else if (diff < 0) { // MOVE IN - SQUEEZE INTO LOWER RANKED TASK
			// The earlier-move direction mirrors the later one: the search runs from each earlier
			// task toward this one, and the chosen target's start minus one millisecond is passed
			// along with its rank.
			final int steps = -diff;
			TaskNode node = null;

			if (solver.enabled) {
				int unlinked = 0;

				/* FIND THE steps-TH EARLIER TASK THAT DOES NOT DEPEND ON THIS ONE */
				for (int i = solver.findIndexNear(this, this.rank) - 1; i >= 0; --i) {
					TaskNode other = solver.getTaskAt(i);
					TravelTrail trail = TrailManager.checkOutTrail();
					boolean linked = other.searchByKey(this.id, trail, true, true, false, true, true);
					TrailManager.checkInTrail(trail);

					if (!linked) {
						++unlinked;
						if (other.isLeaf() && unlinked >= steps) {
							node = other;
							break;
						}
					}
				}

				/* NONE FOUND - FALL BACK TO THE FIRST LEAF TASK */
				if (node == null) {
					// The fallback looks only at the first leaf in the list, and takes it only
					// when its rank is below this task's rank.
					for (int i = 0; i < solver.tasks.size(); ++i) {
						TaskNode other = solver.getTaskAt(i);
						if (other != null && other.isLeaf()) {
							if (other.rank < this.rank)
								node = other;
							break;
						}
					}
				}
			}

			if(node != null)
				solver.moveTaskToRank(this, node.rank, node.startDate - 1);
			else
				System.out.println("ERROR; null targetNode for decrease of rank");
		}


		/* Re-enable tracking */
		if (trackingMode)
			solver.recordRankUndo();
	}

	public final void setPercentComplete(int percent) {
		int oldValue = this.getPercentComplete();
		// Bit 9 is marked before the value is applied, and the undo entry carries the old and new
		// integer percentages.
		this.markChanged(9);
		this.applyPercentComplete(percent);
		UndoableTaskEdit.createValueChange(this, "percentComplete", oldValue,
				this.getPercentComplete());
	}

	/**
	 * Values outside 0 to 100 are ignored without notice. A value within 0.009 of the stored
	 * fraction is also ignored, so setting 50 while 0.5 is stored marks nothing. Only an actual
	 * store marks bit 10.
	 */
	private void applyPercentComplete(int percent) {
		if(percent < 0 || percent > 100)
			return;
		
		float v = percent;

        // normalize to fraction
		float fraction = v / 100;

		if(Math.abs(this.percentFraction - fraction) <= 0.009)
			return;
		
		// 100 stores 1.0, while 50 stores 0.5.
		if(percent < 100)
			this.percentFraction = fraction;
		else
			this.percentFraction = 1;
		
		this.markChanged(10);
	}

	public final int getPercentComplete() {
		// The cast truncates rather than rounds the product.
		return (int) (this.percentFraction * 100);
	}

	public final float getPercentFraction() {
		return this.percentFraction;
	}

	@Override
	public final String toString() {
		return this.taskName;
	}

	public final String describeTask() {
		return "Task Key: " + this.id + " Rank: " + this.rank;
	}

	public final void setName(String string) {
		if (this.hasNoId() == false)
			UndoableTaskEdit.createUpdateEdit(this, "name", this.taskName, string);

		// The tree model is told about the new name after it is stored, so whatever reads the node
		// sees the new text.
		this.taskName = string;
		((TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true)).nodeChanged(this);
	}

	public final String getName() {
		return this.taskName;
	}

    //#Constraint Methods ***************************************************

	public final void addConstraint(LinkType type) {
		this.constraints.remove(type);
	}

	public final void readConstraints(Element e) {
		this.constraints.addOrUpdate(e);
	}

	public final void loadConstraints(Element e) {
		this.constraints.addOrUpdate(e);
	}

	/**
	 * The four constraint getters read the time of one constraint type (SB, FB, SA or FA) from the
	 * store, and each matching setter writes through the store and marks bit 0.
	 */
	public final long getStartBoundary() {
		return this.constraints.timeOf(LinkType.SB);
	}

	public final void setStartBoundary(long time) {
		this.constraints.setStartBefore(time);
		this.markChanged(0);
	}

	public final long getFinishBoundary() {
		return this.constraints.timeOf(LinkType.FB);
	}

	public final void setFinishBoundary(long time) {
		this.constraints.setFinishBefore(time);
		this.markChanged(0);
	}

	public final long getStartLimit() {
		return this.constraints.timeOf(LinkType.SA);
	}

	public final void setStartLimit(long time) {
		this.constraints.setStartAfter(time);
		this.markChanged(0);
	}

	public final long getFinishLimit() {
		return this.constraints.timeOf(LinkType.FA);
	}

	public final void setFinishLimit(long time) {
		this.constraints.setFinishAfter(time);
		this.markChanged(0);
	}

	/**
	 * Reads the store's constraint list directly; an empty list means no constraint was loaded or
	 * set.
	 */
	public final boolean hasConstraints() {
		if (this.constraints.constraints.size() > 0)
			return true;

		return false;
	}

	/** Start date for the task. */
	public final long getStartDate() {
		return startDate;
	}

	/** Set start date for the task. Changes smaller than
	 * TaskResourceLinkStore.TIME_STEP are ignored unless the task is duration driven. */
	private void setStartDate(long date) {
		long dif = Math.abs(date - this.startDate);
		
		if (dif >= TaskResourceLinkStore.TIME_STEP) {
			this.markChanged(11);
			this.startDate = date;
			this.finishDate = this.startDate + duration;
			return;
		}

		if ((this.isDurationDriven()) && dif > 0) {
			this.markChanged(11);
			this.startDate = date;
			this.finishDate = this.startDate + duration;
			return;
		}
	}


	public final long getFinishDate() {
		return finishDate;
	}

	public final boolean setDuration(long l) {
		// The old state is taken while the previous driver is still in force, so undo restores
		// that driver's value; the new state is taken after the driver switches to 5.
		Element old = this.buildState(true);

		if (this.applyDuration(l) == false)
			return false;

		// An explicit duration makes the task duration driven, and recalculateDates then keeps
		// this duration and derives work and span from it.
		this.setScheduleDriver(5);

		CompoundEditManager undo = (CompoundEditManager) JXPMain.getFirstProject().getService(
				ManagerType.UndoCentral, true);

		if (old != null && undo.enabled == true && this.hasNoId() == false) {
			Element neu = this.buildState(false);

			Element editElement = UndoableTaskEdit.buildEditElement(this, "update", old, neu);
			UndoableTaskEdit edit = new UndoableTaskEdit(editElement);

			undo.addUndoableEdit(edit);
		}

		// Bits 5 and 11 are marked even when applyDuration already marked 11 itself; a bit that is
		// already set is not reported again.
		this.markChanged(5);
		this.markChanged(11);
		return true;
	}

	private boolean applyDuration(long l) {
        // Negative input becomes zero, so setDuration(-10) on a task with duration 0 leaves it
        // unchanged and returns false.
        l = Math.max(0, l);

        long dif = Math.abs(l - duration);
		
		if (dif > 0 || duration < 0) {
			this.duration = l;
			this.finishDate = this.startDate + this.duration;
		} else {
			return false;
		}

        // Bit 11 is marked here only for a change of at least one TIME_STEP; smaller changes still
        // update duration and finish.
        if(dif >= TaskResourceLinkStore.TIME_STEP || duration < 0)
			this.markChanged(11);

		return true;
	}

	/**
	 * Duration of task expressed in milliseconds
	 */
	public final long getDuration() {
		return this.duration;
	}

	public final boolean setWork(long newWork) {
		// Same pattern as setDuration: take the undo state before the change, switch the driver to
		// 15, then record the new state when undo is enabled and the task has an id.
		Element old = this.buildState(true);

		if (this.work != newWork) {
			this.assignWork(newWork);
			// Bits 12 and 6 are marked; bit 12 alone makes recalculateDates recompute the task.
			this.markChanged(12);
			this.markChanged(6);
			this.setScheduleDriver(15);

			CompoundEditManager undo = (CompoundEditManager) JXPMain.getFirstProject().getService(
					ManagerType.UndoCentral, true);

			if (old != null && undo.enabled == true && this.hasNoId() == false) {
				Element neu = this.buildState(false);

				Element editElement = UndoableTaskEdit.buildEditElement(this, "update", old, neu);
				UndoableTaskEdit edit = new UndoableTaskEdit(editElement);

				undo.addUndoableEdit(edit);
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Clamps negative work to zero; recalculateDates and readFromXml use this to set work without
	 * marking bits or recording undo.
	 */
	private void assignWork(long l) {
		this.work = Math.max(0, l);
	}

	/**
	 * Work in milliseconds
	 */
	public final long getWork() {
		return this.work;
	}

	public final boolean setSpan(long l) {
		// Mirrors setWork with driver 10, so span becomes the fixed value and work is derived from
		// it.
		Element old = this.buildState(true);

		if (this.span != l) {
			this.assignSpan(l);
			this.markChanged(12);
			this.markChanged(6);
			this.setScheduleDriver(10);

			CompoundEditManager undo = (CompoundEditManager) JXPMain.getFirstProject().getService(
					ManagerType.UndoCentral, true);

			if (old != null && undo.enabled == true && this.hasNoId() == false) {
				Element neu = this.buildState(false);

				Element editElement = UndoableTaskEdit.buildEditElement(this, "update", old, neu);
				UndoableTaskEdit edit = new UndoableTaskEdit(editElement);

				undo.addUndoableEdit(edit);
			}
		} else {
			return false;
		}

		return true;
	}

	private void assignSpan(long l) {
		this.span = Math.max(0, l);
	}

	// SPAN IN MILLISECONDS
	public final long getSpan() {
		return this.span;
	}

	/**
	 * This method produces a copy of a relevant-scheduling state.
	 */
	public final Element buildState(boolean old) {
		Element e = null;

		int d = this.scheduleDriver;

		switch (d) {
		case 5:
			long duration = this.duration;

			if (old)
				e = BaseEdit.createUndoElement("duration", Long.toString(duration));
			else
				e = BaseEdit.createRedoElement("duration", Long.toString(duration));
			break;

		case 10:
			long span = this.span;

			if (old)
				e = BaseEdit.createUndoElement("span", Long.toString(span));
			else
				e = BaseEdit.createRedoElement("span", Long.toString(span));
			break;

		case 15:
			long work = this.work;

			if (old)
				e = BaseEdit.createUndoElement("work", Long.toString(work));
			else
				e = BaseEdit.createRedoElement("work", Long.toString(work));

			break;
		}

		e.setAttribute("scheduleDriver", Integer.toString(d));

		return e;
	}

	public final boolean isWorkDriven() {
		if (this.scheduleDriver == 15)
			return true;

		return false;
	}

	public final boolean isSpanDriven() {
		if (this.scheduleDriver == 10)
			return true;

		return false;
	}

	public final boolean isDurationDriven() {
		if (this.scheduleDriver == 5)
			return true;

		return false;
	}

	public final int getScheduleDriver() {
		return this.scheduleDriver;
	}

	public final void setScheduleDriver(int driver) {
		// Any value other than 5, 10 or 15 is printed and ignored; a real change marks bits 12 and
		// 7.
		if (driver != this.scheduleDriver) {
			int old = this.scheduleDriver;

			switch (driver) {
			case 5:
			case 10:
			case 15:
				break;

			default:
				System.out
						.println("Invalid attempt to set scheduling driver: "
								+ driver);
				return;
			}

			this.scheduleDriver = driver;
			this.markChanged(12);
			this.markChanged(7);
		}
	}

	public final void setTaskId(String id) {
		this.taskId = id;
	}

	public final String getTaskId() {
		return this.taskId;
	}

	public final void setNotes(String notes) {
		// Undo is recorded only once the task has an id, as in setName.
		if (this.hasNoId() == false)
			UndoableTaskEdit.createUpdateEdit(this, "notes", this.notes, notes);

		this.notes = notes;
	}

	public final String getNotes() {
		return this.notes;
	}

	/**
	 * Recurses up to the root, which empties the buffer (or creates one), and each level then
	 * appends its 1-based position among its siblings. The second child of the third child of the
	 * root gives "3.2". The root adds no number of its own, so a buffer passed in has its earlier
	 * contents discarded.
	 */
	public final StringBuilder appendOutlineNumber(StringBuilder buffer) {
		TaskNode parent = (TaskNode) this.getParent();

		if (parent == null) {
			if (buffer == null)
				buffer = new StringBuilder();
			else
				buffer.setLength(0);

		} else {
			int rank = parent.getIndex(this) + 1;

			buffer = parent.appendOutlineNumber(buffer);

			if (buffer.length() > 0)
				buffer.append("." + Integer.toString(rank));
			else
				buffer.append(Integer.toString(rank));
		}

		return buffer;
	}

	public final boolean isConstraintViolated() {
		this.getFinishBoundary();

        // A task counts as violating its constraints when it finishes after its finish boundary or
        // starts after its start boundary.
        if (this.finishDate > this.getFinishBoundary())
			return true;

		if (this.startDate > this.getStartBoundary())
			return true;

		return false;
	}

	public final void setPriorityCode(PriorityLevel priority) {
		// A null priority is ignored; undo is recorded only for a real change on a task with an
		// id.
		if (priority != null) {
			if (this.hasNoId() == false && this.priority != priority) {
				int rank = this.priority.getPriority();
				UndoableTaskEdit.createValueChange(this, "priorityCode", rank, priority.getPriority());
			}

			this.priority = priority;
		}
	}

	public final PriorityLevel getPriorityCode() {
		return this.priority;
	}

	public final boolean matchPredecessors(String str) {
		// The shared cachedTasks list is cleared before parsing, since editLinksUsingString fills
		// it with the tasks it names.
		TaskTreeModel.cachedTasks.clear();

		CompoundEditManager manager = (CompoundEditManager) JXPMain
				.getFirstProject().getService(ManagerType.UndoCentral, true);

		// All link edits made from the string are grouped into one compound edit; endEditIf
		// receives the flag beginCompoundEdit returned, so a compound edit that was already open
		// is left open.
		boolean compoundMode = manager.beginCompoundEdit();

		boolean trackingMode = ScheduleSolver.getTaskManager().captureRanks();

		// Direction 0 edits predecessor links; matchSuccessors runs the same steps with direction
		// 1.
		boolean ok = this.predecessors.editLinksUsingString(str,
				0, TaskTreeModel.cachedTasks);

		if (trackingMode)
			ScheduleSolver.getTaskManager().recordRankUndo();

		manager.endEditIf(compoundMode);

		return ok;
	}

	public final String getPredecessorNames() {
		return this.buildLinkNames(0);
	}

	public final boolean matchSuccessors(String str) {
		TaskTreeModel.cachedTasks.clear();
		CompoundEditManager manager = (CompoundEditManager) JXPMain
				.getFirstProject().getService(ManagerType.UndoCentral, true);
		boolean compoundMode = manager.beginCompoundEdit();
		boolean trackingMode = ScheduleSolver.getTaskManager().captureRanks();
		boolean ok = this.predecessors.editLinksUsingString(str,
				1, TaskTreeModel.cachedTasks);
		if (trackingMode)
			ScheduleSolver.getTaskManager().recordRankUndo();
		manager.endEditIf(compoundMode);

		return ok;
	}

	public final String getSuccessorNames() {
		return this.buildLinkNames(1);
	}

	/**
	 * Finds leaf tasks that share a resource with this task, rank at or after it, and overlap its
	 * time span. For each such rival, from the last found to the first, it asks how late the
	 * rival's resources become free. The first rival pushed past its own start gives the result:
	 * the push as a percentage of the rival's duration, at least 1. For example, a push of 2 hours
	 * on an 8-hour rival returns 25.
	 */
	public final int computeSlack() {
		TaskNode node = null;

		ArrayList rivals = null;

		for (int i = 0; i < this.resourceLinks.linkCount(); ++i) {
			TaskResourceLink a = this.resourceLinks.getLink(i);
			if (a == null)
				continue;

			Resource r = a.resource;

			if (r == null)
				continue;

			for (int n = 0, ae = r.getAssignmentCount(); n < ae; ++n) {
				TaskResourceLink b = r.getAssignment(n);
				node = b.task;

				if (node == null || node == this)
					continue;

				if (node.isLeaf() == false)
					continue;

				/* Only tasks ranked at or above this one count as rivals */
				if (this.rank > node.rank)
					continue;

				boolean collision = false;

				// The overlap test is strict, so a rival that starts exactly when this task
				// finishes does not count.
				if (node != null)
					if (this.startDate < node.finishDate)
						if (node.startDate < this.finishDate)
							collision = true;

				if (collision) {
					if (rivals == null)
						rivals = new ArrayList();

					if (rivals.contains(node) == false)
						rivals.add(node);
				}
			}
		}

		/* Report the first rival whose start is pushed back by the shared resources */
		if (rivals != null) {
			for (int i = rivals.size() - 1; i >= 0; --i) {
				node = (TaskNode) rivals.get(i);

				// The rank is lowered by one while the rival's resource time is read and then
				// restored; each of the two setRank calls marks bit 14.
				this.setRank(this.rank - 1);
				long resourceTime = node.resourceLinks
						.getResourceAvailableTime();
				this.setRank(this.rank + 1);

				if (resourceTime > node.startDate) {

					// A rival with zero duration cannot give a percentage, so this large constant
					// is returned instead.
					int value = 999999999;

					if (node.duration > 0)
						value = (int) ((resourceTime - node.startDate) * 100 / node.duration);

					return Math.max(1, value);
				}
			}
		}

		return 0;
	}

	public final int getPredecessorCount() {
		return this.predecessors.getPredecessorCount();
	}

	public final Resource getResourceAssignment(int r) {
		return this.resourceLinks.getLinkedResource(r);
	}

	/** Fills the array with this task's predecessor (0) or successor (1) links, null terminated. */
	public final Object[] fillLinkValues(int direction, Object[] array) {
		int size = 0;

		switch (direction) {
		case 0:
			size = this.predecessors.getPredecessorCount();
			break;

		case 1:
			size = this.predecessors.getSuccessorCount();
			break;

		default:
			size = 0;
			break;
		}

		if (size > 0) {
			// Example: with a pool size of 10, a task with 12 links raises the pool size to 17
			// before checking out a new array.
			if (size > arrayPoolSize)
				arrayPoolSize = size + 5;

			// An array the caller passes in is reused only if it can hold every link; otherwise a
			// pooled array replaces it.
			if (array == null || array.length < size)
				array = ArrayFactory.checkOut(arrayPoolSize);

			if (direction == 0)
				array = this.predecessors.toPredecessorArray(array);
			else if (direction == 1)
				array = this.predecessors.toSuccessorArray(array);
		} else {
			// With no links, the first slot is set to null so loops stop at once; a null array is
			// returned as null.
			if (array != null)
				array[0] = null;
		}

		return array;
	}

	/**
	 * Clears the finalization count and the phantom search state, but keeps the phantom's values
	 * and its bracket bounds.
	 */
	protected final void resetTransientState() {
		this.finalizationCount = 0;

		if (this.phantom != null) {
			this.phantom.attempts = 0;
			this.phantom.retries = 0;
			this.phantom.wasChanged = false;
			this.phantom.hasPhantom = false;
			this.phantom.calculated = false;
			this.phantom.locked = false;
		}
	}

	/**
	 * Deletes depth first: children are removed from the last to the first, so the indices of
	 * those not yet removed stay valid. Each child's links, resources and undo record are handled
	 * before the parent's. A task with no parent is not deleted; the message is skipped when bit 8
	 * shows that a delete was already requested.
	 */
	public final void delete() {
		TaskNode parent = (TaskNode) this.getParent();
		TaskNode node;

		if (parent == null) {
			/* This could mean it was already delete'd, but not necessarily */
			if (this.changeFlags.getBit(8) == false)
				System.out
						.println("ERROR: Attempt do delete a task with no parent!!");
			return;
		}

		// The parent is marked with bit 2 and this task with bit 8 before anything is removed,
		// while both are still connected to the solver.
		parent.markChanged(2);
		this.markChanged(8);

		for (int i = this.getChildCount() - 1; i >= 0; --i) {
			node = (TaskNode) this.getChildAt(i);

			node.delete();
		}

		this.predecessors.removeAllLinks();
		this.resourceLinks.resetLinks();
		UndoableTaskEdit.createDelete(this);
		((TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true))
				.removeNodeFromParent(this);
	}

	protected final void setFinalizationCount(int count) {
		this.finalizationCount = count;
	}

	protected final int getFinalizationCount() {
		return this.finalizationCount;
	}

	/**
	 * Clears every pending bit, so the task is dropped from further processing with its current
	 * dates.
	 */
	protected final void finalizationLimitExceeded() {
		System.out.println("ENTRY : maximumFinalizationCountExceeded for task: "
				+ this.id);
		this.changeFlags.bits = 0;
		this.dirty2 = false;
	}

	/**
	 * Takes the gathered bits and decides whether to recompute. Bit 8 deletes the task and
	 * suppresses recomputation. Otherwise bit 1 is dropped, and bit 12 is added when any finalize
	 * type, bit 3, bit 14 or bit 13 is present. With bit 12, a leaf is placed between its earliest
	 * start and its late limit according to its driver, and a parent is rolled up from its
	 * children. The returned flags are the shared pendingFlags object.
	 */
	protected final BitFlags16 recalculateDates(boolean tri) {
		this.changeFlags.copyTo(this.pendingFlags);

		if (this.pendingFlags.getBit(8)) {
			this.delete();

			this.changeFlags.bits = 0;
			this.pendingFlags.clearBit(12);
		} else {
			// changeFlags is cleared before any date changes so that bits marked during this
			// recalculation start a new set rather than being lost.
			this.changeFlags.bits = 0;
			this.pendingFlags.clearBit(1);

			if (this.pendingFlags.getBit(12) == false) {
				if (ScheduleSolver.finalizeTypes
						.intersects(this.pendingFlags)) {
					this.pendingFlags.setBit(12);
				} else if (this.pendingFlags.getBit(3)) {
					this.pendingFlags.setBit(12);
				} else if (this.pendingFlags.getBit(14)) {
					this.pendingFlags.setBit(12);
				} else if (this.pendingFlags.getBit(13)) {
					this.pendingFlags.setBit(12);
				}
			}
		}

		if (this.pendingFlags.getBit(12)) {

			this.finalizationCount += 1;

			if (this.isLeaf()) {
				// a is the earliest start allowed by predecessors, ancestors and resources; b is
				// the late limit from SF and FF links and the finish-after constraint.
				long a = this.computeStart(true, false, tri);
				long b = this.computeLateLimit();

				// Up to two passes, alternating between forward from a and backward from b.
				// Example: with a = 0 and b = 10h, a forward pass ending at 6h leaves 4h spare,
				// more than one step, so the next pass works back from 10h. If that lands the
				// start at 4h, which is not before a, the task runs from 4h to 10h. If both passes
				// switch direction, the dates stay as they were for this call.
				if (this.isWorkDriven()) {		

					for (int n = 0; n < 2; ++n) {
						if (this.alternatePass) { // MULTIPLE PASS TO OPTIMIZE - 
							// WHERE POSSIBLE 
							sharedCalc.reset(a, this.work, true, this.isLeaf());
							this.resourceLinks.computeFinish(sharedCalc);

							// A forward result ending at or within one TIME_STEP of b is accepted;
							// otherwise the next pass tries to pull the task back to b.
							long diff = b - sharedCalc.resultSearchTime;

							if (b > sharedCalc.resultSearchTime
									&& diff > TaskResourceLinkStore.TIME_STEP) {
								this.alternatePass = false;
							} else {
								long d = sharedCalc.resultSearchTime - a;
								this.applyDuration(d);
								this.setStartDate(a);
								this.assignSpan(this.resourceLinks
										.backwardWorkTime(this.startDate,
												this.finishDate, this.isLeaf()));
								break;
							}
						} else {

							// A backward pass only makes sense when the late limit lies after the
							// earliest start; otherwise the direction flips back to forward.
							if (b > a) {
								sharedCalc.reset(b, this.work, false, this
										.isLeaf());
								this.resourceLinks.computeFinish(sharedCalc);

								long diff = a - sharedCalc.resultSearchTime;

								// A backward result starting more than one step before a is
								// rejected, because the task may not start before its earliest
								// start.
								if (sharedCalc.resultSearchTime < a
										&& diff > TaskResourceLinkStore.TIME_STEP) {
									this.alternatePass = true;
								} else {

									this.applyDuration(b
											- sharedCalc.resultSearchTime);
									this.setStartDate(sharedCalc.resultSearchTime);
									this.assignSpan(this.resourceLinks
											.backwardWorkTime(this.startDate,
													this.finishDate, this
															.isLeaf()));
									break;
								}
							} else {
								this.alternatePass = true;
							}
						}
					}
				} else if (this.isSpanDriven()) {
		
					// Same two-pass search as the work-driven branch, but it searches for the
					// fixed span with computeStart and derives work from the resulting interval.
					for (int n = 0; n < 2; ++n) {
						if (this.alternatePass) { // MULTIPLE PASS TO OPTIMIZE -
							// WHERE POSSIBLE
							sharedCalc.reset(a, this.span, true, this.isLeaf());
							this.resourceLinks.computeStart(sharedCalc);

							long diff = b - sharedCalc.resultSearchTime;

							if (b <= sharedCalc.resultSearchTime
									|| diff <= TaskResourceLinkStore.TIME_STEP) {							

								long d = sharedCalc.resultSearchTime - a;
								this.applyDuration(d);
								this.setStartDate(a);
								this.assignWork(this.resourceLinks
										.forwardWorkTime(this.startDate,
												this.finishDate, this.isLeaf()));
								break;
							}

							this.alternatePass = false;
						} else {

							if (b > a) {
								sharedCalc.reset(b, this.span, false, this
										.isLeaf());
								this.resourceLinks.computeStart(sharedCalc);

								long diff = a - sharedCalc.resultSearchTime;

								if (sharedCalc.resultSearchTime < a
										&& diff > TaskResourceLinkStore.TIME_STEP) {

									this.alternatePass = true;
								} else {

									this.applyDuration(b	- sharedCalc.resultSearchTime);
									this.setStartDate(sharedCalc.resultSearchTime);
									this.assignWork(this.resourceLinks.forwardWorkTime(this.startDate, this.finishDate,
											this.isLeaf()));
									break;
								}
							} else {
								this.alternatePass = true;
							}
						}
					}
				} else { /* DURATION BASED ALLOCATION OF WORK AND SPAN */
		
					// Example: with a = 8, duration 4 and b = 20, the task starts at 16 and
					// finishes at 20; when a plus the duration does not fit before b, it starts at
					// a.
					if(a + this.duration < b){ // CHECK TO SEE IF BACK PULL FITS
						this.setStartDate(b - this.duration);
					} else {
						this.setStartDate(a);
					}

					// Work is measured forward and span backward over the chosen interval, so both
					// follow the duration rather than driving it.
					this.assignWork(this.resourceLinks.forwardWorkTime(this.startDate, this.finishDate,
							this.isLeaf()));
					this.assignSpan(this.resourceLinks.backwardWorkTime(this.startDate, this.finishDate,
							this.isLeaf()));
				}
			} else { /* NON LEAF TASK ROLL UP */
				// Parent roll-up: the interval runs from the earliest child start to the latest
				// child finish, work and span are sums, and progress is weighted by work. Children
				// with no id are skipped. Example: children with work 10 at 0.5 and work 30 at 1.0
				// give 35 of 40, which is 87 percent.
				boolean hasValidChild = false;
				long intervalStart = Long.MAX_VALUE;
				long intervalFinish = Long.MIN_VALUE;

				// Work and span are assigned directly, without marks, because they are fully
				// rebuilt from the children below.
				this.work = 0;
				this.span = 0;
				long percent = 0;

				for (int i = this.getChildCount() - 1; i >= 0; --i) {
					TaskNode node = (TaskNode) this.getChildAt(i);
					if (node.hasNoId()) {
						continue;
					}

					hasValidChild = true;

					intervalStart = Math.min(intervalStart, node.startDate);
					intervalFinish = Math.max(intervalFinish, node.finishDate);

					this.work += node.work;
					this.span += node.span;
					percent += node.work * node.percentFraction;
				}

				if (hasValidChild) {		

					this.setStartDate(intervalStart);

					// The duration is set after the start so that the finish, derived from both,
					// equals the latest child finish.
					this.applyDuration(intervalFinish - intervalStart); 

					// A parent with no work gets 0 percent, which also avoids dividing by zero.
					if (this.work <= 0) {
						this.applyPercentComplete(0);
					} else {
						this.applyPercentComplete((int) ((float) percent / this.work * 100));
					}

					long lateLimit = this.computeLateLimit();

					// Long.MIN_VALUE means no late limit applies, so any phantom is dropped and
					// bit 13 is marked.
					if (lateLimit == Long.MIN_VALUE) {
						if (this.phantom != null) {
							this.phantom = null;
							this.markChanged(13);
						}
					} else if (this.phantom == null && intervalFinish < lateLimit) {
						this.phantom = new PhantomState();
					}

					// The phantom value is a start bound that computePredecessorBound applies in
					// dynamic mode, and children pick it up through their parent's
					// computeSuccessorBound(true). Moving it shifts the children and therefore the
					// rolled-up finish. The search keeps lastInvalidPhantom, a value whose finish
					// came too early, and lastValidPhantom, one that reached the late limit, and
					// narrows the gap between them.
					if (this.phantom != null) {

						long phantomValue = this.computeStart(true, false, tri);
						
						PhantomState p = this.phantom;

						long constrainedStart = phantomValue;

						// A negative difference means the children finish before the late limit.
						long constraintDifference = intervalFinish - lateLimit;
						long rollUpRange = intervalFinish - intervalStart;

						/* Reset */
						p.retries = 0;
						p.hasPhantom = false;

						/* Constrained start already reaches the late limit */
						if (constrainedStart >= lateLimit && p.phantomValue <= constrainedStart) {
							p.hasPhantom = true;
						} else {
							// The search window is two TIME_STEPs; gaps smaller than this count as
							// settled.
							int searchWindow = TaskResourceLinkStore.TIME_STEP << 1;

							// Example: a roll-up range R shorter than the window places the
							// phantom at the late limit minus R/2 in a single jump.
							if (rollUpRange < searchWindow) {
								/*
								 * Sparse rollup range - small correction will be
								 * sufficient
								 */
								p.retries = p.updatePhantom(lateLimit - rollUpRange / 2, searchWindow);
								p.wasChanged = true;
								p.calculated = true;
							} else {

								// A new bracket is set when the search is not locked and either
								// the mismatch exceeds the whole roll-up range or no previous
								// start is known. Example: start 100, finish 150 and late limit
								// 300 give a difference of -150 and a range of 50, so the centre
								// is 250 and lastValidPhantom becomes 300.
								boolean needsReset = p.locked == false
										&& (Math.abs(constraintDifference) > rollUpRange || p.previousConstrainedStart == Long.MIN_VALUE);

								if (needsReset) {
									long oldIntervalDifference = intervalStart - constraintDifference;

									p.lastInvalidPhantom = Math.max(constrainedStart, oldIntervalDifference - rollUpRange);
									p.lastValidPhantom = Math.min(lateLimit, oldIntervalDifference + rollUpRange);

									p.retries = p.updatePhantom(oldIntervalDifference, searchWindow);
									p.locked = true;
									p.attempts = 0;

									p.previousConstrainedStart = constrainedStart;
								} else {
						
									// When the constrained start has moved since the last call,
									// the matching end of the bracket moves by the same amount,
									// clamped to the late limit or to the constrained start.
									if (p.previousConstrainedStart != Long.MIN_VALUE) {
										long delta = constrainedStart	- p.previousConstrainedStart;

										if (delta > 0) {
											p.lastValidPhantom += delta;
											p.lastValidPhantom = Math.min(p.lastValidPhantom, lateLimit);

										} else {
											p.lastInvalidPhantom += delta;
											p.lastInvalidPhantom = Math	.max(p.lastInvalidPhantom, constrainedStart);
										}
									}

									p.previousConstrainedStart = constrainedStart;

									// The current phantom is classed by result: still finishing
									// early makes it the new invalid end, while reaching the limit
									// makes it the new valid end.
									if (constraintDifference < 0) {
										p.calculated = false;
										p.wasChanged = true;
										p.lastInvalidPhantom = p.phantomValue;
									} else {
										p.calculated = true;
										p.lastValidPhantom = p.phantomValue;
									}

									if (p.calculated && p.phantomValue <= constrainedStart) {
										p.hasPhantom = true;

									} else {

										// Once the bracket is narrower than the window after an
										// upward attempt, the current phantom is kept.
										long distBetweenInvalidAndValid = p.lastValidPhantom - p.lastInvalidPhantom;

										if (distBetweenInvalidAndValid >= 0
												&& distBetweenInvalidAndValid < searchWindow && p.wasChanged && p.calculated && p.attempts > 0) {
											/* Close enough - keep the current phantom */
										} else if (p.calculated) {
											// Downward steps count attempts below zero. The step
											// is three quarters of the mismatch, or half a window
											// when the mismatch is small. From 0 to -3 attempts
											// the search halves the distance toward the invalid
											// end. At -4 and -5 it steps but stays above that end,
											// and after that it jumps to it.
											if (p.attempts > 0)
												p.attempts = 0;

											long v1 = p.phantomValue;

											if (constraintDifference > searchWindow)
												v1 -= (constraintDifference / 4 * 3);
											else
												v1 -= searchWindow / 2;

											if (p.attempts >= -5 && p.phantomValue > p.lastInvalidPhantom) {
												if (p.attempts < -3) {
													if (p.lastInvalidPhantom < p.phantomValue)
														v1 = Math.max(v1, p.lastInvalidPhantom);

													p.retries = p.updatePhantom(v1, searchWindow);
												} else {
													if (p.lastInvalidPhantom < p.phantomValue)
														p.retries = p.updatePhantom(
																p.lastInvalidPhantom
																		+ Math.abs(p.phantomValue	- p.lastInvalidPhantom)
																		/ 2, searchWindow);
													else
														p.retries = p.updatePhantom(v1, searchWindow);
												}
											} else {
												if (p.lastInvalidPhantom < p.phantomValue)
													v1 = Math.min(v1, p.lastInvalidPhantom);

												p.retries = p.updatePhantom(
														v1, searchWindow);
											}

											p.attempts -= 1;
										} else {
											// Upward steps mirror the downward ones, with attempts
											// counting above zero. From 0 to 3 the search halves
											// toward the valid end, at 4 and 5 it steps but stays
											// below it, and after that it moves to at least the
											// valid end.
											long v1 = Math.abs(constraintDifference);

											if (p.attempts < 0) {
												p.attempts = 0;
											}

											long v2 = p.phantomValue;

											if (v1 > searchWindow)
												v2 += (v1 / 4 * 3);
											else
												v2 += searchWindow / 2;

											if (p.attempts <= 5 && p.phantomValue < p.lastValidPhantom) {
												if (p.attempts > 3) {
													if (p.lastValidPhantom > p.phantomValue)
														v2 = Math.min(v2, p.lastValidPhantom);

													p.retries = p.updatePhantom(v2, searchWindow);
												} else {
													if (p.lastValidPhantom > p.phantomValue)
														p.retries = p.updatePhantom(
																p.lastValidPhantom
																		- Math.abs(p.phantomValue	- p.lastValidPhantom)
																		/ 2, searchWindow);
													else
														p.retries = p.updatePhantom(v2, searchWindow);
												}
											} else {

												if (p.lastValidPhantom > p.phantomValue)
													v2 = Math
															.max(v2, p.lastValidPhantom);

												p.retries = p.updatePhantom(
														v2, searchWindow);
											}

											p.attempts += 1;
										}
									}
								}
							}
						}

						int retries = this.phantom.retries;

						// Unless the phantom settled (calculated, changed and needing no retries)
						// or hasPhantom is set, bit 13 is marked. The next recalculation turns bit
						// 13 into bit 12, so the search continues while finalizationCount keeps
						// rising.
						boolean invalid = !(this.phantom.calculated & this.phantom.wasChanged & this.phantom.retries == 0)
								&& !this.phantom.hasPhantom;

						if (invalid) {
							this.markChanged(13);
						}
					}
				}
			}
		}

		// Because changeFlags was cleared at the start, bit 11 here can only come from a date
		// change made during this recalculation, and resource availability is reset after it.
		if (this.changeFlags.getBit(11))
			this.resourceLinks.resetAvailable();

		return this.pendingFlags;
	}

	public final long getPhantomValue() {
		// Long.MIN_VALUE is returned when there is no phantom, the same value used elsewhere for
		// no bound.
		if (this.phantom == null)
			return Long.MIN_VALUE;

		return this.phantom.phantomValue;
	}

	protected final void handleChangeFlags(int p, BitFlags16 proposal) {
		// Only a change of kind 0 reacts: a proposal carrying bit 11 or 8 marks this task for
		// recomputation.
		if (p == 0) {
			if (proposal.getBit(11)
					|| proposal.getBit(8)) {

				this.markChanged(12);
			}
		}
	}

	protected final void applyFlagsAfterUpdate(BitFlags16 flags) {
		// A deleted peer passes bit 8 on unchanged, while recompute, finalize-type or bit 13
		// changes become bit 12.
		if (flags.getBit(8)) {
			this.markChanged(8);
		} else if (flags.getBit(12)
				|| ScheduleSolver.finalizeTypes.intersects(flags)) {
			this.markChanged(12);

		} else if (flags.getBit(13))
			this.markChanged(12);
	}

	protected final void applyFlagsBeforeUpdate(BitFlags16 flags) {
		// Before an update, bits 8, 11 or 10 become bit 12; all other bits are ignored.
		if (flags.getBit(8)) {
			this.markChanged(12);

		} else if (flags.getBit(11)
				|| flags.getBit(10)) {
			this.markChanged(12);

		}
	}

	/**
	 * When a event is triggered on a predecessor or successor...
	 * 
	 * @param node
	 * 		  The task being edited
	 * @param flags
	 * 	 	  Flags indicating the nature of the change.
	 */
	protected final void onRelatedChange(TaskNode node, BitFlags16 flags) {
		// Only leaf tasks recompute when a related task changes by bit 11, 4 or 8; changes coming
		// from this task itself are ignored.
		if (node == this) { // IGNORE CHANGES INVOLVING THIS TASK ONLY
		} else if (this.isLeaf() == false) { // ONLY LEAF TASKS REACT
		} else if (flags.getBit(11)) {
			this.markChanged(12);
		} else if (flags.getBit(4)) {
			this.markChanged(12);
		} else if (flags.getBit(8)) {
			this.markChanged(12);
		}
	}

	// schedule solver would like to hear about any node changes
	protected final void markChanged(int p) {
		// A task without an id ignores every bit except 8, so a new task's setup does not reach
		// the solver until its key is set.
		if (this.hasNoId() && p != 8)
			return;

		this.dirty2 = false;

		TaskTreeModel taskTreeModel = (TaskTreeModel) JXPMain.getFirstProject()
				.getService(ManagerType.TaskTreeModel, true);

		ScheduleSolver solver = taskTreeModel.getLock();

		// Bit 4 refreshes the tree model even when the solver is not collecting changes.
		if (p == 4)
			taskTreeModel.nodeChanged(this);

		// While the solver is not dirty, bits are not recorded at all, so nothing is recomputed
		// later for them.
		if (solver.isDirty() == false)
			return;

		// Each bit is forwarded only once until recalculateDates clears it; wasEmpty tells the
		// solver whether this is the task's first pending bit.
		if (this.changeFlags.getBit(p) == false) {
			boolean wasEmpty = this.changeFlags.isEmpty();
			this.changeFlags.setBit(p);

			solver.processTask(this, p, wasEmpty);
		}
	}

	protected final void setDirty() {
		this.dirty2 = true;
	}

	protected final boolean isDirty() {
		return this.dirty2;
	}

	public final BitFlags16 getChangeFlags(BitFlags16 optionalContext) {
		// Returns a copy, either a fresh clone or the caller's object overwritten, never the live
		// flags.
		if (optionalContext == null)
			optionalContext = (BitFlags16) this.changeFlags.clone();
		else
			this.changeFlags.copyTo(optionalContext);

		return optionalContext;
	}

	public final boolean hasDeleteFlag(int p) {
		return this.changeFlags.getBit(8);
	}

	/**
	 * Get the earliest this node can start. All link-assigned
	 * constraints are applied to to this start value.
	*/
	private long computeStart(boolean inPlace, boolean withLinks,
			boolean recursiveSearch) {

		long bound = Long.MIN_VALUE;
		long temp = this.computePredecessorBound(false);

		TaskNode parent = (TaskNode) this.getParent();

		if (parent == null) {
			// ROOT BOUND?
			if (temp == -9223372036854775708L) {
				temp = this.startDate;
				this.setStartLimit(temp);
			}
		} else {
			bound = parent.computeSuccessorBound(true);
		}

		if (recursiveSearch) {
			bound = Math.max(bound, this.resourceLinks
					.getResourceAvailableTime());
		}

		temp = Math.max(bound, temp);

		long location = this.resourceLinks.nextAvailableTime(temp,
				this.isLeaf(), this.isSpanDriven());

		if (location != Long.MAX_VALUE)
			bound = Math.max(bound, location);

		return bound;
	}

	/**
	 * The bound is the latest end offset of FS and SS predecessor links, the start-after
	 * constraint when it differs from its default, and in dynamic mode the phantom value.
	 */
	private long computePredecessorBound(boolean dynamicMode) {
		if (this.hasNoId())
			return Long.MIN_VALUE;

		long bound = Long.MIN_VALUE;
		long location = Long.MIN_VALUE;
		TaskLink link = null;

		Object[] array = this.fillLinkValues(0, null);

		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				link = (TaskLink) array[i];
				if (link == null)
					break;

				if (link.type == DependencyType.LINK_FS) {
					location = link.getEndOffset();
				} else if (link.type == DependencyType.LINK_SS) {
					location = link.getEndOffset();
				}
				bound = Math.max(location, bound);
			}
			ArrayFactory.checkIn(array);
		}

		location = this.getStartLimit();
		if (location != LinkType.SA.getDefaultTime())
			bound = Math.max(location, bound);

		if (dynamicMode && this.phantom != null)
			bound = Math.max(this.phantom.phantomValue, bound);

		// Long.MIN_VALUE + 100 marks "no bound"
		if (bound == Long.MIN_VALUE)
			bound = -9223372036854775708L;

		return bound;
	}

    /**
     * Start bound from the predecessors of this node and of its ancestors.
     * 
     * @return the calculated boundary.
     */
	private long computeSuccessorBound(boolean dynamicMode) {
		TaskNode parent = (TaskNode) this.getParent();
		long bound1 = this.computePredecessorBound(dynamicMode);
		long bound2 = 0;

		// ROOT BOUND?
		if (parent == null) {
			if (bound1 > -9223372036854775708L) {
				bound2 = bound1;
			} else {
				bound2 = this.startDate;
				this.setStartLimit(bound2);
			}
		} else {
			bound2 = parent.computeSuccessorBound(dynamicMode);
			if (bound1 > bound2)
				bound2 = bound1;
		}

		return bound2;
	}

	protected final void markStructureChanged() {
		this.markChanged(2);
	}

	public static String[] toTaskArray(String[] array) {
		// The argument is not used; a new array sized to the shared cache is always returned.
		array = new String[TaskTreeModel.cachedTasks.size()];

		return (String[]) TaskTreeModel.cachedTasks.toArray(array);
	}

	public static void clearTasks() {
		TaskTreeModel.cachedTasks.clear();
	}

    //#Searches ***************************************************
	public final boolean searchByKey(Integer key, TravelTrail context,boolean ignorePostIndexLinks, boolean descend, boolean upSearch, boolean searchRecursive, boolean searchChildren) {
		boolean result = false;

		if (searchChildren) {
			if (context.markFlag(this, (byte) 2) == true)
				return false;
		} else if (context.markFlag(this, (byte) 1) == true) {
			return false;
		}

		if (this.id != null && this.id.equals(key))
			return true;

		TaskNode node = null;
		TaskNode parent = (TaskNode) this.getParent();

		if (searchRecursive && parent != null) {
			result = parent.searchByKey(key, context, ignorePostIndexLinks, descend, upSearch, true, false);
			if (result) {
				parent.dependents.setTaskPair(parent, this);
				return result;
			}
		}

		int index = 0;
		TaskLink link = null;

		if (searchChildren) {
			for (int i = this.getChildCount() - 1; i >= 0; --i) {
				node = (TaskNode) this.getChildAt(i);

				result = node.searchByKey(key, context, ignorePostIndexLinks,
						descend, upSearch, true, true);

				if (result == true) {
					node.dependents.setTaskPair(this, node);
					return result;
				}
			}
		}

		for (link = this.predecessors.getSuccessor(index); link != null; link = this.predecessors
				.getSuccessor(index)) {

			boolean traceLinks = false;

			if (ignorePostIndexLinks) {
				if (link.type.isScheduleLink())
					traceLinks = true;
				else if (link.isSoft() && descend)
					traceLinks = true;
			} else if (link.isSoft() && descend)
				traceLinks = true;

			if (traceLinks) {
				node = link.successor;
				result = node.searchByKey(key, context, ignorePostIndexLinks, descend, upSearch, true, true);

				if (result == true) {
					node.dependents.setLink(link);
					return result;
				}
			}

			++index;
		}

		return result;
	}

	/**
	 * The late limit is the latest end offset among SF and FF predecessor links, raised to the
	 * finish-after constraint.
	 */
	private long computeLateLimit() {
		int index = 0;

		TaskLink link = this.predecessors.getPredecessor(index);
		long location = Long.MIN_VALUE;
		long bound = Long.MIN_VALUE;

		for (; link != null; link = this.predecessors.getPredecessor(index)) {
			location = Long.MIN_VALUE;

			if (link.type == DependencyType.LINK_SF)
				location = link.getEndOffset();
			else if (link.type == DependencyType.LINK_FF)
				location = link.getEndOffset();
			bound = Math.max(bound, location);

			++index;
		}

		// APPLY THE FINISH-AFTER CONSTRAINT
		location = this.getFinishLimit();
		location = Math.max(location, bound);

		return location;
	}

	private String buildLinkNames(int direction) {
		StringBuffer buffer = new StringBuffer();

		buffer = this.predecessors.describeLinks(buffer, direction);

		// Returns null rather than an empty string when there are no links.
		return buffer.length() > 0 ? buffer.toString() : null;
	}

	/**
	 * Must run after every task in the file exists, so that the links and resource assignments
	 * read from the kept element can attach to their other ends. xmlSource is cleared afterwards,
	 * so a second call does nothing.
	 */
	public final void loadLinks() {
		if (this.xmlSource != null) {
			List array = this.xmlSource.getChildren("Link");

			for (int i = array.size() - 1; i >= 0; --i) {
				Element e = (Element) array.get(i);
				TaskLink link = new TaskLink(this, e);

				link.connect();
			}

			List resources = this.xmlSource.getChildren("TaskResourceLink");

			for (int n = resources.size() - 1; n >= 0; --n) {
				Element r = (Element) resources.get(n);
				TaskResourceLink resource = new TaskResourceLink(this, r);
				resource.attach();
			}
		}

		this.xmlSource = null;
	}


    //#XML import and export ***************************************************
	public final void readFromXml(Element element) {
		if (element == null) {
			return;
		}

		Element state;
		Element taskElement = element;
		boolean undo = false;

		// Undo and Redo elements apply all three sections at once, while State, Constraints and
		// Task elements each apply only their own.
		if (taskElement.getName().equals("Undo"))
			undo = true;
		else if (taskElement.getName().equals("Redo"))
			undo = true;

		if (undo || taskElement.getName().equals("State")) {
			String a = taskElement.getAttributeValue("startDate");

			if (a != null)
				this.setStartDate(Long.parseLong(a));

			a = taskElement.getAttributeValue("duration");

			if (a != null)
				this.applyDuration(Long.parseLong(a));

			a = taskElement.getAttributeValue("work");

			if (a != null)
				this.assignWork(Long.parseLong(a));

			a = taskElement.getAttributeValue("span");

			if (a != null)
				this.assignSpan(Long.parseLong(a));

			a = taskElement.getAttributeValue("scheduleDriver");
			// Without scheduleDriver, a non-undo element falls back to the workDriven attribute:
			// absent gives 5, "true" gives 15, and "false" leaves the driver as it is.
			if (a == null) { // PREVIOUS VERSION BACKWARD COMPATIBILITY

				if (undo == false) {
					a = taskElement.getAttributeValue("workDriven");
					if (a == null)
						this.setScheduleDriver(5);
					else // backward compatibility
						if (Boolean.valueOf(a).booleanValue())
						this.setScheduleDriver(15);
				}
			} else {
				this.setScheduleDriver(Integer.parseInt(a));
			}

			a = taskElement.getAttributeValue("percentComplete");
			if (a != null)
				this.applyPercentComplete(Integer.parseInt(a));

			a = taskElement.getAttributeValue("rank");

			// The three rank values are read only when the rank attribute is present; missing
			// minRank or absMinRank then become 0.
			if (a != null) {
				if (a == null)
					this.setRank(0);
				else
					this.setRank(Integer.parseInt(a));

				a = taskElement.getAttributeValue("minRank");
				if (a == null)
					this.setMinRank(0);
				else
					this.setMinRank(Integer.parseInt(a));

				a = taskElement.getAttributeValue("absMinRank");

				if (a == null)
					this.absMinRank = 0;
				else
					this.absMinRank = Integer.parseInt(a);
			}
		}

		if (undo || taskElement.getName().equals("Constraints")) {
			state = taskElement;
			// Undo elements are also kept in xmlSource, so a later loadLinks reads any Link
			// children they carry.
			this.xmlSource = state;

			if (state != null) {
				this.constraints.load(state);

				if (undo)
					this.markChanged(0);
			}

			// The phantom state comes from the PhantomConstraint child, or from the undo element
			// itself; an existing phantom is updated in place.
			Element phantomElement = undo ? taskElement : taskElement.getChild("PhantomConstraint");
			if (phantomElement != null) {
				if (this.phantom == null)
					this.phantom = new PhantomState(phantomElement);
				else
					this.phantom.loadFromXml(phantomElement);
			}
		}

		if (undo || taskElement.getName().equals("Task")) {
			// Without a name attribute, a non-undo element uses its trimmed text as the name.
			String a = element.getAttributeValue("name");

			if (a == null && undo == false)
				a = element.getTextTrim();

			if (a != null)
				this.setName(a);

			a = element.getAttributeValue("id");

			if (a != null) {
				this.taskId = a;
			}

			a = element.getAttributeValue("expanded");
			// Only the presence of the attribute counts, which matches writeToXml writing it only
			// as true.
			this.expanded = (a != null);

			a = element.getAttributeValue("selected");

			// The saved selection is read into the inherited dirty field.
			if (a != null)
				this.dirty = Boolean.valueOf(a).booleanValue();

			a = element.getAttributeValue("priorityCode");

			if (a != null)
				this.priority = PriorityLevel.fromPriority(Integer.parseInt(a));

			a = element.getAttributeValue("notes");

			if (a != null)
				this.notes = a;

			// The key is applied last, through setId, so a changed key records an undo entry and
			// negative keys update the tree model.
			a = element.getAttributeValue("key");

			if (a != null)
				this.setId(Integer.valueOf(a));
		}
	}

	/**
	 * Writes the identifying attributes, the State child, a Constraints child holding constraints,
	 * the unsettled phantom, successor links and resource links, and then each child with an id,
	 * recursively. Links are written only from the predecessor side, so each is saved once. The
	 * Task element is appended to saveTo when given; otherwise it is returned on its own.
	 */
	public final Element writeToXml(Element saveTo) {
		Element taskElement = new Element("Task");

		if (this.taskId != null)
			taskElement.setAttribute("id", this.taskId);

		if (this.id != null)
			taskElement.setAttribute("key", this.id.toString());

		if (this.taskName != null)
			taskElement.setAttribute("name", this.taskName);

		TaskNode parent = (TaskNode) this.getParent();

		if (parent != null) {
			int childIndex = parent.getIndex(this);

			taskElement.setAttribute("parentKey", parent.id.toString());
			taskElement.setAttribute("childIndex", Integer.toString(childIndex));
		}

		if (this.isLeaf() == false) {
			TaskTableModel dataModel = TaskTableModel.getInstance(true);
			TaskNode firstChild = (TaskNode) this.getFirstChild();

			// ONLY SAVE EXPANDED YES IF THE FIRST CHILD IS VIEWABLE
			int r = dataModel.indexOfTask(firstChild);
			if (r >= 0)
				taskElement.setAttribute("expanded", Boolean.TRUE.toString());
		}

		TaskTableModel dataModel = TaskTableModel.getInstance(true);
		int selectIndex = dataModel.indexOfTask(this);

		if (selectIndex >= 0) {
			TaskTableController navigator = (TaskTableController) JXPMain
					.getFirstProject().getService(ManagerType.TreeTableGUILogic,
							true);
			if (navigator != null
					&& navigator.getGanttTable().isRowSelected(selectIndex)) {
				taskElement.setAttribute("selected", Boolean.TRUE.toString());
			}
		}

		taskElement.setAttribute("priorityCode", Integer
				.toString(this.priority.getPriority()));

		if (this.notes != null && this.notes.length() > 0)
			taskElement.setAttribute("notes", this.notes);

		Element e = new Element("State");
		e.setAttribute("startDate", Long.toString(startDate));
		e.setAttribute("duration", Long.toString(duration));
		e.setAttribute("work", Long.toString(work));
		e.setAttribute("span", Long.toString(this.span));
		e.setAttribute("percentComplete", Integer.toString(this.getPercentComplete()));
		e.setAttribute("scheduleDriver", Integer.toString(this.scheduleDriver));
		e.setAttribute("workDriven", Boolean.toString(this.isWorkDriven())); // backward
		// compatibility
		e.setAttribute("rank", Integer.toString(rank));
		e.setAttribute("minRank", Integer.toString(minRank));
		e.setAttribute("absMinRank", Integer.toString(absMinRank));
		taskElement.addContent(e);

		Element children = new Element("Constraints");

		if (this.hasConstraints())
			this.constraints.saveAll(children);

		// The phantom is saved only while hasPhantom is false, meaning its search has not yet
		// settled.
		if (this.phantom != null && this.phantom.hasPhantom == false) {
			PhantomState phantom1 = this.phantom;
			Element phantomElement = null;

			phantomElement = new Element("PhantomConstraint");
			phantomElement.setAttribute("previousConstrainedStart", Long.toString(phantom1.previousConstrainedStart));
			phantomElement.setAttribute("lastInvalidPhantom", Long.toString(phantom1.lastInvalidPhantom));
			phantomElement.setAttribute("phantomValue", Long.toString(phantom1.phantomValue));
			phantomElement.setAttribute("lastValidPhantom", Long.toString(phantom1.lastValidPhantom));

			children.addContent(phantomElement);
		}

		this.predecessors.writeSuccessorLinks(children);
		this.resourceLinks.appendToElement(children);
		taskElement.addContent(children);

		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			TaskNode child = (TaskNode) this.getChildAt(i);
			if (child == null || child.hasNoId() == true)
				continue;
			child.writeToXml(taskElement);
		}

		if (saveTo != null) {
			saveTo.addContent(taskElement);
			return saveTo;
		} else {
			return taskElement;
		}
	}

}
