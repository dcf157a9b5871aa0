/*
 * Holds the geometry and paints for one bar in the chart, and draws it as an optional fill, an
 * optional inner area and an outline. setSize derives three smaller sizes from one size by
 * repeated halving. paint uses whichever shape the shape field points to, so that field must be
 * set before painting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

public final class GanttBar
{

    /**
     * Used only as a painted area; when it is non-empty, paint fills it over the main shape.
     */
    final MutableRectangle topArea;
    final MutableRectangle fillArea;
    /**
     * Built with CornerPosition.TOTAL.ordinal(), which is 6, the count of corner constants before
     * TOTAL.
     */
    final MutablePolygon cornerShapes;
    BoundsProvider shape;
    /**
     * Starts at -1, so the constructor's setSize(10) always computes the derived sizes.
     */
    private int cachedSize;
    int innerSize;
    int halfSize;
    int quarterSize;
    Paint fillPaint;
    Paint strokePaint;
    /**
     * Any non-zero value means the shape is filled with fillPaint.
     */
    int filled;

    public GanttBar() {
        super();
        this.topArea = new MutableRectangle();
        this.fillArea = new MutableRectangle();
        this.cornerShapes = new MutablePolygon(CornerPosition.TOTAL.ordinal());
        this.shape = null;
        this.cachedSize = -1;
        this.fillPaint = Color.blue;
        this.strokePaint = Color.black;
        this.setSize(10);
    }

    void setSize(final int size) {
        // Returns early when the size is unchanged, so the halving below runs only on a real
        // change.
        if (size == this.cachedSize) {
            return;
        }
        this.cachedSize = size;
        // Each value is half of the one before, using integer shifts. For example, size 10 gives
        // innerSize 5, halfSize 2 and quarterSize 1.
        this.innerSize = this.cachedSize >> 1;
        this.halfSize = this.innerSize >> 1;
        this.quarterSize = this.halfSize >> 1;
    }

    public final void paint(final Graphics2D graphics, final boolean highlighted) {
        if (this.filled != 0) {
            graphics.setPaint(this.fillPaint);
            graphics.fill(this.shape);
        }
        if (!this.fillArea.isEmpty()) {
            // The summary bar paint is used only when the shape is the corner polygon and the bar
            // is filled; otherwise the inner area is black.
            if (this.shape == this.cornerShapes && this.filled != 0) {
                graphics.setPaint(Icons.summaryBarPaint);
            }
            else {
                graphics.setPaint(Color.BLACK);
            }
            graphics.fill(this.fillArea);
        }
        // The outline is drawn last, so it sits on top of both fills. Red marks a highlighted bar.
        if (highlighted) {
            graphics.setPaint(Color.red);
        }
        else {
            graphics.setPaint(this.strokePaint);
        }
        graphics.draw(this.shape);
    }
}
