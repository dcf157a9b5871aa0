package unnamed;

/** 
 * The kinds of per document (window) objects handed out by the
 * InstanceManager, so that an object can be reused once it has been
 * created for a window.
 */

public enum ManagerType {
    FileOperations,
    TreeTableGUILogic,
    TaskTreeModel,
    UndoCentral,
    GanttTableChartController, 
    ControlPanel,
    CalTableGUILogic,
    ScheduleTableChartController,
    /**
     * Names no manager object; getManager returns null for it.
     */
    TOTAL
}
