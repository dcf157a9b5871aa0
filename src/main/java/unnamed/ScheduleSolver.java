package unnamed;

import com.renlerix.main.JXPMain;

import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * ScheduleSolver.java
 * 
 * Decides which tasks are scheduled and when. Runs in small batches on the
 * Swing event thread and queues itself again while work remains.
 */
public final class ScheduleSolver implements Runnable {
   /*################################# 
   // 
   // INSTANCE MEMBER VARIABLES 
   // 
   ########################################*/
   
   /** Stack of tasks we need to finalize */
   private FinalizationStack finalizationStack = new FinalizationStack(this);
   
   /** Bit flags telling us what has changed on a task update */
   private BitFlags16 constraints = new BitFlags16();
   
   /** Dirty state, set and read through setDirty and isDirty */
   private boolean dirty = false;
   
   /** Indicates whether we are allowed to run */
   private boolean enabled = true;
   
	private boolean pending = false;
	   
   private Timer timer = null;
   
   /** How many tasks to process per run */
   private int batchSize = 5;

   /** Pass count up to which extra solver passes are requested */
   private int pendingPasses = 0;
   
   /** Number of task scheduler passes we have executed so far */
   private int passCount = 0;
   
   /** Indicates whether the solver has been initialized */
   private boolean initialized = false;
   
   /** Finalization count at which a task is no longer added to the stack */
   private int resourceLimit = 100;
   
   /** Indicates whether we are performing resource balancing */
   private boolean resourceBalance = false;
   
   /** Set when all tasks have to be recalculated on the next run */
   private boolean finalizing = true;
   
   /** Set when the solver has queued another run of itself */
   private boolean scheduled = false;
   
   /*################################# 
   // 
   // STATIC MEMBER VARIABLES 
   // 
   //###################################*/
   
   private static final LinkOptimizer taskManager = new LinkOptimizer();

   /** Which event types trigger a full recalculation */
   protected static final BitFlags16 finalizeTypes = new BitFlags16();

   /** Event types checked while no full recalculation is pending */
   private static BitFlags16 deferTypes = new BitFlags16();

   /** Event types which mark the task manager for an update */
   private static BitFlags16 rescheduleTypes = new BitFlags16();

   /*################################# 
   // 
   // CONSTRUCTOR 
   // 
   //###################################*/

   public ScheduleSolver() {
      //Set events which cause a full recalculation
      finalizeTypes.setBit(0); 
      finalizeTypes.setBit(1); 
      finalizeTypes.setBit(2); 
      finalizeTypes.setBit(3); 
      finalizeTypes.setBit(14); 
      finalizeTypes.setBit(4); 
      finalizeTypes.setBit(9); 
      finalizeTypes.setBit(5); 

      finalizeTypes.setBit(6); 
      finalizeTypes.setBit(7); 
      finalizeTypes.setBit(8);

      deferTypes.setBit(11);
      deferTypes.setBit(10);
      deferTypes.setBit(8);	  
      
      //Set events which mark the task manager for an update
      rescheduleTypes.setBit(3);
      rescheduleTypes.setBit(2);
      rescheduleTypes.setBit(8);
   }

   
   /*################################# 
   // 
   // ACCESSOR METHODS 
   // 
   //###################################*/
   
   /**
	 * Tells the scheduler not to do anymore processing.
	 * @return true if the solver was enabled and is now suspended
	 */
	public final boolean trySuspend(){
		// Returns true only when this call did the suspending, so a caller can pass the result to
		// resume and re-enable only what it turned off itself.
		if (enabled) {
			this.setEnabled(false);
			return true;
		}
		return false;
	}
	
	/**
	 * Re-enables only; it does not queue a run, so a solver suspended mid-cycle stays idle until
	 * something calls invokeLater on it again.
	 */
	public final void resume(boolean suspended){
		if (suspended == true) this.setEnabled(true);
	}
	
	private void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}

	@Override
	public final void run(){
		// A disabled solver stops requeuing itself and clears scheduled, so isScheduled reports
		// false until the next queued run.
		if (!enabled) {
			scheduled = false;
			return;
		}
		
		ScheduleSolver me = this;
		TaskTreeModel model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
		boolean reschedule = false;
		//Initialize
		if (!me.initialized){
			// markAllDirty sets finalizing, so the first iteration of the batch below does the
			// full recalculation.
			me.markAllDirty();
			me.initialized = true;
		}

		//Update x elements per event processing cycle
		for (int i = 0; i < me.batchSize; i++) {

			// Propagating the top task can push tasks that sort above it, so the loop repeats
			// until the top stays the same before popping. A task that propagates nothing is
			// popped at once.
			if (me.finalizing == false) {
				//Propagate the top task until the top of the stack stays the same, then pull it
				TaskNode task;
				TaskNode top;
				for (task = me.finalizationStack.peek(); task != null; task = top) {
					task.getChangeFlags(me.constraints);
					if (!me.propagate(task, me.constraints)) {
						task = me.finalizationStack.pop();
						break;
					}
					top = me.finalizationStack.peek();
					if (task == top) {
						task = me.finalizationStack.pop();
						break;
					}
				}
				// Empty stack: the batch ends without requeuing, unless the pass check below asks
				// for another run.
				if (task == null){
					reschedule = false;
					break;
				}

				reschedule = true;
				task.recalculateDates(me.resourceBalance);
				// Flags are read again after the dates change so that dependents get the new
				// dates.
				task.getChangeFlags(me.constraints);
				me.propagate(task, me.constraints);
				model.nodeChanged(task);
				continue;
			}

			//Full recalculation of all tasks
			me.finalizing = false;
			model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);

			// The preference must hold a Boolean; a null value fails when unboxed.
			me.resourceBalance = ((Boolean) Preferences.get("Solver.resourceBalance")).booleanValue();

			TaskNode treeRoot = (TaskNode) model.getRoot();
			if (treeRoot != null) {
				Enumeration enumeration = treeRoot.preorderEnumeration();
				while (enumeration.hasMoreElements()) {
					TaskNode task = (TaskNode) enumeration.nextElement();
					task.resetTransientState();
				}
				// Resetting the stack's count lets the freshly reset tasks enter at their own
				// finalization counts.
				me.finalizationStack.lastFinalCount = 0;
				me.finalizationStack.sorted = false;

				taskManager.rerank();
			}
			reschedule = true;
			// A full recalculation ends the batch and always requeues, even when the root is null.
			break;
		}

		if (!reschedule) {
			//If there are solver passes pending execution, run another one when an
			// optimizing link was applied
			if (me.passCount < me.pendingPasses) {
				// Assignment, not comparison: an applied optimizing link allows one more pass.
				// Without one, the remaining requested passes are dropped by matching
				// pendingPasses to passCount.
				if (reschedule = taskManager.optimize()) {
					me.passCount++;
				} else me.pendingPasses = me.passCount;
			}
		}

		if (reschedule) {
			me.scheduled = true;
			// queue up task to run
			SwingUtilities.invokeLater(me);
		} else {
			me.scheduled = false;
		}
	}
	

	public final boolean isScheduled() {
		return this.scheduled;
	}
	
	/**
	 * Requests one more solver pass and queues a run.
	 */
	   public final int requestPass(int minExtraPasses) {
	   	// Asks for exactly one pass beyond those already run. Returns the count before that pass.
	   	this.pendingPasses = this.passCount + 1;
	   	SwingUtilities.invokeLater(this);
	   	return this.passCount;
	   }

   /**
    * Resets the schedule solver so that all tasks can be rescheduled properly.
    */
   public final void reset(){
      // The stack is emptied and the next run starts over with markAllDirty. No run is queued
      // here.
      taskManager.needsRanking = true;
      this.finalizationStack.clearAll();
      this.initialized = false; //will cause it to get reinitialized next update
   }

   /**
    * Get the current task manager
    */
   
   public static LinkOptimizer getTaskManager() {
      return taskManager;
   }
   
   protected final void processTask(TaskNode task, int eventType, boolean forward) {
   	
   	// This is so that the dates get auto updated.
		if (!this.finalizing && finalizeTypes.getBit(eventType)) this.finalizing = true;
	
		// The result of this check is not used
		if (!this.finalizing) deferTypes.getBit(eventType);
		// The task manager is flagged only while it is active.
		if (taskManager.enabled && rescheduleTypes.getBit(eventType)) {
			taskManager.needsRanking = true;
		}
	
		// Only forward events queue the task.
		if(forward) {
			// While a full recalculation is pending, tasks are queued with no limit.
			if (this.finalizing == true) {
				this.finalizationStack.addTask(task);
			} else {
				//Limit how often a single task gets finalized
				if (task.getFinalizationCount() < this.resourceLimit) {
					this.finalizationStack.addTask(task);
				} else if (task.getFinalizationCount() == this.resourceLimit && !task.isLeaf()) {
					//parent tasks are still added once more at the limit
					this.finalizationStack.addTask(task);
				} else {
					// With resourceLimit 100, a leaf at count 100 lands here, while a parent at
					// 100 is queued once more. Any task at 101 lands here.
					task.finalizationLimitExceeded();
				}
			}
		}
	}
   
	/**
	 * Passes the changed flags of a task on to its linked tasks, children, parent
	 * and, when resource balancing, its resources.
	 */
   private boolean propagate(TaskNode task, BitFlags16 constraints){
   	// An already dirty task, or empty flags, propagate nothing. The caller then pops the task
   	// without repeating the loop.
   	if (task.isDirty() || constraints.isEmpty()) return false;

		//If this is a leaf node we dont have to worry about propogating most things
		if (constraints.getBit(8) || !task.isLeaf() || constraints.getBit(11) || constraints.getBit(10)) {

			// the arrays are returned to the array pool when no longer needed
			Object array1[];
			Object array2[];

			//fill the array with the links to successor tasks
			array1 = task.fillLinkValues(1, null);

			if (array1 != null) {
				for (int i = 0; i < array1.length; i++) {
					TaskLink link = (TaskLink) array1[i];
					// Pooled arrays can be longer than the link count, so a null entry ends the
					// filled part.
					if (link == null) {
						break;
					}
					TaskNode taskItem = link.successor;
					taskItem.handleChangeFlags(0, constraints);
				}
			}

			//fill the array with the links to predecessor tasks
			array2 = task.fillLinkValues(0, array1);

			// fillLinkValues may hand back array1 for reuse. It is checked in separately only when
			// a different array came back, so each array goes back to the pool once.
			if (array2 != array1) { // dont return an array we didnt ask for!
				ArrayFactory.checkIn(array1);
			}
			if (array2 != null) {
				for (int j = 0; j < array2.length; j++) {
					TaskLink link = (TaskLink) array2[j];
					if (link == null) {
						break;
					}
					TaskNode taskItem = link.predecessor;
					taskItem.handleChangeFlags(1, constraints);
				}
				ArrayFactory.checkIn(array2);
			}

			for (int h = task.getChildCount() - 1; h >= 0; h--) {
				TaskNode taskItem = (TaskNode) task.getChildAt(h);
				taskItem.applyFlagsAfterUpdate(constraints);
			}

			TaskNode t = (TaskNode) task.getParent();
			if (t != null) {
				t.applyFlagsBeforeUpdate(constraints);
			}

			if (this.resourceBalance) {
				// Let each assigned resource handle the changes
				Resource resource = null;
				int index = 0;
				while ((resource = task.getResourceAssignment(index)) != null) {
					resource.addAssignmentIfApplicable(task, constraints);
					index++;
				}
			}

			// Marking the task dirty makes a further propagate of it return false.
			task.setDirty();
			return true;
		}
		return false;
	}

	/**
	 * Marks every task as changed and requests a full recalculation on the next run.
	 */
	public final void markAllDirty(){
		//Traverse all of the nodes starting from the root and mark them as changed
		TaskTreeModel model = (TaskTreeModel) JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
		this.finalizing = true;

		TaskNode root = (TaskNode) model.getRoot();
		TaskNode node = null;
		// The model root must not be null here.
		Enumeration nodeIterator = root.breadthFirstEnumeration();
		while (nodeIterator.hasMoreElements()) {
			node = (TaskNode) nodeIterator.nextElement();
			node.markChanged(12);
		}
	}

	/**
	 * Sets whether this solver is dirty or not.
	 * @param flag boolean to set current dirty state to.
	 */
	protected final void setDirty(boolean flag) {
		this.dirty = flag;
	}

	/**
	 * Gets whether this solver is dirty or not.
	 * @return boolean representing the current dirty state.
	 */
	protected final boolean isDirty() {
		return this.dirty;
	}

}
