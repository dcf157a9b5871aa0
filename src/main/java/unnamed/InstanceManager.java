/*
 * Lazily creates and caches one object for each kind named by ManagerType, for the window the
 * manager belongs to, and hands them out through getManager. Each kind has its own field. A
 * request with create false only returns what already exists, so it may yield null. The MainFrame
 * passed to the constructor is only checked for null and is not stored.
 */
package unnamed;

/** 
 * Holds the per window instances (file operations, controllers, models)
 * and creates each one on request.
 */
public class InstanceManager {

    /**
     * Each field stays null until the first getManager call for its type with create true; after
     * that, the same object is returned for that type.
     */
    private ProjectMenu fileOperations = null; 
    private ControlPanel controlPanel = null;
    private TaskTableController treeTableLogic = null;
    private TaskTreeModel taskTreeModel = null;
    private CompoundEditManager undoCentral = null;
    private GanttPanel ganttLogic = null;
    private ScheduleTableController calLogic = null;
    private SchedulePanel scheduleLogic = null;


    public InstanceManager(MainFrame tf) {
        // A null frame is refused with a RuntimeException even though the frame is not kept.
        if( tf == null ) {
            throw new RuntimeException("Null MainFrame for InstanceManager?!?");
        }
        // do nothing right now ;;;;;;;
    }

    private InstanceManager() {
    }
    
    // Hands out a ref to the requested instance,
    // creating it first if asked to
    public final Object getManager(ManagerType type, boolean create) {
	// A null type yields null rather than failing in the switch.
	if( type == null ) {
            return null;
        }
        Object opener = null;
	// ManagerType.TOTAL matches no case and so yields null.
	switch( type ) {
	  case FileOperations:
            if( fileOperations == null && create ) {
                fileOperations = new ProjectMenu();
            }
            opener = fileOperations;
            break;
          case ControlPanel:
            if( controlPanel == null && create ) {
                controlPanel = new ControlPanel();
            }
            opener = controlPanel;
            break;
          case TreeTableGUILogic:
            if( treeTableLogic == null && create ) {
                treeTableLogic = new TaskTableController();
            }
            opener = treeTableLogic;
            break;
          case TaskTreeModel:
            if( taskTreeModel == null && create ) {
                // The task tree model is built around a fresh TaskNode root.
                taskTreeModel = new TaskTreeModel( new TaskNode() );
            }
            opener = taskTreeModel;
            break;
          case UndoCentral:
            if( undoCentral == null && create ) {
                undoCentral = new CompoundEditManager();
            }
            opener = undoCentral;
            break;
          case GanttTableChartController:
            if( ganttLogic == null && create ) {
                ganttLogic = new GanttPanel();
            }
            opener = ganttLogic;
            break;
          case CalTableGUILogic:
            if( calLogic == null && create ) {
                calLogic = new ScheduleTableController();
            }
            opener = calLogic;
            break;
          case ScheduleTableChartController:
            if( scheduleLogic == null && create ) {
                scheduleLogic = new SchedulePanel();
            }
            opener = scheduleLogic;
            break;
	}

        return opener;
    }
}
