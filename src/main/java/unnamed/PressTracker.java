/*
 * Hit-tests a mouse press on the Gantt chart and keeps the result in package-visible fields. press
 * resets the state, finds the row under the point, lays out that row's task bar and picks the bar
 * part inside a small box around the point. If no part is hit, it looks for a link near the point
 * and repaints it. getShapeHit reports the task only for a plain shape hit. Two static helpers
 * decide whether a scroll pane's view needs horizontal or vertical scrolling.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class PressTracker
{
    /**
     * hitItem can stay set to the row's task even when no part was hit, because press assigns it
     * before the part test; getShapeHit therefore also checks hitType.
     */
    TaskNode hitItem;       // hit item
    ItemPart hitType;       // hit type
    BitFlags16 buffer;      // drag buffer
    TaskLink hitLink;       // hit link
    int hitRow;             // hit row
    private Point pressPoint; // click point
    private Rectangle hitBounds; // area that was clicked
    GanttPanel2 chart;

    public PressTracker(GanttPanel2 chart){
        this.chart = chart;
        hitItem=null;
        hitType=null;
        buffer = new BitFlags16();
        hitLink=null;
        hitRow=-1;
        pressPoint=new Point();
        hitBounds=new Rectangle(0,0,0,0);
    }

    /**
     * Restores the no-hit state: no task, part or link, row -1, empty press point and bounds, and
     * a cleared drag buffer.
     */
    public final void reset() {
        hitItem=null;
        hitType=null;
        buffer.clear();
        hitRow=-1;
        hitLink=null;
        pressPoint.setLocation(0,0);
        hitBounds.setBounds(0,0,0,0);
    }

    /**
     * Returns the task only when the press hit its shape part and no link; hits on other parts,
     * links or empty space give null.
     */
    public final TaskNode getShapeHit() {
        if ( hitLink == null && hitItem != null )
            if ( hitType == ItemPart.SHAPE ) { return hitItem; }
        return null;
    } // end getShapeHit 

    /**
     * Returns true when the press hit a bar part or a link. Bar parts take precedence, because the
     * link search runs only when no part was hit.
     */
    final boolean press(int x, int y) {
        boolean hitOnGraphic = false;  // type of hit

        reset();  // reset all previous lookups

        pressPoint.setLocation(x,y);
        // check task hit

        // check for item click
        hitRow = chart.rowAt(pressPoint.y);

        int barHeight =chart.getRowHeight();

        hitRow = chart.rowAt(pressPoint.y);

        // A negative row means no row lies under the point, so only the link test runs.
        if (hitRow >= 0)
        {
            // For a press at (100, 40), the box becomes (97, 37, 6, 6) and is used as the
            // renderer's view bounds for the layout check.
            hitBounds.setBounds( pressPoint.x, pressPoint.y,0,0 );
            hitBounds.grow(3,3);        // 6x6 bounding box

            chart.barRenderer.setViewBounds(hitBounds);

            TaskNode tmpItem = (TaskNode)chart.getTableModel().getTask(hitRow);
            hitItem = tmpItem;

            if ( tmpItem != null)
            {
                // we need to see if the mouse button was pressed over a part of the item in the grid
                Graphics2D g2d = (Graphics2D)chart.getGraphics();

                // Parts are picked only when the laid-out bar falls inside the view bounds; the
                // pick then uses a larger 8x8 box.
                if(
                        chart.barRenderer.layout(tmpItem, chart.getTimeScale(), hitRow, barHeight, g2d.getFontMetrics(), true)
                           == BoundsState.IN_BOUNDS
                ) {
                    // grow 4 pixels each way for the part hit test
                    hitBounds.setBounds( pressPoint.x, pressPoint.y, 0, 0 );
                    hitBounds.grow(4,4);

                    hitType = chart.barRenderer.pickPart(hitBounds, buffer);

                    if (hitType != null)
                    {
                        hitOnGraphic = true;
                        hitItem=tmpItem;

                        // hitBounds is overwritten with the picked part's bounds, grown by one
                        // pixel, so only that part is repainted.
                        chart.barRenderer.getPartBounds( hitBounds, hitType );
                        hitBounds.grow(1,1);
                        chart.repaint( hitBounds );
                    }

                } // click was on a portion of the shape
                // The graphics context taken for font metrics is disposed once the layout and pick
                // are done.
                g2d.dispose();
            } // TaskNode exists at row
        } // end test hit item

        // test for link hit.
        if ( !hitOnGraphic) {

            // Links within 4 pixels of the press point count as hits.
            TaskLink tmpLink = GanttPanel2.findLinkAt(chart, pressPoint.x, pressPoint.y, 4 );

            if (tmpLink != null)
            {
                hitLink = tmpLink;
                hitOnGraphic = true;

                // An 8x8 box centered on the press becomes the link renderer's bounds; the link is
                // painted directly only when its layout falls inside that box.
                chart.linkRenderer.setBounds( pressPoint.x-4, pressPoint.y-4,
                  8, 8);

                int linkBarHeight = chart.getRowHeight();
                BoundsState dragOnGraphic = chart.linkRenderer.computeLayout(tmpLink, chart.getTimeScale(), -1, -1, linkBarHeight, true, false);
                if ( dragOnGraphic == BoundsState.IN_BOUNDS ) {
                    Graphics2D linkG2d = (Graphics2D)chart.getGraphics();
                    chart.linkRenderer.paint(linkG2d);
                    linkG2d.dispose();
                }

            } // mouse was clicked over link

        } // test link hit

        return hitOnGraphic;

    } // end press function

    public PressTracker() {}

    /**
     * Returns true when the view does not track the viewport width and its preferred width exceeds
     * the whole scroll pane's size in view coordinates. The viewport's parent is cast to
     * JScrollPane.
     */
    public static boolean needsHorizontalScroll(JViewport viewport) {

        JScrollPane enclosingScrollPane = (JScrollPane)viewport.getParent();

        Rectangle outerBounds = enclosingScrollPane.getBounds();

        Dimension extentSize = null;
        Component view = viewport.getView();
        Dimension viewPreferredSize = ( view !=  null )
            ? view.getPreferredSize()
            : new Dimension(0,0);
        extentSize = viewport.toViewCoordinates(outerBounds.getSize());

        // Do we need scrollbars?
        boolean respectsWidth = true;
        if(view instanceof Scrollable) {
            respectsWidth = !(((Scrollable)view).getScrollableTracksViewportWidth());
        }

        // For example, a preferred width of 800 against an extent of 600 gives true, and 600
        // against 600 gives false. A missing view counts as 0x0 and gives false.
        if(respectsWidth && viewPreferredSize.width <= extentSize.width) {
            respectsWidth = false;
        }

        return respectsWidth;
    } // end needsHorizontalScroll function

    /**
     * Vertical counterpart that compares heights and uses getScrollableTracksViewportHeight. A
     * missing view counts as 0x0, so the result is false.
     */
    public static boolean needsVerticalScroll(JViewport viewport) {

        JScrollPane enclosingScrollPane = (JScrollPane)viewport.getParent();
        Rectangle outerBounds = enclosingScrollPane.getBounds();

        Component view = viewport.getView();
        Dimension viewPreferredSize = ( view !=  null )
                  ? view.getPreferredSize()
                  : new Dimension(0,0);

        Dimension extentSize = viewport.toViewCoordinates(outerBounds.getSize());

        boolean respectsHeight = true;
        if(view instanceof Scrollable) {
            respectsHeight = !(((Scrollable)view).getScrollableTracksViewportHeight());
        }
        
        if(respectsHeight && viewPreferredSize.height <= extentSize.height) {
            respectsHeight = false;
        }

        return respectsHeight;
    } // end needsVerticalScroll function

} // end PressTracker class
