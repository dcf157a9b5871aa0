package unnamed;

import java.awt.Polygon;
import java.awt.Rectangle;

// polygon whose points can be changed in place; keeps a cached copy of its bounds
public final class MutablePolygon extends Polygon implements BoundsProvider
{
    // cached bounds
    private final Rectangle bounds = new Rectangle();

    // default: bounds dirty
    private boolean boundsDirty = true;


    public MutablePolygon()
    {
        super();
    }


    /**
     * The arrays start zeroed and npoints equals arraySize, so every point starts at (0,0).
     */
    public MutablePolygon(int arraySize)
    {
        // empty filler
        super(new int[arraySize], new int[arraySize], arraySize);
    }


    // computes the bounds and refreshes the cached copy
    public final Rectangle getBounds()
    {
        // Refreshes the cached copy each time and marks it clean.
        Rectangle r = super.getBounds();
        bounds.setBounds(r);

        boundsDirty = false;

        return r;
    }


    // copies the cached bounds into dest, recomputing them if dirty
    public final Rectangle copyBounds(Rectangle dest)
    {
        // The cached copy is recomputed only when it is dirty.
        if (boundsDirty)
            getBounds();

        dest.setBounds(bounds);

        return dest;
    }


    // moves the cached bounds along with the points
    public final void translate(int dx, int dy)
    {
        super.translate(dx, dy);

        // Shifts the cached copy as well, so it stays valid without a recompute.
        bounds.translate(dx, dy);
    }


    public final void reset()
    {
        super.reset();

        invalidate();
    }


    public final void setNumPoints(int np)
    {
        // Marked dirty first, since the point count changes either way.
        invalidate();

        // Growing keeps the existing points and adds new ones at (0,0); shrinking keeps the arrays
        // and only lowers npoints.
        if (np > xpoints.length)
        {
            int newCoords[] = new int[np];
            int newYCoords[] = new int[np];

            System.arraycopy(xpoints, 0, newCoords, 0, npoints);
            System.arraycopy(ypoints, 0, newYCoords, 0, npoints);

            xpoints = newCoords;
            ypoints = newYCoords;

            npoints = np;
        }
        else
            npoints = np;
    }


    public final void setPoint(int index, int x, int y)
    {
        // An index at or beyond npoints is only reported; a negative index throws from the array
        // access.
        if (index < npoints)
        {
            xpoints[index] = x;
            ypoints[index] = y;

            invalidate();
        }
        else
            System.out.println("ERROR: MutablePolygon; index is greater than npoints");
    }


    public final void invalidate()
    {
        boundsDirty = true;
        // Also clears the cached bounds kept by java.awt.Polygon.
        super.invalidate();
    }


    public final int getX(int index)
    {
        // Checked only against the array length, not npoints.
        return xpoints[index];
    }


    public final int getY(int index)
    {
        return ypoints[index];
    }
}
