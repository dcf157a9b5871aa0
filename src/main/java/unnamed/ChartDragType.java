package unnamed;

  /**
  * Enumeration of the possible drag operations that can apply
  * to the chart.
  */
public enum ChartDragType
{ 
    /**
     * Four drag kinds, followed by TOTAL as the last value.
     */
    LINK_CREATE   // link build
  , TASK_WIDTH    // resize task width
  , LINK_LAG      // link lag
  , ARB_MOVE      // arbitrary move
  , TOTAL
}
