package unnamed;

/**
 * FinalizationStack.java
 * 
 * Stack of tasks waiting to be finalized. Tasks are added unsorted; the list is
 * sorted before the top element is read or removed.
 */
public final class FinalizationStack {
	
	private ObjectArrayList taskList = new ObjectArrayList(50);
	private TaskOrderComparator sorter = new TaskOrderComparator(-1);
   boolean sorted = true;
	int lastFinalCount = 0; //highest finalization count of a task removed from the stack
	
	/**
	 * Create an empty task stack.
	 */
	public FinalizationStack(ScheduleSolver solver) {
		// The solver argument is not stored.
		this.clearAll();
	}

	/**
	 * Clear the stack.
	 */
	public final void clearAll(){
		this.taskList.clear(); 
      this.sorted = true;
      this.lastFinalCount = 0;
	}

	/**
	 * Adds a task to the stack.
	 * 
	 * Tasks are not added in order, they are sorted in the peek() and pop() methods.
	 */
   public final void addTask(TaskNode task){
      // A task entering below the highest count already popped is raised to that count, so no
      // queued count is lower than lastFinalCount.
      if (this.lastFinalCount > task.getFinalizationCount()){
   		task.setFinalizationCount(this.lastFinalCount); //keep sorting simple
   	}else if (lastFinalCount + 1 < task.getFinalizationCount() && VersionInfo.beta ){
   		System.out.println("WEIRD WEIRD WEIRD WEIRD WEIRD WEIRD WEIRD WEIRD WEIRD ");
   		System.out.println("previousFinalizationCount: " + this.lastFinalCount);
   	 	System.out.println("task.getFinalizationCount(): " + task.getFinalizationCount());
   	}
		this.taskList.add(task);   // just adds, doesn't sort right away
      this.sorted = false;
	}

	/**
	 * Gets the top element from the stack and leaves it on the stack.
	 */
   public final TaskNode peek(){
      TaskNode task = null;
      int n = this.taskList.size();
      if (n > 0) {
         if (! this.sorted){
            // Sorting happens lazily, once after any number of adds. The top is the last element
            // after the sort.
            this.taskList.sort(this.sorter);
            this.sorted = true;
         }
         task = (TaskNode) this.taskList.get(n-1);
      }
      return(task);
   }
	
	/**
	 * Gets the top element from the stack and removes it from the stack.
	 */
   public final TaskNode pop(){
      TaskNode task = null;
      int n = this.taskList.size();
      if (n > 0) {
         if (! this.sorted){
            this.taskList.sort(this.sorter);			
            this.sorted = true;
         }
         task = (TaskNode) this.taskList.remove(n - 1);
         // lastFinalCount only grows until clearAll, or until the solver resets it for a full
         // recalculation.
         if (this.lastFinalCount < task.getFinalizationCount()) this.lastFinalCount = task.getFinalizationCount();
      }
      return(task);
   }

}
