package unnamed;

import java.awt.Rectangle;

// static helper methods only; not meant to be instantiated
public final class GeometryUtils
{
    /**
     * Only static methods; the constructor is private.
     */
    private GeometryUtils()
    {
    }


    // private rect to avoid instance allocation within method when requiring a mutable
    private static MutableRectangle bounds = new MutableRectangle();

    // tests whether the selector rectangle hits the polyline; each segment's
    // bounding box is grown by half the line width before the intersection test
    public static boolean intersectsPolyline(Rectangle theSelector, MutablePolygon thePoly, int lineWidthAsPixels)
    {
        // Stays false unless some segment box intersects the selector.
        boolean perfectHit = false;

        // a polyline needs at least two points
        if (thePoly.npoints < 2)
            return false;

        // halve the line width, rounding up, to get the grow radius
        if (lineWidthAsPixels > 1)
        {
            // Half the width, rounded up: width 5 gives radius 3, width 4 gives 2, and width 1
            // keeps radius 1.
            if ( (lineWidthAsPixels & 1) == 1)
            {
                // it was odd
                lineWidthAsPixels >>= 1;
                lineWidthAsPixels +=1;
            }
            else
                // was already an even number
                lineWidthAsPixels >>= 1;
        }
        else if (lineWidthAsPixels <= 0)
        {
            // the radius covers no pixels to selection
            return false;
        }

        // Walks the segments from the last point back to the first and stops at the first hit.
        // bounds is one static rectangle reused across all calls, so two threads must not run this
        // at once.
        for (int i=thePoly.npoints-1; i > 0; i--)
        {
            // check to see if we have two of the same point value for line segment
            // don't allow a non-line segment
            if (thePoly.xpoints[i] == thePoly.xpoints[i-1] &&
                thePoly.ypoints[i] == thePoly.ypoints[i-1])
            {
                // empty bounds: nothing to check against for this segment
                bounds.setBounds(0,0,0,0);
            }
            else
            {
                // Horizontal or vertical segments get a zero height or width here; the later grow
                // gives them area. Example: points (10,5) then (4,9) give x 4, y 5, width 6,
                // height 4.
                bounds.width = (thePoly.xpoints[i-1] - thePoly.xpoints[i]);
                bounds.height = (thePoly.ypoints[i-1] - thePoly.ypoints[i]);

                if (bounds.width >= 0)
                    bounds.x = thePoly.xpoints[i];
                else
                {
                    bounds.x = thePoly.xpoints[i-1];
                    bounds.width = -bounds.width;
                }

                if (bounds.height >= 0)
                    bounds.y = thePoly.ypoints[i];
                else
                {
                    bounds.y = thePoly.ypoints[i-1];
                    bounds.height = -bounds.height;
                }

                // enlarges the rectangle by the specified amount on each side
                bounds.grow(lineWidthAsPixels, lineWidthAsPixels);
            }

            // only non-empty bounds can be hit
            if (!bounds.isEmpty())
                perfectHit = bounds.intersects(theSelector);

            // A repeated point leaves bounds empty, so perfectHit keeps its earlier value, which
            // is still false since the loop stops on a hit.
            if (perfectHit)
                break;
        }

        return perfectHit;
    }



    // return the minimum distance, rounded to the nearest integer, from the point
    // to any segment of the polyline
    public static int distanceToPolyline(int x, int y, MutablePolygon pg)
    {
        //lines (x1,y1),(x2,y2)
        int x2;
        int y2;
        int x1;
        int y1;

        // with no segment to measure, report the maximum distance
        int distance = Integer.MAX_VALUE;

        // With fewer than two points there is no segment, so Integer.MAX_VALUE is returned.
        if (pg.npoints < 2)
            return distance;

        for (int i=pg.npoints-1; i > 0; i--)
        {
            // check to see if we have two of the same point value for line segment
            // don't allow a non-line segment
            if (pg.xpoints[i] != pg.xpoints[i-1] || pg.ypoints[i] != pg.ypoints[i-1])
            {
                x1 = pg.xpoints[i-1];
                y1 = pg.ypoints[i-1];

                x2 = pg.xpoints[i];
                y2 = pg.ypoints[i];

                //Vector r,s
                double pdx, pdy, du;
                double ix, iy;

                // squared segment length
                double seg_len;

                du = x1 - x2;
                pdy = y1 - y2;
                seg_len =  (du*du + pdy*pdy);

                // Skipped repeated points mean distinct integer points give a squared length of at
                // least 1, so this check does not trigger for them.
                if (seg_len <= 0.0001)
                    throw new RuntimeException("The points of the line are the same value!!!");

                pdy = y;
                pdx = x;

                // du is the projection parameter: 0 at p2 and 1 at p1. Example: p2 (0,0), p1
                // (10,0) and point (4,3) give du 0.4, closest point (4,0) and distance 3.
                du = ( (pdx - x2)*(x1 - x2) + (pdy - y2)*(y1 - y2) )/seg_len;

                if (du < 0.0)
                {
                    //Closest point is p2.
                    ix = x2;
                    iy = y2;
                }
                else if (du > 1.0)
                {
                    //Closest point is p1.
                    ix = x1;
                    iy = y1;
                }
                else
                {
                    //U is between 0 and 1 and
                    //is the solution to the
                    //closest point along the
                    //segment. Find this point.
                    ix = x2 + du*(x1 - x2);
                    iy = y2 + du*(y1 - y2);
                }

                pdx = ix - x;
                pdy = iy - y;

                // Math.rint rounds half to even, so 2.5 becomes 2.
                int tmpDistance = (int)Math.rint( Math.sqrt( pdx*pdx + pdy*pdy ) );

                // take any distance which is smaller
                distance = (distance < tmpDistance) ? distance : tmpDistance;
            }
        }

        // Still Integer.MAX_VALUE when every segment has identical end points.
        return distance;
    }


    // distance between two points, truncated to an int
    public static int distance(int x1, int y1, int x2, int y2)
    {
        // The result is truncated, not rounded; (0,0) to (1,1) gives 1.
        return (int)Math.sqrt(((x1-x2)*(x1-x2)) + ((y1-y2)*(y1-y2)));
    }
}
