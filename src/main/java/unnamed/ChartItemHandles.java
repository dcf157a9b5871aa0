/*
 * Lays out one task row of a Gantt chart, then answers hit tests and bounds queries and paints
 * from that layout. Call setViewBounds or setViewRect first, then layout, then the query and paint
 * methods. layout fills presentFlags with the parts that exist and hitFlags with those that meet
 * viewBounds. pickPart, intersectsPart, getPartBounds, the edge getters and paint read those flags
 * together with the cached shapeBounds, rightTextBounds and handle polygons. The handle polygons
 * are built around their tip once per row height and then moved onto the task's dates;
 * drawPartOutline moves them again for drag feedback.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.SwingUtilities;

/**
 * Lays out, hit-tests and paints a single task on the chart: its bar shape,
 * the right-hand label and the constraint and phantom handles.
 */
public final class ChartItemHandles {
    /**
     * Sets up the one label that is reused to measure and paint the right-hand resource text for
     * every layout and paint call.
     */
    public ChartItemHandles() {
        rightLabel.setBackground(Color.YELLOW);
        rightLabel.setOpaque(false);
        rightLabel.setSourceKey("last");
    }

    /**
     * Returns the metrics stored by the last layout call; it is null until layout has run once.
     */
    public final FontMetrics getFontMetrics() {
        return metrics;
    }

    /**
     * Clears the laid out parts and sets the visible area used for hit flags.
     */
    public final void setViewBounds(Rectangle rct) {
        // Both flag sets are emptied, so until layout runs again the hit tests and paint see no
        // parts.
        presentFlags.clear();
        hitFlags.clear();
        // Unlike setViewRect, this also zeroes the cached shape and label rectangles.
        shapeBounds.setBounds(0, 0, 0, 0);
        rightTextBounds.setBounds(0, 0, 0, 0);
        viewBounds.setBounds(rct);
    }
    /**
     * Clears the part flags and sets the visible area used for hit flags.
     */
    public final void setViewRect(int x,int y,int w,int h) {
        presentFlags.clear();
        hitFlags.clear();
        // Only the flags are cleared here; shapeBounds and rightTextBounds keep their previous
        // values until the next layout overwrites them.
        viewBounds.setBounds(x, y, w, h);
    }

    /**
     * Summarises the flags after layout: NO_ITEMS when no part exists (for example a task with no
     * start date), NOT_IN_BOUNDS when parts exist but none meets viewBounds, and IN_BOUNDS
     * otherwise.
     */
    private BoundsState hitTestState() {
        if (presentFlags.isEmpty())
            return BoundsState.NO_ITEMS;
        if (hitFlags.isEmpty())
            return BoundsState.NOT_IN_BOUNDS;
        return BoundsState.IN_BOUNDS;
    }
    /**
     * Reads presentFlags: true when the part was laid out, whether or not it is visible.
     */
    private boolean hasFlag(int bit) {
        return presentFlags.getBit(bit);
    }
    /**
     * Reads hitFlags: true when the part was laid out and its bounds meet viewBounds.
     */
    private boolean isHit(int bit) {
        return hitFlags.getBit(bit);
    }

    /**
     * Tests whether the given handle, or the right edge of the shape, intersects the rectangle.
     * Text and phantom parts never match.
     */
    public final boolean intersectsPart(Rectangle rct, ItemPart part) {
        // An empty hitFlags means layout has not run since the last clear, or nothing is visible,
        // so nothing can match.
        if (hitFlags.isEmpty())
        {
            return false;
        }
        if (rct == null || rct.isEmpty() || part == null)
        {
            return false;
        }
        switch (part) {
            case RIGHT_TEXT:
            case LEFT_TEXT:
            case TOP_TEXT:
            case BOTTOM_TEXT:
            case PHANTOM:
            case TOTAL:
                return false;
            default:
                break;
        }

        // For the shape, only a 4-pixel strip straddling its right edge counts: with x=100 and
        // width 50 the strip covers x=148 to 151, so the rest of the bar does not match. A shape
        // that is laid out but not visible falls through to the second switch and returns false.
        if (part == ItemPart.SHAPE && isHit(ItemPart.SHAPE.ordinal())) {
            shape.copyBounds(scratchBounds);
            scratchBounds.x += scratchBounds.width - 2;
            scratchBounds.width = 4;
            return scratchBounds.intersects(rct);
        }

        switch (part) {
            case MSA:
                msaHandle.copyBounds(scratchBounds);
                // Shrinking by one pixel on every side means that a rectangle touching only the
                // outer pixel ring of a handle does not count.
                scratchBounds.grow(-1, -1);
                if (scratchBounds.intersects(rct))
                    return true;
                break;
            case MFA:
                mfaHandle.copyBounds(scratchBounds);
                scratchBounds.grow(-1, -1);
                if (scratchBounds.intersects(rct))
                    return true;
                break;
            case MSB:
                msbHandle.copyBounds(scratchBounds);
                scratchBounds.grow(-1, -1);
                if (scratchBounds.intersects(rct))
                    return true;
                break;
            case MFB:
                mfbHandle.copyBounds(scratchBounds);
                scratchBounds.grow(-1, -1);
                if (scratchBounds.intersects(rct))
                    return true;
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * Collects every visible part that intersects the rectangle into partFlags and
     * returns the one with the highest precedence, handles first, or null.
     */
    public final ItemPart pickPart(Rectangle rct, BitFlags16 partFlags)
    {
        boolean hit = false;
        // partFlags is cleared before any early return, so callers only ever see the parts found
        // by this call.
        partFlags.clear();

        if (hitFlags.isEmpty())
            return null;

        if (rct != null && !rct.isEmpty()) {
            if (isHit(ItemPart.SHAPE.ordinal())) {
                shape.copyBounds(scratchBounds);
                // A zero-area shape can never pass Rectangle.intersects, so it is marked as picked
                // whenever its hit flag is set, without testing rct.
                if (scratchBounds.isEmpty()) {
                    scratchBounds.width = Math.max(1, scratchBounds.width);
                    scratchBounds.height = Math.max(1, scratchBounds.height);
                    partFlags.setBit(ItemPart.SHAPE.ordinal());
                } else {
                    if (shape.intersects(rct))
                        partFlags.setBit(ItemPart.SHAPE.ordinal());
                }
            }
            if (isHit(ItemPart.RIGHT_TEXT.ordinal())) {
                // The label box is rebuilt here from shapeBounds, overwriting the one layout
                // stored, using the same x and y that paint uses. It sits 9 pixels right of the
                // bar, starts half a bar height above it and is twice the bar height tall. With
                // shapeBounds (100,40,51,11) that gives x=160, y=35 and height 22.
                rightTextBounds.x = shapeBounds.x + shapeBounds.width + 9;
                rightTextBounds.y = shapeBounds.y-shapeBounds.height/2;
                rightTextBounds.width = rightLabel.getPreferredSize().width;
                rightTextBounds.height = shapeBounds.height << 1;
                if (rightTextBounds.intersects(rct))
                    partFlags.setBit(ItemPart.RIGHT_TEXT.ordinal());}
            if (isHit(ItemPart.MSA.ordinal())) {if (msaHandle.intersects(rct)) {partFlags.setBit(ItemPart.MSA.ordinal());}}
            if (isHit(ItemPart.MFA.ordinal())) {if (mfaHandle.intersects(rct)) {partFlags.setBit(ItemPart.MFA.ordinal());}}
            if (isHit(ItemPart.MSB.ordinal())) {if (msbHandle.intersects(rct)) {partFlags.setBit(ItemPart.MSB.ordinal());}}
            if (isHit(ItemPart.MFB.ordinal())) {if (mfbHandle.intersects(rct)) {partFlags.setBit(ItemPart.MFB.ordinal());}}

            if (isHit(ItemPart.PHANTOM.ordinal())) {
                phantomHandle.copyBounds(scratchBounds);
                if (scratchBounds.intersects(rct)) {partFlags.setBit(ItemPart.PHANTOM.ordinal());}}
            // hit is only set inside this block, so a null or empty rct always yields null.
            hit = partFlags.isNotEmpty();
        }

        if (hit == false) return null;

        // Precedence runs from the four constraint handles (MSA, MFA, MSB, MFB), through the text
        // parts and the shape, to the phantom last, so a handle lying on the bar wins over the
        // bar.
        if (partFlags.getBit(ItemPart.MSA.ordinal()))
            return ItemPart.MSA;

        if (partFlags.getBit(ItemPart.MFA.ordinal()))
            return ItemPart.MFA;

        if (partFlags.getBit(ItemPart.MSB.ordinal()))
            return ItemPart.MSB;

        if (partFlags.getBit(ItemPart.MFB.ordinal()))
            return ItemPart.MFB;

        if (partFlags.getBit(ItemPart.LEFT_TEXT.ordinal()))
            return ItemPart.LEFT_TEXT;

        if (partFlags.getBit(ItemPart.RIGHT_TEXT.ordinal()))
            return ItemPart.RIGHT_TEXT;

        if (partFlags.getBit(ItemPart.TOP_TEXT.ordinal()))
            return ItemPart.TOP_TEXT;

        if (partFlags.getBit(ItemPart.BOTTOM_TEXT.ordinal()))
            return ItemPart.BOTTOM_TEXT;

        if (partFlags.getBit(ItemPart.SHAPE.ordinal()))
            return ItemPart.SHAPE;

        if (partFlags.getBit(ItemPart.PHANTOM.ordinal()))
            return ItemPart.PHANTOM;

        return null;
    }

    /**
     * Lays out all parts of the task for the given row, clearing prior results first,
     * and reports whether any part is present and visible in the view bounds.
     */
    public final BoundsState layout(TaskNode owner, TimeLinePanel chart, int userX, int userY,
                                    FontMetrics fontMetrics, boolean partitions)
    {
        // Flags are reset first, so a part that is absent this time (a cleared constraint date, an
        // empty label) is not reported from a previous row.
        presentFlags.clear();
        hitFlags.clear();
        // userY serves as the row height and userX as the row index: userX * userY is the row's
        // top edge for both the bar and the label rectangle.
        int rowHeight = userY;
        // The handle outlines depend only on the row height, so they are rebuilt only when it
        // changes; their position is set later by translation.
        if (rowHeight != lastRowHeight)
        {
            // For a row height of 20 these give rowHalf 10, rowQuarter 5 and rowEighth 2. Every
            // outline has point 0, its tip, at (0, rowHalf); this is the anchor that is later
            // moved onto a date.
            int rowHalf = rowHeight >> 1;
            int rowQuarter = rowHalf >> 1;
            int rowEighth = rowQuarter >> 1;

            // MSA is a 7-point arrow whose body lies left of the tip; for height 20 its points are
            // (0,10), (-5,5), (-5,8), (-7,5), (-7,15), (-5,12), (-5,15). Later points reuse the
            // coordinates of earlier ones, so the order of the setPoint calls matters.
            msaHandle.setPoint(0,           0,                      rowHalf);
            msaHandle.setPoint(1,          -rowQuarter,             rowHalf - rowQuarter);
            msaHandle.setPoint(2,           msaHandle.getX(1),      rowHalf - rowEighth);
            msaHandle.setPoint(3,           msaHandle.getX(1) - rowEighth,      msaHandle.getY(1));
            msaHandle.setPoint(4,           msaHandle.getX(3),      rowHalf + rowQuarter);
            msaHandle.setPoint(5,           msaHandle.getX(1),      rowHalf + rowEighth);
            msaHandle.setPoint(6,           msaHandle.getX(1),      msaHandle.getY(4));

            // MSB mirrors MSA with its body to the right of the tip: (0,10), (5,5), (5,8), (7,5),
            // (7,15), (5,12), (5,15) for height 20.
            msbHandle.setPoint(0,           0,                      rowHalf);
            msbHandle.setPoint(1,           rowQuarter,             rowHalf - rowQuarter);
            msbHandle.setPoint(2,           msbHandle.getX(1),      rowHalf - rowEighth);
            msbHandle.setPoint(3,           msbHandle.getX(1) + rowEighth,      msbHandle.getY(1));
            msbHandle.setPoint(4,           msbHandle.getX(3),      rowHalf + rowQuarter);
            msbHandle.setPoint(5,           msbHandle.getX(1),      rowHalf + rowEighth);
            msbHandle.setPoint(6,           msbHandle.getX(1),      msbHandle.getY(4));

            // MFB is a triangle lying right of its tip, while MFA and the phantom lie left of
            // theirs. Each is rowQuarter wide and 2 * rowQuarter tall.
            mfbHandle.setPoint(0,           0,                      rowHalf);
            mfbHandle.setPoint(1,           rowQuarter,             rowHalf - rowQuarter);
            mfbHandle.setPoint(2,           mfbHandle.getX(1),      rowHalf + rowQuarter);

            mfaHandle.setPoint(0,           0,                      rowHalf);
            mfaHandle.setPoint(1,          -rowQuarter,             rowHalf - rowQuarter);
            mfaHandle.setPoint(2,           mfaHandle.getX(1),      rowHalf + rowQuarter);

            phantomHandle.setPoint(0,         0,                        rowHalf);
            phantomHandle.setPoint(1,        -rowQuarter,               rowHalf - rowQuarter);
            phantomHandle.setPoint(2,         phantomHandle.getX(1),    rowHalf + rowQuarter);

            lastRowHeight = rowHeight;
        }
        // Stored so that getFontMetrics returns the metrics of the most recent layout.
        this.metrics = fontMetrics;
        // build the bar shape of the task: milestone diamond, leaf bar or summary bracket
        long start = owner.getStartDate();
        // Long.MIN_VALUE marks a task with no start date: no shape is built, and the method
        // returns NO_ITEMS because both flag sets are still empty.
        if (start == Long.MIN_VALUE) {
            this.shape = null;
        } else {
            // The reused GanttBar gets this row height before its halfSize, quarterSize and
            // innerSize fields are read below. fillArea is zeroed so that a task without progress
            // paints no strip left over from an earlier row.
            layout.setSize(userY);
            layout.fillArea.setBounds(0, 0, 0, 0);
            // Every date passed to xForTime, here and for the handles, is first offset by
            // getDisplayScale(), so the bar and the handles share one mapping.
            long startTime = start + TimeLinePanel.getDisplayScale();
            layout.filled = 1;
            int startX = chart.xForTime(startTime);
            // barWidth is the pixel span of the duration: if the start maps to x=100 and the end
            // to x=160, barWidth is 60.
            int barWidth = chart.xForTime(startTime + owner.getDuration()) - startX;
            // Durations under 10 are drawn as a milestone diamond whose half-width is
            // layout.halfSize and whose height is layout.innerSize.
            if (owner.getDuration() < 10L) {
                layout.cornerShapes.setNumPoints(EdgePosition.TOTAL.ordinal());
                layout.cornerShapes.setPoint(EdgePosition.TOP.ordinal(), startX + 1, userX * userY + layout.halfSize);
                layout.cornerShapes.setPoint(EdgePosition.RIGHT.ordinal(), layout.cornerShapes.getX(EdgePosition.TOP.ordinal()) + layout.halfSize,
                        layout.cornerShapes.getY(EdgePosition.TOP.ordinal()) + layout.halfSize);
                layout.cornerShapes.setPoint(EdgePosition.BOT.ordinal(), layout.cornerShapes.getX(EdgePosition.TOP.ordinal()),
                        layout.cornerShapes.getY(EdgePosition.TOP.ordinal()) + layout.innerSize);
                // LEFT's x equals TOP's x minus halfSize, mirroring RIGHT, and LEFT shares RIGHT's
                // y.
                layout.cornerShapes.setPoint(EdgePosition.LEFT.ordinal(), startX - layout.halfSize + 1,
                        layout.cornerShapes.getY(EdgePosition.RIGHT.ordinal()));
                layout.strokePaint = Color.black;
                layout.fillPaint = Color.black;
                layout.shape = layout.cornerShapes;
            } else if (owner.isLeaf()) {
                // A leaf bar is a plain rectangle that starts halfSize below the row top, is
                // barWidth wide and innerSize tall.
                layout.topArea.setBounds(startX, userX * userY + layout.halfSize, barWidth, layout.innerSize);
                float complete;
                // getPercentFraction is a fraction: 0.25 of a 100-pixel bar gives a
                // 25-pixel progress strip. Zero or below leaves fillArea empty.
                if ((complete = owner.getPercentFraction()) > 0.0) {
                    layout.fillArea.setBounds(layout.topArea);
                    layout.fillArea.height = layout.halfSize;
                    layout.fillArea.y += layout.halfSize - layout.quarterSize;
                    layout.fillArea.width = (int) (layout.fillArea.width * complete);
                }
                // Bit 2 of the Gantt display bits (bit 0 is the date line) selects the alternate colour.
                if ((((Integer) Preferences.get("Gantt.renderDateLine")).intValue() & 2) != 0) {
                    layout.fillPaint = Icons.taskBarAlternateColor;
                } else {
                    layout.fillPaint = Icons.taskBarColor;
                }
                layout.strokePaint = Color.BLACK;
                layout.shape = layout.topArea;
            } else {
                // A summary bracket has six points: both top corners, both bottom corners, and two
                // inner points placed 0.375 * innerSize in from the bracket's ends and the same
                // distance above its bottom. With innerSize 16 the inner points sit 6 pixels in
                // and 6 up. Each point reads coordinates from earlier ones, so the setPoint order
                // matters.
                layout.cornerShapes.setNumPoints(6);
                layout.cornerShapes.setPoint(CornerPosition.TOPLEFT.ordinal(), startX, userX * userY + layout.halfSize);
                layout.cornerShapes.setPoint(CornerPosition.TOPRIGHT.ordinal(), startX + barWidth,
                        layout.cornerShapes.getY(CornerPosition.TOPLEFT.ordinal()));
                layout.cornerShapes.setPoint(CornerPosition.BOTRIGHT.ordinal(), layout.cornerShapes.getX(CornerPosition.TOPRIGHT.ordinal()),
                        layout.cornerShapes.getY(CornerPosition.TOPRIGHT.ordinal()) + layout.innerSize);
                layout.cornerShapes.setPoint(CornerPosition.BOTRIGHTINNER.ordinal(),
                        layout.cornerShapes.getX(CornerPosition.BOTRIGHT.ordinal()) - (int) (layout.innerSize * 0.375),
                        layout.cornerShapes.getY(CornerPosition.BOTRIGHT.ordinal()) - (int) (layout.innerSize * 0.375));
                layout.cornerShapes.setPoint(CornerPosition.BOTLEFTINNER.ordinal(), startX + (int) (layout.innerSize * 0.375),
                        layout.cornerShapes.getY(CornerPosition.BOTRIGHTINNER.ordinal()));
                layout.cornerShapes.setPoint(CornerPosition.BOTLEFT.ordinal(), startX,
                        layout.cornerShapes.getY(CornerPosition.BOTRIGHT.ordinal()));
                float complete;
                if ((complete = owner.getPercentFraction()) > 0.0) {
                    // The progress strip starts from the polygon's bounds, is quarterSize tall and
                    // shifted down by halfSize - quarterSize, and its width is scaled by the
                    // fraction as for a leaf.
                    layout.cornerShapes.copyBounds(layout.fillArea);
                    layout.fillArea.height = layout.quarterSize;
                    layout.fillArea.y += layout.halfSize - layout.quarterSize;
                    layout.fillArea.width = (int) (layout.fillArea.width * complete);
                }
                layout.strokePaint = Color.black;
                layout.fillPaint = Color.black;
                layout.shape = layout.cornerShapes;
            }
            // shape aliases the GanttBar's current outline, which the next layout call rewrites in
            // place.
            this.shape = layout.shape;
        }
        if (this.shape == null) {
            return hitTestState();  // task has no start
        }
        presentFlags.setBit(ItemPart.SHAPE.ordinal());
        this.shape.copyBounds(shapeBounds);
        // Rectangle.intersects returns false for a zero width or height, so one pixel is added to
        // keep a zero-width bar testable. getShapeRightEdge and the label x include this pixel.
        shapeBounds.width += 1;
        shapeBounds.height += 1;
        if (shapeBounds.intersects(viewBounds))
            hitFlags.setBit(ItemPart.SHAPE.ordinal());
        int x = shapeBounds.x + shapeBounds.width + 9;
        // The label box first reaches to Integer.MAX_VALUE, so anything right of the bar in this
        // row counts as visible. Only then is the label text set and measured, which skips that
        // work for rows whose tail is off screen.
        rightTextBounds.setBounds(x,userX*rowHeight,Integer.MAX_VALUE,rowHeight);
        if (rightTextBounds.intersects(viewBounds))
        {
            rightLabel.setResourceText(owner.getResourceLinks());
            String proposedText = rightLabel.getText();
            // If the row's tail is off screen or the label is null or empty, RIGHT_TEXT stays
            // absent and getRightTextEdge returns Integer.MIN_VALUE.
            if (proposedText != null && proposedText.length() > 0)
            {
                int markupLen = rightLabel.getPreferredSize().width;
                // The width is narrowed to the measured label before the second visibility test,
                // so a label that ends left of the view is not marked as hit.
                rightTextBounds.width = markupLen;
                presentFlags.setBit(ItemPart.RIGHT_TEXT.ordinal());
                if (rightTextBounds.width > 0 && rightTextBounds.intersects(viewBounds))
                    hitFlags.setBit(ItemPart.RIGHT_TEXT.ordinal());
            }
        }

        // The constraint handles and the phantom are laid out only when partitions is true;
        // otherwise they stay absent and keep their last positions.
        if (partitions)
        {
            if (owner.hasConstraints())
            {
                long startBoundaryDate = owner.getStartLimit();
                // A date equal to its LinkType's default time means that constraint is unset and
                // its handle is skipped; the same test guards MSB, MFB and MFA below.
                if (startBoundaryDate != LinkType.SA.getDefaultTime()) {
                    int x_msa = chart.xForTime(startBoundaryDate + TimeLinePanel.getDisplayScale());
                    // The tip is placed at the date's x and at the vertical centre of shapeBounds;
                    // with y=40 and height 11 that is y=45. dx and dy are measured from the
                    // current point 0, so the move is correct however far earlier layouts or
                    // drawPartOutline shifted the outline.
                    int y_msa = shapeBounds.y + (shapeBounds.height >> 1);
                    int dx_msa = x_msa - msaHandle.getX(0);
                    int dy_msa = y_msa - msaHandle.getY(0);
                    msaHandle.translate(dx_msa, dy_msa);
                    msaHandle.copyBounds(scratchBounds);
                    presentFlags.setBit(ItemPart.MSA.ordinal());
                    // The handle is marked present even when off screen, so getPartBounds still
                    // reports it; only hitFlags depends on viewBounds.
                    if (scratchBounds.intersects(viewBounds))
                        hitFlags.setBit(ItemPart.MSA.ordinal());
                }
                // startBoundaryDate is reused for each of the remaining three dates in turn.
                startBoundaryDate = owner.getStartBoundary();
                if (startBoundaryDate != LinkType.SB.getDefaultTime())
                {
                    int x_msb = chart.xForTime(startBoundaryDate + TimeLinePanel.getDisplayScale());
                    int y_msb = shapeBounds.y + (shapeBounds.height >> 1);
                    int dx_msb = x_msb - msbHandle.getX(0);
                    int dy_msb = y_msb - msbHandle.getY(0);
                    msbHandle.translate(dx_msb, dy_msb);
                    msbHandle.copyBounds(scratchBounds);
                    presentFlags.setBit(ItemPart.MSB.ordinal());
                    if (scratchBounds.intersects(viewBounds))
                        hitFlags.setBit(ItemPart.MSB.ordinal());
                }
                startBoundaryDate = owner.getFinishBoundary();
                if (startBoundaryDate != LinkType.FB.getDefaultTime())
                {
                    int x_mfb = chart.xForTime(startBoundaryDate + TimeLinePanel.getDisplayScale());
                    int y_mfb = shapeBounds.y + (shapeBounds.height >> 1);
                    int dx_mfb = x_mfb - mfbHandle.getX(0);
                    int dy_mfb = y_mfb - mfbHandle.getY(0);
                    mfbHandle.translate(dx_mfb, dy_mfb);
                    mfbHandle.copyBounds(scratchBounds);
                    presentFlags.setBit(ItemPart.MFB.ordinal());
                    if (scratchBounds.intersects(viewBounds))
                        hitFlags.setBit(ItemPart.MFB.ordinal());
                }
                startBoundaryDate = owner.getFinishLimit();
                if (startBoundaryDate != LinkType.FA.getDefaultTime())
                {
                    int x_mfa = chart.xForTime(startBoundaryDate + TimeLinePanel.getDisplayScale());
                    int y_mfa = shapeBounds.y + (shapeBounds.height >> 1);
                    int dx_mfa = x_mfa - mfaHandle.getX(0);
                    int dy_mfa = y_mfa - mfaHandle.getY(0);
                    mfaHandle.translate(dx_mfa, dy_mfa);
                    mfaHandle.copyBounds(scratchBounds);
                    presentFlags.setBit(ItemPart.MFA.ordinal());
                    if (scratchBounds.intersects(viewBounds))
                        hitFlags.setBit(ItemPart.MFA.ordinal());
                }
            }


            // Long.MIN_VALUE means there is no phantom date. The phantom needs only partitions,
            // not hasConstraints.
            long phantomDate = owner.getPhantomValue();
            if (phantomDate != Long.MIN_VALUE)
            {
                int x_mfa = chart.xForTime(phantomDate + TimeLinePanel.getDisplayScale());
                int y_mfa = shapeBounds.y + (shapeBounds.height >> 1);
                int dx_mfa = x_mfa - phantomHandle.getX(0);
                int dy_mfa = y_mfa - phantomHandle.getY(0);
                phantomHandle.translate(dx_mfa, dy_mfa);
                phantomHandle.copyBounds(scratchBounds);
                presentFlags.setBit(ItemPart.PHANTOM.ordinal());
                if (scratchBounds.intersects(viewBounds))
                    hitFlags.setBit(ItemPart.PHANTOM.ordinal());
            }
        }
        return hitTestState();
    }
    /**
     * Exclusive right edge of the bar, including the extra layout pixel, or Integer.MIN_VALUE when
     * no shape is laid out (no start date, or the flags were cleared since).
     */
    public final int getShapeRightEdge() {
        if (hasFlag(ItemPart.SHAPE.ordinal()))
            return shapeBounds.x + shapeBounds.width;
        else
            return Integer.MIN_VALUE;
    }

    /**
     * Writes the laid-out bounds of part into the caller's rectangle and returns it. Absent parts,
     * and parts with no stored geometry (the other text parts and TOTAL), yield an empty rectangle
     * at the origin. For RIGHT_TEXT the result is whatever layout or the latest pickPart stored.
     */
    public final Rectangle getPartBounds(Rectangle rectangle, ItemPart part) {
        if (hasFlag(part.ordinal())) {
            switch (part) {
                case SHAPE:
                    rectangle.setBounds(shapeBounds);
                    return rectangle;
                case RIGHT_TEXT:
                    rectangle.setBounds(rightTextBounds);
                    return rectangle;
                case PHANTOM:
                    phantomHandle.copyBounds(rectangle);
                    return rectangle;
                case MSA:
                    msaHandle.copyBounds(rectangle);
                    return rectangle;
                case MSB:
                    msbHandle.copyBounds(rectangle);
                    return rectangle;
                case MFA:
                    mfaHandle.copyBounds(rectangle);
                    return rectangle;
                case MFB:
                    mfbHandle.copyBounds(rectangle);
                    return rectangle;
            }
        }
        rectangle.setBounds(0,0,0,0);
        return rectangle;
    }

    /**
     * Right edge of the right-hand label, or Integer.MIN_VALUE if it is not laid out.
     */
    public final int getRightTextEdge() {
        // Like the shape edge, this reflects whichever call last wrote rightTextBounds, layout or
        // pickPart.
        if (hasFlag(ItemPart.RIGHT_TEXT.ordinal()))
            return rightTextBounds.x + rightTextBounds.width;
        else
            return Integer.MIN_VALUE;
    }

    /**
     * Draws the outline of the shape or a handle dragged to the given x position
     * and stores the drawn bounds in updateContext.
     */
    public final void drawPartOutline(Graphics2D g2d, TimeLineChart chart, ItemPart part, int end, Rectangle updateContext) {
        // updateContext starts empty, so a part with no drag outline leaves it empty and draws
        // nothing.
        updateContext.setBounds(0, 0, 0, 0);
        MutablePolygon handle = null;
        if (part == ItemPart.SHAPE) {
            // The shape outline keeps the bar's left edge, top and height and stretches to end.
            // With x=100, width 51 and end 130 the outline is 30 wide and red, because it ends
            // before the bar's right edge; end 180 gives 80 and black; an end left of x draws
            // nothing.
            updateContext.setBounds(shapeBounds);
            updateContext.width = end - updateContext.x;
            if (updateContext.width >= 0) {Stroke oldStroke = g2d.getStroke();float lineThickness = 2f;g2d.setStroke(new BasicStroke(lineThickness));if (end <= shapeBounds.x + shapeBounds.width)g2d.setColor(Color.RED);else g2d.setColor(Color.BLACK);g2d.draw(updateContext);g2d.setStroke(oldStroke);}
            return; }

        int dx = 0;
        int dy = 0;
        switch (part) {
            // MSA and MFA lie left of their tip, so their right edge is aligned to end; MSB and
            // MFB lie right of it, so their left edge is aligned instead.
            case MSA:
                handle = msaHandle;
                handle.copyBounds(updateContext);
                dx = end - (updateContext.x + updateContext.width);
                // dy moves the handle so that its top lines up with the bar's top.
                dy = shapeBounds.y - updateContext.y;
                break;
            case MFA:
                handle = mfaHandle;
                handle.copyBounds(updateContext);
                dx = end - (updateContext.x + updateContext.width);
                dy = shapeBounds.y - updateContext.y;
                break;
            case MSB:
                handle = msbHandle;
                handle.copyBounds(updateContext);
                dx = end - updateContext.x;
                dy = shapeBounds.y - updateContext.y;
                break;
            case MFB:
                handle = mfbHandle;
                handle.copyBounds(updateContext);
                dx = end - updateContext.x;
                dy = shapeBounds.y - updateContext.y;
                break;
        }
        if (handle != null) {
            // The translation stays on the handle polygon, and paint shows it there. The next
            // layout re-anchors the handle because it measures its move from point 0.
            handle.translate(dx, dy);
            Stroke oldStroke = g2d.getStroke();
            float lineThickness = 2f;
            g2d.setStroke(new BasicStroke(lineThickness));
            g2d.setColor(Color.BLACK);
            g2d.draw(handle);
            g2d.setStroke(oldStroke);
            handle.copyBounds(updateContext);
        }
    }

    /**
     * Paints the visible parts, highlighting those set in mouseOverComponentFlags.
     */
    public final void paint(Graphics2D g2d, TimeLineChart chart, BitFlags16 mouseOverComponentFlags) {
        // Only parts in hitFlags are painted, so nothing shows until layout has run against the
        // current view bounds.
        if (hitFlags.isEmpty())
            return;
        // The shape is drawn first, and later parts are drawn over it in this order: MSB, MFB,
        // MSA, MFA, the phantom, then the right label.
        if (hitFlags.getBit(ItemPart.SHAPE.ordinal())) {
            if (mouseOverComponentFlags.getBit(ItemPart.SHAPE.ordinal()))
                layout.paint(g2d, true);
            else
                layout.paint(g2d, false);
        }
        // MSB and MFB are filled orange, MSA and MFA with the shared handleColor and the phantom
        // pink; a hovered handle gets a red outline instead of black.
        if (hitFlags.getBit(ItemPart.MSB.ordinal())) {
            g2d.setPaint(Color.ORANGE);
            g2d.fill(msbHandle);
            if (mouseOverComponentFlags.getBit(ItemPart.MSB.ordinal()))
                g2d.setPaint(Color.RED);
            else
                g2d.setPaint(Color.BLACK);
            g2d.draw(msbHandle);
        }
        if (hitFlags.getBit(ItemPart.MFB.ordinal())) {
            g2d.setPaint(Color.ORANGE);
            g2d.fill(mfbHandle);
            if (mouseOverComponentFlags.getBit(ItemPart.MFB.ordinal()))
                g2d.setPaint(Color.RED);
            else
                g2d.setPaint(Color.BLACK);
            g2d.draw(mfbHandle);
        }
        if (hitFlags.getBit(ItemPart.MSA.ordinal())) {
            g2d.setPaint(handleColor);
            g2d.fill(msaHandle);
            if (mouseOverComponentFlags.getBit(ItemPart.MSA.ordinal()))
                g2d.setPaint(Color.red);
            else
                g2d.setPaint(Color.black);
            g2d.draw(msaHandle);
        }
        if (hitFlags.getBit(ItemPart.MFA.ordinal())) {
            g2d.setPaint(handleColor);
            g2d.fill(mfaHandle);
            if (mouseOverComponentFlags.getBit(ItemPart.MFA.ordinal()))
                g2d.setPaint(Color.red);
            else
                g2d.setPaint(Color.black);
            g2d.draw(mfaHandle);
        }
        if (hitFlags.getBit(ItemPart.PHANTOM.ordinal())) {
            g2d.setPaint(Color.PINK);
            g2d.fill(phantomHandle);
            if (mouseOverComponentFlags.getBit(ItemPart.PHANTOM.ordinal()))
                g2d.setPaint(Color.red);
            else
                g2d.setPaint(Color.black);
            g2d.draw(phantomHandle);
        }
        if (hitFlags.getBit(ItemPart.RIGHT_TEXT.ordinal())) {
            if (mouseOverComponentFlags.getBit(ItemPart.RIGHT_TEXT.ordinal())) {
                g2d.setPaint(Color.red);
                rightLabel.setForeground(Color.RED);
            } else {
                g2d.setPaint(Color.black);
                rightLabel.setForeground(Color.BLACK);
            }
            // The label is stamped at the same x and y that pickPart tests, but with the chart's
            // row height rather than twice the bar height.
            int x = shapeBounds.x + shapeBounds.width + 9;
            int y = shapeBounds.y - shapeBounds.height / 2;
            // SwingUtilities.paintComponent stamps rightLabel into that rectangle, with chart as
            // its container.
            SwingUtilities.paintComponent(g2d, rightLabel, chart, x, y, rightLabel.getPreferredSize().width, chart.getRowHeight());
        }
        if (hitFlags.getBit(ItemPart.LEFT_TEXT.ordinal())) {
            if (mouseOverComponentFlags.getBit(ItemPart.LEFT_TEXT.ordinal()))
                g2d.setPaint(Color.red);
            else
                g2d.setPaint(Color.black);
            g2d.drawString((String)null,shapeBounds.x - 9, shapeBounds.y + shapeBounds.height - metrics.getDescent());
        }
    }

    private BitFlags16 presentFlags = new BitFlags16(); //parts laid out
    private BitFlags16 hitFlags = new BitFlags16(); //parts visible in the view bounds
    /**
     * Reused for every row: layout sets its text and measures it, and pickPart and paint read that
     * measure again.
     */
    private ResourceCellRenderer rightLabel = new ResourceCellRenderer();
    /**
     * Static, so every instance fills MSA and MFA in the same colour.
     */
    private static Color handleColor = Color.GREEN;
    /**
     * The point counts match the outlines built in layout: the triangles have three points and the
     * two arrows seven.
     */
    private MutablePolygon phantomHandle = new MutablePolygon(3);
    private MutablePolygon mfaHandle = new MutablePolygon(3);
    private MutablePolygon msbHandle = new MutablePolygon(7);
    private MutablePolygon msaHandle = new MutablePolygon(7);
    private MutablePolygon mfbHandle = new MutablePolygon(3);

    /**
     * Reused across rows; for a task with a start date, each layout call rewrites its outline,
     * paints and fill strip.
     */
    private final GanttBar layout = new GanttBar();
    /**
     * null when the task has no start date; otherwise it aliases layout's outline.
     */
    private BoundsProvider shape; //of shape
    /**
     * Starts at -1, which forces the first layout call to build the handle outlines.
     */
    private int lastRowHeight = -1;

    /**
     * Set by setViewBounds or setViewRect; layout tests each part against it to fill hitFlags.
     */
    private Rectangle viewBounds = new Rectangle();
    private Rectangle shapeBounds = new Rectangle();
    private Rectangle rightTextBounds = new Rectangle();
    /**
     * Temporary rectangle shared by layout, pickPart and intersectsPart; it is overwritten on each
     * use and holds nothing between calls.
     */
    private Rectangle scratchBounds = new Rectangle();
    private String pendingText = null;
    private FontMetrics metrics = null;
}
