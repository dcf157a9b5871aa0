/*
 * Callbacks for a drag: start with a handle and delta, move over points, drop, end.
 */
package unnamed;

import java.awt.Point;

public interface DragTarget
    {
    public void startDrag (TableEvent handle, int delta);
    public void dragOver  (TableEvent handle, Point point);
    public void drop      ();

    public void endDrag   ();
    }
