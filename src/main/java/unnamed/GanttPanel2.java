/*
 * Paints task rows from a table model as a Swing chart: optional green work-time spans per row, a
 * current-date line, dependency links and task bars, then press and drag feedback on top. A mouse
 * press records the start point, the first drag event picks a gesture mode from what the shared
 * PressTracker hit, and the release applies that gesture to a task or link before running the
 * schedule solver taken from the project's task tree model. Paint, click, drag and release all
 * read and reset the same selection state. Drag feedback grows a dirty rectangle that repaintDirty
 * repaints and empties, so each drag event erases the previous frame's outlines.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Timer;

/**
 * Registers itself as its own mouse and motion listener, so every gesture below acts on this
 * panel's selection, drag points and timers.
 */
public final class GanttPanel2 extends TimeLineChart
    implements MouseListener, MouseMotionListener {

    /** Timer restarted after each mouse release. */
    final Timer  clickTimer  = new Timer(750, new ScrollTimerListener(this));
    /** Timer restarted whenever a row is highlighted. */
    final Timer  idleTimer   = new Timer(5000, new AnimationListener(this));
    /** State of interaction. */
    private ChartDragType          dragMode   = null;
    /** Renderer for the task bars. */
    final ChartItemHandles         barRenderer;
    /** Renderer for the link lines. */
    final DependencyLine       linkRenderer;
    /** Buffers for rendering the schedules of a row. */
    private final Context      rowBuffer;
    /**
     * Holds hitRow, hitItem, hitType, hitLink and a bit buffer; press(x, y) fills them from a
     * point and reset() clears them.
     */
    private final PressTracker        selection;
    
    /** Whether or not the vertical date line is to be displayed. */
    private boolean                  showDateLine    = true;
    /** Whether schedules are rendered for every row, not only the highlighted one. */
    private boolean                  renderSchedules = false;
    
    /** Row position of a hover event. */
    int           hoverRow   = -1;
           
    /**
     * Its allowScheduleLinks and allowOtherLinks flags are copied from preferences in
     * loadDefaults, and isLinkVisible is asked before any link is laid out.
     */
    final TaskLinkFilter        linkFilter; // Object for select link type to display

    /**
     * Used only for the rubber-band line drawn while a new link is dragged.
     */
    private final Paint         linkPaint;

    /** Index of the start point. */
    private static int startPoint = 0;
    /** Index of the end point. */
    private static int endPoint   = 1;
    /** Start and end point of the current drag. */
    private MutablePolygon dragPoints;

    /** Click count of the last click. */
    private int clickCount;
    /**
     * Screen area covered by transient drag feedback; while it is empty, there is nothing pending
     * to erase.
     */
    private java.awt.Rectangle dirtyRect;
    /**
     * A 1x1 box moved to the pointer on each drag and passed to scrollRectToVisible, so dragging
     * near an edge scrolls the view.
     */
    private java.awt.Rectangle mouseRect;
    /**
     * Receives (row, value) pairs from openSelectedEditor; while it is null, those notifications
     * are dropped.
     */
    private RowValueSetter listener = null;
    /**
     * Cleared for each bar, then given the bit at the hit part's ordinal when that bar is the
     * selected task.
     */
    private BitFlags16 barStyle = new BitFlags16();
    /**
     * Scratch rectangle shared by scrollToRow, clearSelection and the drag outlines in
     * paintComponent.
     */
    final MutableRectangle rowBounds;
    /**
     * Reused to receive clip bounds and the visible rectangle without allocating on each paint.
     */
    private MutableRectangle clipBuffer;
    /**
     * Added to the table model in the constructor so model changes reach the chart.
     */
    private ChartTableListener tableListener;

    

    /**
     * Construct the chart renderer and resources.
     */
    public GanttPanel2(TaskTableModel2 m) {
        super(m);
        linkPaint  = Color.black;
        dirtyRect  = new Rectangle();
        mouseRect  = new Rectangle(1, 1, 1, 1);
        // Two points: index 0 is the press position and endPoint is the current or released
        // pointer position.
        dragPoints = new MutablePolygon(2);
        barRenderer  = new ChartItemHandles();
        linkRenderer = new DependencyLine();
        rowBuffer     = new Context();
        selection   = new PressTracker(this);
        linkFilter  = new TaskLinkFilter();
        rowBounds   = new MutableRectangle();
        clipBuffer = new MutableRectangle();
        tableListener = new ChartTableListener(this);
        // Needs dirtyRect and dragPoints to exist already; it parks both drag points at (-100,
        // -100), which paintComponent reads as no press.
        resetDrag();
        
        // Register listeners.
        tableModel.addTableModelListener(tableListener);
        addMouseListener(this);
        addMouseMotionListener(this);
        // Runs last because it reads linkFilter and may call revalidate and repaint on the
        // finished component.
        loadDefaults();
    }

    /** Retrieve preference settings and update the renderer. */
    public final void loadDefaults() {
        // Set when any preference differs from the current state, so unchanged settings cause no
        // repaint.
        boolean changed = false;

        Boolean allss = (Boolean)Preferences.get("Gantt.renderSchedules");
        if(allss.booleanValue() != renderSchedules) {
            renderSchedules = allss.booleanValue();
            changed  = true;
        }

        Boolean rendSS = (Boolean)Preferences.get("Gantt.renderHardLinks");
        if(linkFilter.allowScheduleLinks != rendSS.booleanValue()) {
            linkFilter.allowScheduleLinks = rendSS.booleanValue();
            changed  = true;
        }
        Boolean rendRU = (Boolean)Preferences.get("Gantt.renderRULinks");
        if(linkFilter.allowOtherLinks != rendRU.booleanValue()) {
            linkFilter.allowOtherLinks = rendRU.booleanValue();
            changed = true;
        }

        Integer renderDate = (Integer)Preferences.get("Gantt.renderDateLine");
        // Only the lowest bit counts: a stored 3 shows the date line and a stored 2 hides it.
        Boolean showDate   = ((renderDate.intValue() & 1)==1);
        if(showDate.booleanValue() != showDateLine) {
            showDateLine = showDate.booleanValue();
            changed  = true;
        }


        Integer buf = (Integer)Preferences.get("Gantt.rowShadeDivisor");
        Color   col = (Color)Preferences.get("Gantt.rowShadeColor");

        // setRowShading's result is treated as "something changed", the same as the flag
        // comparisons above.
        if(setRowShading(buf.intValue(), col)) {
            changed = true;
        }

        Boolean nonWorkDays = (Boolean)Preferences.get("Gantt.nonWorkDayShade");
        col = (Color)Preferences.get("Gantt.nonWorkDayShadeColor");
        if(setNonWorkDayShading(nonWorkDays.booleanValue(), col)) {
            changed = true;
        }

        // A single revalidate and repaint covers every changed setting.
        if(changed) {
            revalidate();
            repaint();
        }
    }

    /** Interface for notifying an external editor.  */
    public final void setListener(RowValueSetter l) {
        this.listener = l;
    }

    /**
     * Disabling the panel makes mouseDragged leave dragMode null, so releases edit nothing;
     * presses and clicks are still handled.
     */
    public final void setReadOnly(boolean t) {
        if(t == true) {
            setEnabled(false);
        }
        else {
            setEnabled(true);
        }
    }

    /** Enables or disables the time line header above the chart. */
    public final void setHeaderEnabled(boolean b) {
        getTimeScale().setEnabled(b);
    }

    /**
     * Forwards only when a listener is set.
     */
    private void notifyListener(int i, Object o) {
        if(listener != null) {
            listener.setRowValue(i, o);
        }
    }

    /**
     * A hit link takes priority and is reported at the row of its successor. Otherwise the hit
     * part picks the value: one of four constraint types, the first resource assignment, or null.
     * With nothing hit, the row is reported with null.
     */
    private void openSelectedEditor() {

        TaskNode         z;
        ArbitraryConstraint  c;
        Resource         t;

        TaskTableModel2 tm = tableModel;

        TaskTreeModel m = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
        m.getLock();

        if(selection.hitLink != null) {
            // The row comes from the link's successor task, not from selection.hitRow.
            notifyListener(tm.indexOfTask(selection.hitLink.successor), selection.hitLink);
        }
        else if(selection.hitItem != null && selection.hitType != null) {

            z = selection.hitItem;

            switch(selection.hitType) {
            case MSB:
                // Each marker part maps to the constraint of the matching LinkType (MSB to SB, MFB
                // to FB, MSA to SA, MFA to FA), and whatever find returns is passed on.
                c = z.getConstraints()
                .find(LinkType.SB);
                notifyListener(selection.hitRow, c);
                break;

            case MFB:
                c = z.getConstraints()
                .find(LinkType.FB);
                notifyListener(selection.hitRow, c);
                break;

            case MSA:
                c = z.getConstraints()
                .find(LinkType.SA);
                notifyListener(selection.hitRow, c);
                break;

            case MFA:
                c = z.getConstraints()
                .find(LinkType.FA);
                notifyListener(selection.hitRow, c);
                break;

            // The text to the right of a bar stands for the task's first resource assignment, at
            // index 0.
            case RIGHT_TEXT:
                t = z.getResourceAssignment(0);
                notifyListener(selection.hitRow, t);
                break;

            // Other parts, such as SHAPE, report the row with a null value.
            default:
               notifyListener(selection.hitRow, null);
               return;
            }
        }
        else {
            notifyListener(selection.hitRow, null);
        }
    }

    /**
     * Runs a hit test at the point and then notifies the listener, just as a double-click does.
     */
    public final void selectAt(int x, int y) {
        selection.press(x, y);
        openSelectedEditor();
    }

    /**
     * Selects a whole bar by row index. The reset first drops any previous link or part. If the
     * row has no task, the selection is left fully reset.
     */
    public final void selectRow(int n) {
        selection.reset();

        selection.hitRow  = n;
        selection.hitItem = (TaskNode)tableModel.getTask(selection.hitRow);

        if(selection.hitItem == null) {
            selection.reset();
            return;
        }

        selection.hitType = ItemPart.SHAPE;
        // Keeps the tracker's bit buffer in step with hitType.
        selection.buffer.setBit(selection.hitType.ordinal());
    }

    /**
     * Returns -1 unless a link or a part was hit, even when hitRow holds a value.
     */
    public final int getSelectedRow() {
        if(selection.hitLink != null || selection.hitType != null) {
            return selection.hitRow;
        }

        return -1;
    }

    /**
     * Sets one date constraint of the task under (x, y) to the date at x and reruns the solver. A
     * null type or an empty spot changes nothing.
     */
    public final void applyConstraint(int x, int y,
                                      LinkType type) {

        TaskNode        z;
        if(type == null)
            return;

        selection.press(x, y);

        if(selection.hitItem == null)
            return;
        else
            z = selection.hitItem;

        // Converts the pointer x into a time, then removes the display-scale offset; every edit in
        // this class does the same.
        long day = timeScale .timeAtOffset(x) -
                         TimeLinePanel.getDisplayScale();

        // The task was already read into z, so the selection is cleared and applying a constraint
        // leaves nothing selected.
        selection.reset();

        if(z == null || day == Integer.MIN_VALUE)
            return;

        TaskTreeModel v;
        v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);

        ScheduleSolver s = v.getLock();
        // Each of the four types writes one constraint and runs the solver; any other type changes
        // nothing and skips the solver.
        switch(type) {
        case SA:
            z.setStartLimit(day);
            s.run();
            break;

        case FA:
            z.setFinishLimit(day);
            s.run();
            break;

        case SB:
            z.setStartBoundary(day);
            s.run();
            break;

        case FB:
            z.setFinishBoundary(day);
            s.run();
            break;

        default:
            break;
        }
    }

    /**
     * The argument is divided by rowHeight, so it is a pixel y rather than a row index: 45 with
     * rowHeight 20 gives hoverRow 2. Integer division truncates toward zero, so hoverRow goes
     * negative only for y at or below -rowHeight.
     */
    public final void scrollToRow(int row) {
        hoverRow = row / rowHeight;

        if(hoverRow < 0) {
            return;
        }

        rowBounds.setBounds(0, hoverRow * rowHeight,
                                  Integer.MAX_VALUE, rowHeight);
        // computeVisibleRect writes the visible rectangle into rowBounds, so the repaint covers
        // the visible area.
        computeVisibleRect(rowBounds);

        repaint(rowBounds);
        idleTimer.restart();
    }

  
    public final ChartTableListener getTableListener() {
        return tableListener;
    }

    /**
     * Layers are painted in order, and later ones draw over earlier ones: schedule spans, date
     * line, links with the selected one last, task bars, the lag drag, and finally the press
     * marker and rubber band.
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D     g2;

        int first, last;
        TaskNode       t;

        g2 = (Graphics2D)g;
        Rectangle ca = g2.getClipBounds(clipBuffer);


        TimeLinePanel      tl = timeScale;
        // Rows touched by the clip: y 50 with height 100 and rowHeight 20 gives rows 2 to 7, which
        // are then clamped to the model's rows.
        first = ((ca.y) / rowHeight);
        last  = ((ca.y + ca.height) / rowHeight);

        TaskTableModel2 m = tableModel;
        if(last > m.getRowCount() - 1) {
            last = m.getRowCount() - 1;
        }
        if(first < 0) {
            first = 0;
        }

        for(int i = first; i <= last; i++) {
            // Spans are drawn for every row only when renderSchedules is set; otherwise only the
            // hover row gets them.
            if(renderSchedules == true || hoverRow == i) {
                t  = (TaskNode)m.getTask(i);
                if(t == null) {
                    continue;
                }

                Context ctx = rowBuffer;
                // ctx.first receives the clip, whose x range sets the days to scan.
                g2.getClipBounds(ctx.first);

                int n = 0;
                // Rows whose task has no resource at index 0 get no spans.
                Resource r = t.getResourceAssignment(0);
                if(r == null) {
                    continue;
                }

                // Find the range of time offsets of all assigned resources.
                int minOffset = r.getRawOffset2();
                // Index 0 seeds min and max. The loop then reads each assignment once, since n
                // advances before the next fetch, and stops at the first null.
                int maxOffset = minOffset;
                for(; r != null; r = t.getResourceAssignment(n)) {
                    int offset = r.getRawOffset2();
                    if(offset > maxOffset) {
                        maxOffset = offset;
                    }
                    else if(offset < minOffset) {
                        minOffset = offset;
                    }
                    n++;
                }

                // The smallest and largest resource shifts widen the day range, so every day any
                // resource could show inside the clip is visited.
                int minShift = minOffset - TimeLinePanel.getDisplayScale();
                int maxShift = maxOffset - TimeLinePanel.getDisplayScale();
                // Spans fill the top half of the row.
                ctx.second.height = rowHeight / 2;
                ctx.second.y      = i * rowHeight;

                // ctx.third is a day cursor that starts at the clip's left time plus the smallest
                // shift; lastDay comes from the right edge plus the largest shift.
                long from = tl.timeAtOffset(ctx.first.x) + minShift;
                ctx.third.setMillis(from);
                int lastDay = TimeUnit.toDayIndex(tl.timeAtOffset(ctx.first.x + ctx.first.width) + maxShift);

                while(ctx.third.epochDay <= lastDay) {
                    int k = 0;
                    Resource res = t.getResourceAssignment(0);

                    // Merge the active segments of all resources into spans.
                    while(res != null) {
                        // applyRules fills ctx.third.slots with this resource's segments for the
                        // cursor's day.
                        res.applyRules(ctx.third, true);
                        int shift = res.getRawOffset2() - TimeLinePanel.getDisplayScale();
                        LicenseChecker spans = ctx.reader;
                        long base = ctx.third.baseMillis(shift);
                        // Spans are stored as pairs, start at 2j and end at 2j+1; count is the
                        // number of pairs, so end is the first free index.
                        int end = spans.count << 1;

                        for(int idx = 0; idx < ctx.third.slots.length; idx++) {
                            DayTimeSegment seg = ctx.third.slots[idx];
                            boolean merged = false;
                            // A null slot ends the day's segment list.
                            if(seg == null) {
                                break;
                            }
                            // Only WORK_TIME segments are drawn.
                            if(seg.type == WorkType.WORK_TIME) {
                                long segStart = base + seg.startTime;
                                long segEnd   = base + seg.getEndTime();
                                for(int j = 0; j < end; j += 2) {
                                    // Only strict overlap merges. Span [100,200] and segment
                                    // [150,300] become [100,300], but [200,250] only touches
                                    // [100,200] and is appended as its own span.
                                    if(segStart < spans.buffer[j + 1] && segEnd > spans.buffer[j]) {
                                        spans.buffer[j]     = Math.min(segStart, spans.buffer[j]);
                                        spans.buffer[j + 1] = Math.max(segEnd, spans.buffer[j + 1]);
                                        merged = true;
                                        break;
                                    }
                                }
                                // When the buffer is full, a segment that overlaps nothing is
                                // dropped.
                                if(!merged && end < spans.buffer.length) {
                                    spans.buffer[end]     = segStart;
                                    spans.buffer[end + 1] = segEnd;
                                    spans.count++;
                                    end = spans.count << 1;
                                }
                            }
                        }
                        k++;
                        res = t.getResourceAssignment(k);
                        ctx.third.slots[0] = null;
                    }

                    // Each merged span is converted to pixels, then filled and outlined in green.
                    int spanEnd = ctx.reader.count << 1;
                    for(int j = 0; j < spanEnd; j += 2) {
                        long width = ctx.reader.buffer[j + 1] - ctx.reader.buffer[j];
                        ctx.second.x     = tl.xForTime(ctx.reader.buffer[j]);
                        ctx.second.width = tl.durationToPixels(width);
                        g2.setPaint(Color.GREEN);
                        g2.fill(ctx.second);
                        g2.draw(ctx.second);
                    }
                    // Emptying the spans before advancing the cursor keeps each day's spans
                    // separate.
                    ctx.reader.count = 0;
                    ctx.third.advanceDay();
                }
            }
        }

        // Current date line.
        int dateX;
        // Here the display scale is added to the current time, the opposite of the pointer-to-time
        // conversions. The line is drawn only when its x lies inside the clip.
        if(showDateLine && (dateX = tl.xForTime(System.currentTimeMillis() + TimeLinePanel.getDisplayScale())) >= ca.x
                && dateX <= ca.x + ca.width) {
            g2.setPaint(Icons.dateLineColor);
            g2.drawLine(dateX, ca.y, dateX, ca.y + ca.height);
        }

        // Links; the selected one is painted last.
        Object[] links;
        // findLinks returns a pooled array, or null when there are no links; the array goes back
        // through ArrayFactory.checkIn after the loop.
        if((links = findLinks(ca.x, ca.x + ca.width, first, last)) != null) {
            boolean selectedVisible = false;
            linkRenderer.setBounds(ca);
            for(int k = 0; k < links.length; k++) {
                TaskLink link = (TaskLink)links[k];
                // A null entry ends the loop, but it is only tested after the filter has rejected
                // it.
                if(!linkFilter.isLinkVisible(link)) {
                    if(link == null) {
                        break;
                    }
                }
                else if(link != null && link == selection.hitLink) {
                    selectedVisible = true;
                }
                else if(linkRenderer.computeLayout(link, tl, -1, -1, rowHeight, false, false) == BoundsState.IN_BOUNDS) {
                    linkRenderer.paint(g2);
                }
            }
            ArrayFactory.checkIn(links);
            if(selectedVisible && selection.hitLink != null
                    && linkRenderer.computeLayout(selection.hitLink, tl, -1, -1, rowHeight, true, false) == BoundsState.IN_BOUNDS) {
                linkRenderer.paint(g2);
            }
        }

        // Task bars.
        barRenderer.setViewBounds(ca);
        // Bars are painted after the links, so they cover any link lines that cross them.
        for(int k = first; k <= last; k++) {
            t = (TaskNode)m.getTask(k);
            if(t == null) {
                continue;
            }
            BoundsState result = barRenderer.layout(t, timeScale, k, rowHeight, g2.getFontMetrics(), true);
            boolean dragging = false;
            barStyle.clear();
            // Only the selected task gets a part bit, and it shows a drag outline only during a
            // width or marker drag.
            if(selection.hitItem != null && t == selection.hitItem) {
                if(selection.hitType != null) {
                    barStyle.setBit(selection.hitType.ordinal());
                }
                if(dragMode == ChartDragType.TASK_WIDTH || dragMode == ChartDragType.ARB_MOVE) {
                    dragging = true;
                }
            }
            if(result == BoundsState.IN_BOUNDS) {
                barRenderer.paint(g2, this, barStyle);
            }
            if(dragging) {
                // The outline is drawn at the current pointer x. rowBounds is then added to the
                // dirty area, so the next repaintDirty erases it.
                barRenderer.drawPartOutline(g2, this, selection.hitType, dragPoints.getX(endPoint), rowBounds);
                addDirtyRect(rowBounds);
            }
        }

        // Link whose lag is being dragged.
        if(dragMode == ChartDragType.LINK_LAG && selection.hitLink != null) {
            // The lag link is laid out using the pointer x. expandForLag works on rowBounds, which
            // then joins the dirty area so the old frame is cleared.
            linkRenderer.setBounds(ca);
            BoundsState result = linkRenderer.computeLayout(selection.hitLink, tl, -1, -1, rowHeight,
                                                        dragPoints.getX(endPoint), true);
            linkRenderer.expandForLag(rowBounds);
            addDirtyRect(rowBounds);
            if(result == BoundsState.IN_BOUNDS) {
                linkRenderer.paint(g2);
            }
        }

        // Press marker and the line of a new link.
        if(dragPoints.getX(0) >= 0) {
            // The cases fall through: three clicks draw both circles and the cross, two draw the
            // small circle and the cross, zero or one draw only the cross, and more than three
            // draw nothing.
            g2.setPaint(Color.red);
            switch(clickCount) {
            case 3:
                g2.drawOval(dragPoints.getX(0) - 4, dragPoints.getY(0) - 4, 8, 8);
            case 2:
                g2.drawOval(dragPoints.getX(0) - 2, dragPoints.getY(0) - 2, 4, 4);
            case 0:
            case 1:
                g2.drawLine(dragPoints.getX(0) - 3, dragPoints.getY(0), dragPoints.getX(0) + 3, dragPoints.getY(0));
                g2.drawLine(dragPoints.getX(0), dragPoints.getY(0) - 3, dragPoints.getX(0), dragPoints.getY(0) + 3);
                addDirtyPoint(dragPoints.getX(0), dragPoints.getY(0));
                break;
            default:
                break;
            }
            // The rubber band runs from the press to the pointer, and both ends are added to the
            // dirty area.
            if(dragMode == ChartDragType.LINK_CREATE) {
                g2.setPaint(linkPaint);
                g2.draw(dragPoints);
                addDirtyPoint(dragPoints.getX(0), dragPoints.getY(0));
                addDirtyPoint(dragPoints.getX(endPoint), dragPoints.getY(endPoint));
            }
        }
    }

    /** Collect the links between the given x positions and rows. */
    final Object[] findLinks(int x1, int x2, int firstRow, int lastRow) {
        // A static index size of zero means there is nothing to search, and null is returned.
        // Otherwise the index is built if needed, and each x bound is widened by half a row height
        // before conversion to time. The pooled array is filled with links in range that pass the
        // filter, and the caller must check it in.
        TaskTableModel model = (TaskTableModel)tableModel;
        int count;
        if((count = TaskTableModel.getIndexSize()) > 0) {
            model.ensureIndexed();
            Object[] links = ArrayFactory.checkOut(count);
            TimeLinePanel tl = timeScale;
            int scale = TimeLinePanel.getDisplayScale();
            long from = tl.timeAtOffset(x1 - DependencyLine.half(rowHeight)) - scale;
            model.findLinksInRange(from, tl.timeAtOffset(x2 + DependencyLine.halfOf(rowHeight)) - scale,
                               firstRow, lastRow, linkFilter, links);
            return links;
        }
        return null;
    }

    /**
     * A selected, visible link is redrawn at once through getGraphics without the highlight flag.
     * Then the visible part of the selected row is repainted, and rowBounds is zeroed.
     */
    public final void clearSelection(boolean redraw) {
        boolean visible = true;
        if(selection.hitLink != null) {
            if(!linkFilter.isLinkVisible(selection.hitLink)) {
                visible = false;
            }
            if(visible) {
                computeVisibleRect(clipBuffer);
                linkRenderer.setBounds(clipBuffer);
                if(linkRenderer.computeLayout(selection.hitLink, timeScale, -1, -1, rowHeight, false, false) == BoundsState.IN_BOUNDS) {
                    Graphics2D linkGraphics = (Graphics2D)getGraphics();
                    linkRenderer.paint(linkGraphics);
                    linkGraphics.dispose();
                }
            }
            selection.reset();
        }
        if(selection.hitRow >= 0) {
            computeVisibleRect(clipBuffer);
            rowBounds.x      = clipBuffer.x;
            rowBounds.y      = selection.hitRow * rowHeight;
            rowBounds.width  = clipBuffer.width;
            rowBounds.height = rowHeight;
            // Keeps only the part of the row strip inside the visible rectangle, so the repaint
            // stays small.
            clipBuffer.intersection(rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height, rowBounds);
            repaint(rowBounds);
        }
        selection.reset();
        rowBounds.setBounds(0, 0, 0, 0);
        selection.reset();
    }

    /**
     * Repaints the dirty area first, while it still covers the old feedback. It then clears the
     * mode and parks both points at -100, which hides the press marker.
     */
    final void resetDrag() {
        repaintDirty();
        dragMode = null;
        dragPoints.setPoint(0, -100, -100);
        dragPoints.setPoint(endPoint, -100, -100);
    }

    /**
     * Grows the area by 4 pixels on each side to cover marker and outline strokes: (10,10,1,1)
     * becomes (6,6,9,9). The area is then emptied.
     */
    private void repaintDirty() {
        if(!dirtyRect.isEmpty()) {
            dirtyRect.grow(4, 4);
            repaint(dirtyRect);
        }
        dirtyRect.setBounds(0, 0, 0, 0);
    }

    /**
     * An empty area starts only from a point with both coordinates positive, so the parked (-100,
     * -100) point is ignored; a non-empty area is extended to include the point.
     */
    private void addDirtyPoint(int x, int y) {
        if(dirtyRect.isEmpty()) {
            if(x > 0 && y > 0) {
                dirtyRect.setBounds(x, y, 1, 1);
                return;
            }
        }
        else {
            dirtyRect.add(x, y);
        }
    }

    /**
     * A null rectangle is ignored; an empty area takes the rectangle's bounds, and a non-empty one
     * grows to include it.
     */
    private void addDirtyRect(Rectangle r) {
        if(r == null) {
            return;
        }
        if(dirtyRect.isEmpty()) {
            dirtyRect.setBounds(r);
            return;
        }
        dirtyRect.add(r);
    }

    /**
     * Stops the click timer, erases any earlier feedback, takes focus and records the press point.
     * A small repaint around the point shows the cross marker.
     */
    @Override
    public final void mousePressed(MouseEvent me) {
        clickTimer.stop();
        resetDrag();
        grabFocus();
        dragPoints.setPoint(0, me.getX(), me.getY());
        addDirtyPoint(me.getX(), me.getY());
        repaintDirty();
    }

    /**
     * A single click clears the old selection and hit-tests the new point; a double-click keeps
     * the first click's selection. Without Ctrl or Shift, a double-click opens the editor. With
     * Shift and button 1, the start limit of the hit task or row is set to the clicked date. With
     * Ctrl alone, the selection is only reset.
     */
    @Override
    public final void mouseClicked(MouseEvent me) {
        clickCount = me.getClickCount();
        if(clickCount == 1) {
            clearSelection(true);
            selection.press(me.getX(), me.getY());
        }
        dragMode = null;

        TaskTreeModel v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
        ScheduleSolver s = v.getLock();

        if(!me.isControlDown() && !me.isShiftDown()) {
            if(clickCount == 2) {
                openSelectedEditor();
            }
            return;
        }

        TaskNode z;
        // Falls back to the task in the hit row when no bar part was hit.
        if((z = selection.hitItem) == null) {
            z = (TaskNode)tableModel.getTask(selection.hitRow);
        }

        long day = timeScale.timeAtOffset(me.getX()) - TimeLinePanel.getDisplayScale();
        if(z != null && day != Integer.MIN_VALUE) {
            if(me.isShiftDown() && me.getButton() == 1) {
                z.setStartLimit(day);
                s.run();
            }
            selection.reset();
        }
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
        // The mode is read once at the start; each branch edits the model and runs the solver, and
        // every path restarts the click timer.
        ChartDragType        mode = dragMode;
        TaskTableModel2      model = tableModel;
        TaskTreeModel        v;
        ScheduleSolver       s;

        dragPoints.setPoint(endPoint, me.getX(), me.getY());

        // Both y values must be non-negative, so a press point still parked at -100 cannot create
        // a link.
        if(mode == ChartDragType.LINK_CREATE && dragPoints.getY(0) >= 0 && dragPoints.getY(endPoint) >= 0) {
            Rectangle rectangle = new Rectangle();
            computeVisibleRect(rectangle);
            // A release outside the visible area restarts the timer and returns without linking.
            if(!rectangle.contains(me.getPoint())) {
                clickTimer.restart();
                return;
            }
            // Press and release rows must differ; dragging within one row links nothing.
            int fromRow = dragPoints.getY(0) / rowHeight;
            int toRow   = dragPoints.getY(endPoint) / rowHeight;
            if(fromRow != toRow) {
                TaskNode o = (TaskNode)model.getTask(fromRow);
                TaskNode f = (TaskNode)model.getTask(toRow);
                if(o != null && f != null) {
                    CompoundEditManager undo = (CompoundEditManager)JXPMain.getFirstProject().getService(ManagerType.UndoCentral, true);
                    // The begin flag goes back into endEditIf, so the rank changes are grouped
                    // into one undo step.
                    boolean state = undo.beginCompoundEdit();
                    v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                    s = v.getLock();
                    LinkOptimizer sequence = ScheduleSolver.getTaskManager();
                    // Ranks are captured before the change and recorded after it, so the rank move
                    // can be undone.
                    sequence.captureRanks();
                    // LinkMenu picks the action: either f is bumped to o's rank or o is moved
                    // before f. If neither option is selected, a link error is reported for o to
                    // f.
                    if(LinkMenu.isRapOrRanSelected()) {
                        if(LinkMenu.isNotRanSelected()) {
                            sequence.bumpTaskToRank(f, o.getRank());
                        }
                        else {
                            // Places o one time unit before f's start, at f's rank.
                            sequence.moveTaskToRank(o, f.getRank(), f.getStartDate() - 1L);
                        }
                    }
                    else {
                        TaskLinkValidator.reportLinkError(new TaskLink(o, f));
                    }
                    sequence.recordRankUndo();
                    undo.endEditIf(state);
                    s.run();
                }
            }
        }
        else if(mode == ChartDragType.TASK_WIDTH) {
            // The new length is the release date minus the task start, clamped at 0: with start
            // 100, release 90 gives 0. The schedule driver value decides whether duration, work or
            // span is written; any other value writes nothing, but the solver still runs.
            int x = dragPoints.getX(endPoint);
            if(selection.getShapeHit() != null && x >= 0) {
                TaskNode z = selection.getShapeHit();
                long day = timeScale.timeAtOffset(x) - TimeLinePanel.getDisplayScale();
                long max = Math.max(day - z.getStartDate(), 0L);
                switch(z.getScheduleDriver()) {
                case 5:
                    z.setDuration(max);
                    break;

                case 15:
                    if(max > 0L) {
                        // Work is measured forward over the resources' work time from the start to
                        // the release date; a zero length sets it to 0.
                        z.setWork(z.getResourceLinks().forwardWorkTime(z.getStartDate(), day, z.isLeaf()));
                        break;
                    }
                    z.setWork(0L);
                    break;

                case 10:
                    if(max > 0L) {
                        z.setSpan(z.getResourceLinks().backwardWorkTime(z.getStartDate(), day, z.isLeaf()));
                        break;
                    }
                    z.setSpan(0L);
                    break;

                default:
                    break;
                }
                v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                v.getLock().run();
            }
        }
        else if(mode == ChartDragType.ARB_MOVE) {
            // The dragged marker part decides which of the four start or finish boundaries and
            // limits moves to the release date.
            int x = dragPoints.getX(endPoint);
            if(selection.hitItem != null && selection.hitType != null && x >= 0) {
                TaskNode z = selection.hitItem;
                long day = timeScale.timeAtOffset(x) - TimeLinePanel.getDisplayScale();
                switch(selection.hitType) {
                case MSB:
                    z.setStartBoundary(day);
                    break;
                case MFB:
                    z.setFinishBoundary(day);
                    break;
                case MSA:
                    z.setStartLimit(day);
                    break;
                case MFA:
                    z.setFinishLimit(day);
                    break;
                default:
                    break;
                }
                v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                v.getLock().run();
            }
        }
        else if(mode == ChartDragType.LINK_LAG) {
            // Applies only to link types that support lag; the lag becomes the release date minus
            // the link's computed start, so 103 against 100 gives 3.
            int x = dragPoints.getX(endPoint);
            if(selection.hitLink != null && selection.hitLink.type.supportsLag() && x >= 0) {
                long day = timeScale.timeAtOffset(x) - TimeLinePanel.getDisplayScale();
                selection.hitLink.setLag(day - selection.hitLink.computeStart());
                v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
                v.getLock().run();
            }
        }
        clickTimer.restart();
    }

    @Override
    public void mouseMoved(MouseEvent me) {
    }

    /**
     * Clearing clickCount makes the marker show only the cross while dragging. Only the first drag
     * event after a press picks a mode; later events keep it.
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        clickCount = 0;
        dragPoints.setPoint(endPoint, e.getX(), e.getY());

        if(!isEnabled()) {
            dragMode = null;
        }
        else if(dragMode == null) {
            // Link creation is the default when nothing more specific matches.
            dragMode = ChartDragType.LINK_CREATE;
            if(selection.hitLink != null) {
                // Lays out the hit link inside a 4x4 box at the press. A press within max(5,
                // rowHeight/6) pixels of its last segment turns the drag into a lag drag:
                // rowHeight 48 gives 8, rowHeight 20 gives 5.
                linkRenderer.setBounds(dragPoints.getX(0) - 2, dragPoints.getY(0) - 2, 4, 4);
                linkRenderer.computeLayout(selection.hitLink, timeScale, -1, -1, rowHeight, true, false);
                int max = Math.max(5, rowHeight / 6);
                if(linkRenderer.hitsLastSegment(dragPoints.getX(0), dragPoints.getY(0), max)) {
                    dragMode = ChartDragType.LINK_LAG;
                }
            }
            else if(selection.hitItem != null && selection.hitType != null) {
                TaskNode z = selection.hitItem;
                // The graphics object is fetched only for font metrics and disposed right after
                // the layout.
                Graphics2D graphics = (Graphics2D)getGraphics();
                barRenderer.setViewRect(dragPoints.getX(0) - 2, dragPoints.getY(0) - 2, 4, 4);
                barRenderer.layout(z, timeScale, selection.hitRow, rowHeight, graphics.getFontMetrics(), true);
                graphics.dispose();
                Rectangle rectangle = new Rectangle(dragPoints.getX(0) - 2, dragPoints.getY(0) - 2, 5, 5);
                // The hit part must touch a 5x5 box around the press. Markers start a marker move
                // and a leaf task's shape starts a width drag; otherwise link creation stays.
                if(barRenderer.intersectsPart(rectangle, selection.hitType)) {
                    switch(selection.hitType) {
                    case MSB:
                    case MFB:
                    case MSA:
                    case MFA:
                        dragMode = ChartDragType.ARB_MOVE;
                        break;
                    case SHAPE:
                        if(z.isLeaf()) {
                            dragMode = ChartDragType.TASK_WIDTH;
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        mouseRect.x = e.getX();
        mouseRect.y = e.getY();
        // Erases the last frame's feedback; the repaint that follows adds the current frame to the
        // dirty area again.
        repaintDirty();
        scrollRectToVisible(mouseRect);
    }

    /**
     * Resets the panel's hover row and returns -1 whatever row is passed.
     */
    static int clearHoverRow(GanttPanel2 panel, int row) {
        panel.hoverRow = -1;
        return -1;
    }

    /** Find the link drawn near the given point. */
    static TaskLink findLinkAt(GanttPanel2 panel, int x, int y, int unused) {
        // Searches the links of the row under y within 4 pixels of x and lays out each visible one
        // in an 8x8 box. It returns the first link whose path passes within the radius, or null.
        int radius = 4;
        int row;
        // Integer division gives a negative row only for y at or below -rowHeight.
        if((row = y / panel.rowHeight) < 0) {
            return null;
        }
        Object[] links;
        if((links = panel.findLinks(x - radius, x + radius, row, row)) == null) {
            return null;
        }
        TaskLink link = null;
        panel.linkRenderer.setBounds(x - radius, y - radius, radius << 1, radius << 1);
        int height = panel.rowHeight;
        for(int k = 0; k < links.length; k++) {
            link = (TaskLink)links[k];
            if(!panel.linkFilter.isLinkVisible(link)) {
                if(link == null) {
                    break;
                }
                // Cleared so that a rejected link is not returned when the loop ends.
                link = null;
            }
            else if(panel.linkRenderer.computeLayout(link, panel.timeScale, -1, -1, height, false, false) == BoundsState.IN_BOUNDS) {
                if(panel.linkRenderer.hitsPath(x, y, radius)) {
                    break;
                }
                link = null;
            }
        }
        // The pooled array is returned in both outcomes, hit or no hit.
        ArrayFactory.checkIn(links);
        return link;
    }

    /** Horizontal overlap of the preceding bars over the start of the first row's bar. */
    static int computeOverlap(GanttPanel2 panel, int count) {
        // Lays out the row-0 task in a view starting at its start x, taking its shape's right edge
        // as start. It then walks back through up to count lower-ranked tasks and keeps the
        // largest right text edge. Any excess over start is returned: start 200 and maxEnd 230
        // give 30.
        int maxEnd = Integer.MIN_VALUE;
        int overlap = 0;
        int height = panel.rowHeight;
        TimeLinePanel tl = panel.timeScale;
        TaskNode z;
        if((z = (TaskNode)panel.tableModel.getTask(0)) == null) {
            return 0;
        }
        int x = tl.xForTime(z.getStartDate());
        // Keeps x + width within int range: for x = -50 the width is MAX_VALUE - 50, and the sum
        // is MAX_VALUE - 100.
        int width = Integer.MAX_VALUE - Math.abs(x);
        panel.barRenderer.setViewRect(x, 0, width, 2147383648);
        BoundsState result = panel.barRenderer.layout(z, panel.timeScale, 0, height, panel.barRenderer.getFontMetrics(), false);
        int start = panel.barRenderer.getShapeRightEdge();
        if(result == BoundsState.IN_BOUNDS && panel.barRenderer.getRightTextEdge() > Integer.MIN_VALUE) {
            maxEnd = panel.barRenderer.getRightTextEdge();
        }
        TaskTreeModel v = (TaskTreeModel)JXPMain.getFirstProject().getService(ManagerType.TaskTreeModel, true);
        v.getLock();
        LinkOptimizer sequence = ScheduleSolver.getTaskManager();
        int first;
        // The loop covers ranks from first down to stop + 1: rank 10 with count 3 visits 9, 8 and
        // 7. Rank 0 is never visited, because k stays above 0.
        int stop = Math.max(0, (first = z.getRank() - 1) - count);
        for(int k = first; k > stop; k--) {
            TaskNode other;
            if((other = sequence.getTaskAt(k)) != null) {
                if(panel.barRenderer.layout(other, panel.timeScale, 0, height, panel.barRenderer.getFontMetrics(), false) == BoundsState.IN_BOUNDS
                        && panel.barRenderer.getRightTextEdge() > maxEnd) {
                    maxEnd = panel.barRenderer.getRightTextEdge();
                }
            }
        }
        // Returns 0 when neither the first task nor any earlier one extends past the shape's right
        // edge.
        if(maxEnd > Integer.MIN_VALUE && start > Integer.MIN_VALUE && maxEnd > start) {
            overlap = Math.abs(start - maxEnd);
        }
        return overlap;
    }
}
