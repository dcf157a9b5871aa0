/*
 * Computes and paints a polyline that joins a predecessor task's row to a successor task's row on
 * a timeline, ending in an arrowhead at the successor for every route except resource links.
 * computeLayout must run before paint, hitsPath or hitsLastSegment. It finds the row indices and x
 * positions, chooses a route from the link type and the x positions, and fills the path with that
 * route's points. It also sets the arrow rotation and records in hitResult whether the padded path
 * bounds meet the rectangle given to setBounds. That rectangle is static and shared by every
 * instance, and setBounds resets hitResult, so layout must be recomputed after it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public final class DependencyLine
{
    /**
     * Sized for eight points, the most any route needs (the resource route); other routes shrink
     * the count with setNumPoints.
     */
    private MutablePolygon path = new MutablePolygon(ResourceLinkPoints.TOTAL.ordinal());
    /**
     * Tilt applied to the arrowhead on finish routes so it follows the final diagonal segment.
     */
    private static final double ARROW_ANGLE = Math.toRadians(45);

    private LinkRoute route = LinkRoute.TO_START;

    /**
     * NO_ITEMS means there is no valid layout: paint draws nothing and both hit tests return false
     * until computeLayout succeeds.
     */
    private BoundsState hitResult = BoundsState.NO_ITEMS;
    private double arrowRotation = 0.0;
    private MutablePolygon arrowHead = new MutablePolygon(3);
    private Paint fillColor = Color.black;
    private Paint highlightColor = Color.red;
    private boolean highlighted = false;

    /**
     * Static, so every instance tests its layout against the same rectangle and shares the same
     * scratch rectangle.
     */
    private static Rectangle bounds = new Rectangle();
    private static Rectangle dirtyBounds = new Rectangle();

    /**
     * -1 never matches a real size, so the first updateSizes call always builds the arrowhead; the
     * other three fields cache halves of lastSize.
     */
    private int lastSize = -1;
    private int halfSize, quarterSize, eighthSize;

    /**
     * Arithmetic shift, so negative sizes round toward negative infinity (for example -5 gives
     * -3).
     */
    public static int half(int size)
    {
        return size >> 1;
    }

    public static int halfOf(int size)
    {
        return size >> 1;
    }

    /**
     * Builds the arrowhead for size 10: half 5, quarter 2, eighth 1.
     */
    public DependencyLine()
    {
        updateSizes(10);
    }

    /**
     * Writes the shared static rectangle, which affects every instance, and clears this instance's
     * layout so nothing paints or hits until computeLayout runs again.
     */
    public final void setBounds(Rectangle r)
    {
        hitResult = BoundsState.NO_ITEMS;
        bounds.setBounds( r );
    }

    public final void setBounds( int x, int y, int w, int h )
    {
        hitResult = BoundsState.NO_ITEMS;
        bounds.setBounds( x, y, w, h );
    }

    /**
     * Copies the path bounds into r and, for paths with at least two points, adds half the
     * arrowhead's bounding height at the end where the path finishes. When the first point lies
     * below the last, the box is shifted up and then heightened, so only its top grows; otherwise
     * only its bottom grows.
     */
    public final Rectangle expandForLag(Rectangle r)
    {
        path.copyBounds(r);

        if(path.npoints > 1)
        {
            int tipBounds = arrowHead.getBounds().height >> 1;
            if(path.getY(0) > path.getY(path.npoints - 1))
            {
                r.translate(0, -tipBounds );
            }

            r.height += tipBounds;
        }

        return r;
    }

    /**
     * Returns true when the distance GeometryUtils reports from (x, y) to the path polyline is at
     * most slop; without a layout it always returns false.
     */
    public final boolean hitsPath(int x, int y, int slop)
    {
        if(hitResult == BoundsState.NO_ITEMS)
        {
            return false;
        }
        int distance;
        if((distance = GeometryUtils.distanceToPolyline(x, y, path)) <= slop)
        {
            return true;
        }
        return false;
    }

    /**
     * Tests only the distance to the path's final point, the successor attach point, not to a
     * whole segment; an empty path gives false.
     */
    public final boolean hitsLastSegment(int x, int y, int slop)
    {
        boolean hit = false;
        if(hitResult == BoundsState.NO_ITEMS)
        {
            return false;
        }

        if(path != null  &&  path.npoints > 0)
        {
            int distance;
            hit = (distance = GeometryUtils.distance(x, y, path.getX(path.npoints - 1), path.getY(path.npoints - 1))) <= slop;
        }

        return hit;
    }

    /**
     * Skips the work when the size is unchanged. Otherwise it rebuilds the arrowhead as a triangle
     * with its tip at the origin pointing along +x; for size 20 that is half 10, quarter 5, eighth
     * 2 and points (-5,-2), (0,0), (-5,2).
     */
    private void updateSizes(int size)
    {
        if(size == lastSize)
        {
            return;
        }

        lastSize = size;
        halfSize = half( lastSize );
        quarterSize = halfOf( halfSize );
        eighthSize = halfOf( quarterSize );

        arrowHead.setPoint( 0, -quarterSize, -eighthSize );
        arrowHead.setPoint( 1, 0, 0 );
        arrowHead.setPoint( 2, -quarterSize, eighthSize );

        arrowHead.getBounds();
    }

    /**
     * Ignores pred, succ and the last flag: it passes -1 so both row indices are looked up, and
     * Integer.MIN_VALUE so the end x comes from the link's end offset.
     */
    public final BoundsState computeLayout(TaskLink tl, TimeLinePanel tlp, int pred, int succ, int rowHeight, boolean highlight, boolean ignoredFlag)
    {
        return computeLayout(tl, tlp, -1, -1, rowHeight, Integer.MIN_VALUE, highlight);
    }

    public final BoundsState computeLayout(TaskLink tl, TimeLinePanel tlp, int pred, int succ, int rowHeight, int customSuccX, boolean highlight)
    {
        // Must precede the route choice, because the lag test below compares against the arrowhead
        // width for this row height.
        updateSizes(rowHeight);
        highlighted = highlight;

        MutablePolygon rl = path;

        // Starts with the four-point start route; other routes reset the count below.
        rl.setNumPoints(StartLinkPoints.TOTAL.ordinal());

        TaskTableModel ttm = TaskTableModel.getInstance(true);
        TaskNode tn1, tn2;

        tn1 = tl.predecessor;
        tn2 = tl.successor;

        int tidx1, tidx2;

        // A negative index means look the task up in the table model; a task not found there
        // leaves no drawable layout.
        tidx1 = pred < 0 ? ttm.indexOfTask( tn1 ) : pred;

        if( tidx1 < 0 )
        {
            hitResult = BoundsState.NO_ITEMS;
            return hitResult;
        }

        tidx2 = succ < 0 ? ttm.indexOfTask( tn2 ) : succ;

        if( tidx2 < 0 )
        {
            hitResult = BoundsState.NO_ITEMS;
            return hitResult;
        }

        int sx, ex;

        // Integer.MIN_VALUE in customSuccX means no override, so the end x is computed from the
        // link's end offset.
        sx = tlp.xForTime( tl.computeStart() + TimeLinePanel.getDisplayScale() );

        if( customSuccX == Integer.MIN_VALUE )
        {
            ex = tlp.xForTime( tl.getEndOffset() + TimeLinePanel.getDisplayScale() );
        }
        else
        {
            ex = customSuccX;
        }

        switch(tl.type)
        {
            case LINK_FS:
            case LINK_SS:
                fillColor = Color.BLACK;

                // Start links take the lag route when the end x lies left of the start x by more
                // than the arrowhead width. With width 5 and sx 100, ex 94 gives the lag route and
                // ex 95 gives TO_START.
                if(ex < (sx - arrowHead.getBounds().width))
                {
                    route = LinkRoute.TO_START_LAG;
                }
                else
                {
                    route = LinkRoute.TO_START;
                }
                break;

            case LINK_FF:
            case LINK_SF:
                fillColor = Color.BLACK;
                route = LinkRoute.TO_FINISH;
                break;

            // Resource links get their own paint and, in paint, no arrowhead.
            case LINK_RU:
                route = LinkRoute.RESOURCE;
                fillColor = Icons.resourceLinkPaint;
                break;

            // Unknown types fall back to the finish route.
            default: {
                System.out.println("Strange, unknown link type????");

                fillColor = Color.BLACK;
                route = LinkRoute.TO_FINISH;
            }
        }

        // Successor row is below the predecessor row because y grows with row index. The attach
        // point sits three quarters down the predecessor row: with row height 20 and row 2 that is
        // 40 + 10 + 5 = 55.
        if(tidx1 < tidx2)
        {
            rl.setPoint(StartLinkPoints.PREDECESSOR_ATTACH.ordinal(), sx, (tidx1 * rowHeight) + halfSize + quarterSize);

            if( route == LinkRoute.TO_START )
            {
                // Steps left and down by half a row, runs down to the middle of the successor row,
                // then across to ex, so the unrotated arrow points right into the successor.
                rl.setPoint(StartLinkPoints.LINE_START.ordinal(), sx - halfSize , rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) + halfSize);
                rl.setPoint(StartLinkPoints.LINE_FINISH.ordinal(), rl.getX(StartLinkPoints.LINE_START.ordinal()), (tidx2 * rowHeight) + halfSize);
                rl.setPoint(StartLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(StartLinkPoints.LINE_FINISH.ordinal()));

                arrowRotation = 0.0;
            }
            else if( route == LinkRoute.TO_START_LAG )
            {
                // Six points: down to an eighth into the successor row, across to half a row left
                // of ex, down to mid-row, then right into ex.
                rl.setNumPoints(StartLagLinkPoints.TOTAL.ordinal());

                rl.setPoint(StartLagLinkPoints.LINE_START.ordinal(), sx - halfSize , rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) + ((halfSize * 3)/4));
                rl.setPoint(StartLagLinkPoints.LINE_FINISH.ordinal(), rl.getX(StartLagLinkPoints.LINE_START.ordinal()), (tidx2 * rowHeight) + eighthSize );
                rl.setPoint(StartLagLinkPoints.LAG_LINE.ordinal(), ex - halfSize, rl.getY(StartLagLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(StartLagLinkPoints.SUCCESSOR_MID.ordinal(), rl.getX(StartLagLinkPoints.LAG_LINE.ordinal()), (tidx2 * rowHeight ) + halfSize);
                rl.setPoint(StartLagLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(StartLagLinkPoints.SUCCESSOR_MID.ordinal()));

                arrowRotation = 0.0;
            }
            else if( route == LinkRoute.RESOURCE )
            {
                // Ordinal 0, PREDECESSOR_ATTACH, is the same index in every point enum, so the
                // attach point set above is valid for this route too.
                rl.setNumPoints(ResourceLinkPoints.TOTAL.ordinal());

                // Each end goes out to a hitch point and back along the same lines, drawing a
                // small wedge at both rows joined by a vertical line at sx plus a quarter row.
                rl.setPoint(ResourceLinkPoints.LINE_START.ordinal(), sx + quarterSize, rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) + quarterSize);
                rl.setPoint(ResourceLinkPoints.P_HITCH.ordinal(), rl.getX(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()), rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) + eighthSize);
                rl.setPoint(ResourceLinkPoints.P_HITCH_RETURN.ordinal(), rl.getX(ResourceLinkPoints.LINE_START.ordinal()), rl.getY(ResourceLinkPoints.LINE_START.ordinal()));
                rl.setPoint(ResourceLinkPoints.LINE_FINISH.ordinal(), rl.getX(ResourceLinkPoints.LINE_START.ordinal()), (tidx2 * rowHeight ));
                rl.setPoint(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal(), rl.getX(ResourceLinkPoints.LINE_FINISH.ordinal()) + quarterSize, rl.getY(ResourceLinkPoints.LINE_FINISH.ordinal()) + quarterSize);
                rl.setPoint(ResourceLinkPoints.S_HITCH_RETURN.ordinal(), rl.getX(ResourceLinkPoints.LINE_FINISH.ordinal()), rl.getY(ResourceLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(ResourceLinkPoints.S_HITCH.ordinal(), rl.getX(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal()), rl.getY(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal()) - eighthSize);
            }
            else
            {
                // Five points: vertical at a quarter row left of sx, across to an eighth left of
                // ex, then a diagonal of one eighth right and one eighth down into ex; the
                // 45-degree rotation turns the arrow down-right to match it.
                rl.setNumPoints(FinishLinkPoints.TOTAL.ordinal());

                rl.setPoint(FinishLinkPoints.LINE_START.ordinal(), sx - quarterSize, rl.getY(FinishLinkPoints.PREDECESSOR_ATTACH.ordinal()) + quarterSize);
                rl.setPoint(FinishLinkPoints.LINE_FINISH.ordinal(), rl.getX(FinishLinkPoints.LINE_START.ordinal()), (tidx2 * rowHeight ) + eighthSize );
                rl.setPoint(FinishLinkPoints.LAG_LINE.ordinal(), ex - eighthSize, rl.getY(FinishLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(FinishLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(FinishLinkPoints.LINE_FINISH.ordinal()) + eighthSize);

                arrowRotation = ARROW_ANGLE;
            }
        }
        else
        {
            // Successor row is at or above the predecessor row, including the same row. The route
            // mirrors the one above, attaching a quarter down the predecessor row and measuring
            // targets from the bottom edge of the successor row.
            rl.setPoint(StartLinkPoints.PREDECESSOR_ATTACH.ordinal(), sx, (tidx1 * rowHeight) + quarterSize);

            if( route == LinkRoute.TO_START )
            {
                rl.setPoint(StartLinkPoints.LINE_START.ordinal(), sx - halfSize , rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) - halfSize);
                rl.setPoint(StartLinkPoints.LINE_FINISH.ordinal(), rl.getX(StartLinkPoints.LINE_START.ordinal()), (tidx2 * rowHeight) + halfSize );
                rl.setPoint(StartLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(StartLinkPoints.LINE_FINISH.ordinal()));

                arrowRotation = 0.0;
            }
            else if( route == LinkRoute.TO_START_LAG )
            {
                rl.setNumPoints(StartLagLinkPoints.TOTAL.ordinal());

                rl.setPoint(StartLagLinkPoints.LINE_START.ordinal(), sx - halfSize , rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) - ((halfSize * 3)/4));
                rl.setPoint(StartLagLinkPoints.LINE_FINISH.ordinal(), rl.getX(StartLagLinkPoints.LINE_START.ordinal()), ((tidx2 + 1) * rowHeight) - eighthSize );
                rl.setPoint(StartLagLinkPoints.LAG_LINE.ordinal(), ex - halfSize, rl.getY(StartLagLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(StartLagLinkPoints.SUCCESSOR_MID.ordinal(), rl.getX(StartLagLinkPoints.LAG_LINE.ordinal()), ((tidx2 + 1) * rowHeight ) - halfSize);
                rl.setPoint(StartLagLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(StartLagLinkPoints.SUCCESSOR_MID.ordinal()));

                arrowRotation = 0.0;
            }
            else if( route == LinkRoute.RESOURCE )
            {
                rl.setNumPoints(ResourceLinkPoints.TOTAL.ordinal());

                rl.setPoint(ResourceLinkPoints.LINE_START.ordinal(), sx + quarterSize, rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) - quarterSize);
                rl.setPoint(ResourceLinkPoints.P_HITCH.ordinal(), rl.getX(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()), rl.getY(StartLinkPoints.PREDECESSOR_ATTACH.ordinal()) - eighthSize);
                rl.setPoint(ResourceLinkPoints.P_HITCH_RETURN.ordinal(), rl.getX(ResourceLinkPoints.LINE_START.ordinal()), rl.getY(ResourceLinkPoints.LINE_START.ordinal()));
                rl.setPoint(ResourceLinkPoints.LINE_FINISH.ordinal(), rl.getX(ResourceLinkPoints.LINE_START.ordinal()), ((tidx2 + 1) * rowHeight ));
                rl.setPoint(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal(), rl.getX(ResourceLinkPoints.LINE_FINISH.ordinal()) + quarterSize, rl.getY(ResourceLinkPoints.LINE_FINISH.ordinal()) - quarterSize);
                rl.setPoint(ResourceLinkPoints.S_HITCH_RETURN.ordinal(), rl.getX(ResourceLinkPoints.LINE_FINISH.ordinal()), rl.getY(ResourceLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(ResourceLinkPoints.S_HITCH.ordinal(), rl.getX(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal()), rl.getY(ResourceLinkPoints.SUCCESSOR_ATTACH.ordinal()) + eighthSize);
            }
            else
            {
                rl.setNumPoints(FinishLinkPoints.TOTAL.ordinal());

                rl.setPoint(FinishLinkPoints.LINE_START.ordinal(), sx - quarterSize, rl.getY(FinishLinkPoints.PREDECESSOR_ATTACH.ordinal()) - quarterSize);
                // Stops seven eighths down the successor row (17 for row height 20), so the final
                // diagonal of one eighth up and right ends at ex, matching the -45-degree arrow.
                rl.setPoint(FinishLinkPoints.LINE_FINISH.ordinal(), rl.getX(FinishLinkPoints.LINE_START.ordinal()), ( (tidx2 * rowHeight ) + halfSize + quarterSize + eighthSize));
                rl.setPoint(FinishLinkPoints.LAG_LINE.ordinal(), ex - eighthSize, rl.getY(FinishLinkPoints.LINE_FINISH.ordinal()));
                rl.setPoint(FinishLinkPoints.SUCCESSOR_ATTACH.ordinal(), ex, rl.getY(FinishLinkPoints.LINE_FINISH.ordinal()) - eighthSize);

                arrowRotation = -ARROW_ANGLE;
            }
        }

        // Only unrotated arrows get extra padding: an arrowhead width below a downward path or
        // above an upward one.
        rl.copyBounds(dirtyBounds);

        if( arrowRotation == 0.0 )
        {
            if(tidx1 < tidx2)
            {
                dirtyBounds.setSize(dirtyBounds.width, dirtyBounds.height + arrowHead.getBounds().width + 1);
            }
            else
            {
                dirtyBounds.setBounds(dirtyBounds.x, dirtyBounds.y - arrowHead.getBounds().width, dirtyBounds.width, dirtyBounds.height + arrowHead.getBounds().width);
            }
        }

        // NOT_IN_BOUNDS still allows painting and hit tests, since both check only for NO_ITEMS.
        hitResult = dirtyBounds.intersects(bounds) ? BoundsState.IN_BOUNDS : BoundsState.NOT_IN_BOUNDS;

        return hitResult;
    }


    /**
     * Draws the path in the highlight colour when highlighted, otherwise in the colour chosen by
     * link type, then places the arrowhead at the route's successor attach point.
     */
    public final void paint(Graphics2D g)
    {
        if(hitResult == BoundsState.NO_ITEMS)
        {
            return;
        }

        if( highlighted )
        {
            g.setPaint(highlightColor);
        }
        else
        {
            g.setPaint(fillColor);
        }

        MutablePolygon drawPath = path;
        g.drawPolyline(drawPath.xpoints, drawPath.ypoints, drawPath.npoints);

        // draw arrowhead for all but resource links
        if( route != LinkRoute.RESOURCE )
        {
            AffineTransform origTransform = g.getTransform();

            //  locate the drawing origin at the location where the arrow needs to be placed
            switch( route )
            {
                // SUCCESSOR_ATTACH has a different index in each route's enum (5, 4 or 3), so the
                // translation must use the enum that matches the route; the default handles
                // TO_START.
                case TO_START_LAG:
                {
                    g.translate(drawPath.getX(StartLagLinkPoints.SUCCESSOR_ATTACH.ordinal()), drawPath.getY(StartLagLinkPoints.SUCCESSOR_ATTACH.ordinal()));
                    break;
                }

                case TO_FINISH:
                {
                    g.translate(drawPath.getX(FinishLinkPoints.SUCCESSOR_ATTACH.ordinal()), drawPath.getY(FinishLinkPoints.SUCCESSOR_ATTACH.ordinal()));
                    break;
                }

                default:
                {
                    g.translate(drawPath.getX(StartLinkPoints.SUCCESSOR_ATTACH.ordinal()), drawPath.getY(StartLinkPoints.SUCCESSOR_ATTACH.ordinal()));
                    break;
                }
            }


            // Unrotated arrows are outlined and filled; rotated ones are only filled after the
            // rotation about the tip.
            if( arrowRotation == 0.0 )
            {
                g.draw( arrowHead );
                g.fill( arrowHead );
            }
            else
            {
                g.rotate(arrowRotation);
                g.fill( arrowHead );
            }

            // Restores the caller's transform so later drawing on g is not shifted or rotated.
            g.setTransform(origTransform);
        }
    }
}
