package unnamed;

import java.awt.Rectangle;

/**
 * <p>Define the interface that workflowtrays will index cells in arbitrary configurations with
 *  </p>
 */
public interface ColumnLayout
{
    /**
     * @return the bounds of a work tray cell where the content area starts at content area
     */
    public abstract Rectangle computeBounds(Rectangle inContentBounds);

    /**
     * @return index of cell that contains given point
     * @param inX x location relative to 0,0 of the content area of tray
     * @param inY y location relative to 0,0 of the content area of tray
     */
    public abstract int cellIndexAt(int inX, int inY);

    /**
     * @return overall cell width for given cell index
     */
    public abstract int cellWidth(int inCellIndex, int inColumnCount);
}
