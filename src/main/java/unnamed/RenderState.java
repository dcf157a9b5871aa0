package unnamed;

/**
 * A mutable state object used exclusively
 * while rendering graphs.
 * <p>
 * Treat as immutable outside of painting.
 */
public final class RenderState {
    //****************************************************************************
    //******************************  Locals   **********************************
    //****************************************************************************
    final MutableRectangle   rowBounds    = new MutableRectangle();
    /**
     * These objects are overwritten for every row and slot, so their values only hold during the
     * current paint call.
     */
    final MutableRectangle   clipBounds   = new MutableRectangle();
    final GanttBarRenderer   barPainter   = new GanttBarRenderer();
    final CalendarDay        slotCursor   = new CalendarDay();
}///:~
