package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This class represents a time line chart responsible for displaying
 * availability and booking ranges in time, relative to the time line
 * scale.
 */
public final class ScheduleChart extends TimeLineChart implements ValueChangeListener, MouseListener, MouseMotionListener, TableModelListener {
    //****************************************************************************
    //***********************************  Locals  *****************************
    //****************************************************************************
    /**
     * Iff true, compensate each rows timezone offset relative
     * to current 'default' timezone scale; forces each row to appear
     * as if all times are relative to default tz.
     */
    private boolean timeOffsetEnabled = false;

    /**
     * Iff true, show current date on timeline
     */
    private boolean dateLineVisible = true;

    /**
     * Mutable rendering state reused while painting.
     */
    private RenderState renderState = new RenderState();

    /**
     * Scratch rectangle used to cache clip region.
     */
    private MutableRectangle clipCache = new MutableRectangle();

    /**
     * Handler of events fired out of table model when calendar times
     * change. Listen only when this object is visible.
     */
    private TableModelListener modelListener = null;

    //****************************************************************************
    //*************************************  Private methods  *******************
    //****************************************************************************

    /**
     * Constructor; creates a new ScheduleChart instance.
     *
     * @param model the model for this chart
     */
    public ScheduleChart(TaskTableModel2 model) {
        // The chart listens to its own model so its preferred height follows the row count.
        super(model);
        tableModel.addTableModelListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        // applySettings repaints only when a preference differs from the current field values.
        applySettings();
    }

    //****************************************************************************
    //************************************  set/get  *****************************
    //****************************************************************************

    /**
     * Applies the current chart preferences. Not all render
     * attributes handled in this class are tracked in the
     * renderState object.
     */
    public final void applySettings() {
        boolean repaint = false;

        Integer ii      = (Integer)Preferences.get("Schedule.renderDateLine");
        // Only bit 0 of the stored integer decides visibility: 3 shows the date line and 2 hides
        // it.
        boolean render  = (ii.intValue() & 0x1) == 0x1;
        if(render != dateLineVisible) {
            dateLineVisible = render;
            repaint = true;
        }

        Integer divisor = (Integer)Preferences.get("Schedule.rowShadeDivisor");
        Color   color   = (Color)Preferences.get("Schedule.rowShadeColor");
        // A true result from either shading setter is taken to mean the display changed.
        if(setRowShading(divisor.intValue(), color)) repaint = true;

        Boolean shade = (Boolean)Preferences.get("Schedule.nonWorkDayShade");
        Color color1  = (Color)Preferences.get("Schedule.nonWorkDayShadeColor");
        if(setNonWorkDayShading(shade.booleanValue(), color1)) {
            repaint = true;
        }

        // A single revalidate and repaint covers every changed setting.
        if(repaint) {
            revalidate();
            repaint();
        }
    }

    /**
     * Install or remove the listener on the shared task table model.
     *
     * @param visible true to allocate, false to free
     */
    public final void updateModelListener(boolean visible) {
        if(visible) {
            // At most one listener is installed on the shared TaskTableModel, which is separate
            // from this chart's own tableModel.
            if(modelListener == null) {
                modelListener = new ChartModelListener(this);
                TaskTableModel proto = TaskTableModel.getInstance(false);
                // If no shared model exists yet, the listener stays allocated but unregistered,
                // and later calls with true will not retry registration.
                if(proto != null) {
                    proto.addTableModelListener(modelListener);
                }
            }
        }
        else {
            if(modelListener != null) {
                TaskTableModel proto = TaskTableModel.getInstance(false);
                if(proto != null) {
                    proto.removeTableModelListener(modelListener);
                    // The reference is cleared only after a successful removal, so a later hide
                    // can still remove it.
                    modelListener = null;
                }
            }
        }
    }

    //****************************************************************************
    //**************************  Override Abstract JComponent methods ************
    //****************************************************************************

    /**
     * Paints the time line graphics, given the the internal state of this component instance.
     * <p>
     * Painting rules are:
     * <p>
     * 1.) only directly paint from cached state maintained by time scale
     *
     * @param graphics the context to paint into
     */
    public final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D  g2  = (Graphics2D)graphics;

        // The clip is copied into a reused rectangle to avoid allocating on every paint.
        g2.getClipBounds(clipCache);

        //*******************************************************
        //************************  Bind locals  **************
        //*******************************************************
        //- setup initial state for this examination
        //******************************************************/
        final Rectangle            clip  = clipCache;     //the clip region
        final ScheduleChart        chart = this;         //this chart
        final TimeLinePanel        scale = timeScale;    //the time scale from whom we derive paint values
        int firstRow, lastRow;

        //visible row range
        lastRow   = (clip.y + clip.height)/rowHeight;
        // These are the rows the clip overlaps. For example, with rowHeight 20 and a clip at y 30
        // of height 50, rows 1 through 4 are painted.
        firstRow  = clip.y/rowHeight;

        //bounds check axis
        firstRow  = firstRow < 0 ?  0 : firstRow;
        // With an empty model lastRow becomes -1, so the row loop paints nothing.
        lastRow   = lastRow > tableModel.getRowCount() - 1 ? tableModel.getRowCount() - 1 : lastRow;

        if(dateLineVisible) {
            // The current time is shifted by the same display scale that paintCalendarNode
            // subtracts from row offsets.
            long cTime = System.currentTimeMillis() + TimeLinePanel.getDisplayScale();
            int x = scale.xForTime(cTime);
            // The date line is drawn only when its x position falls inside the clip.
            if(x >= clip.x && x <= clip.x + clip.width) {
                g2.setPaint(Icons.dateLineColor);
                g2.drawLine(x, clip.y, x, clip.y + clip.height);
            }
        }

        final TimeLinePanel timeLine = scale;               //the time line
        final int           last     = lastRow;             //the last painted row
        final int           first    = firstRow;            //the first painted row
        final Graphics2D    g2d      = g2;                  //the graphis context
        final RenderState   state    = renderState;         //the rendering state
        final TaskTableModel2 tableModel2  = chart.tableModel;

        final int rowHeight1 = chart.rowHeight;
        // The schedule panel is looked up, and created if absent, on every paint.
        final SchedulePanel panel
            = (SchedulePanel)JXPMain.getFirstProject().
                getService(ManagerType.ScheduleTableChartController, true);


        final boolean renderTasks = panel.getRenderTasks();
        final boolean renderJobs  = panel.getRenderJobs();
        final int     renderTaskLocation = panel.getRenderTaskLocation();

        //here is where we must paint calendars...
        for(int row = first; row <= last; row++) {
            ScheduleNode schedNode = (ScheduleNode)tableModel2.getTask(row);
            // Rows without a task are left blank. Any non-ScheduleNode task throws
            // ClassCastException.
            if(schedNode == null) continue;

            //render each slice node to the space allocated
            boolean tzOffset = chart.timeOffsetEnabled;
            paintCalendarNode(
                g2d,
                timeLine,
                renderTaskLocation,
                renderTasks,
                renderJobs,
                tzOffset,
                rowHeight1,
                row,
                schedNode,
                state
            );
        }
    }

    /**
     * Paints the calendar slots of one row and, if requested, its task bars.
     */
    private static void paintCalendarNode(
        Graphics2D g2d,
        TimeLinePanel timeLine,
        int renderTaskLocation,
        boolean renderTasks,
        boolean renderJobs,
        boolean tzOffset,
        int rowHeight,
        int row,
        ScheduleNode node,
        RenderState state
    ) {
        g2d.getClipBounds(state.clipBounds);

        int adjust = 0;
        if(tzOffset) {
            // When offsets are on, for example with a row at +2 hours and a display scale of 0,
            // the row's times are shifted by +2 hours. When offsets are off, adjust stays 0.
            adjust = node.getRawOffset2() - TimeLinePanel.getDisplayScale();
        }

        //split the row into lanes when task bars are shown
        Resource tasks = null;
        int lanes = 2;
        if((renderTasks || renderJobs) && node instanceof Resource) {
            tasks = (Resource)node;
            tasks.refreshAssignments(renderTasks, renderJobs);
            int count = tasks.getAssignmentsSize();
            if(count > 0) {
                // Two extra lanes leave half-lane margins at the top and bottom. For example,
                // rowHeight 40 with 2 lanes gives lanes 4, bar height 10, and y at row*40 + 5.
                lanes = count + 2;
                // The floor of 1 keeps the height positive when lanes outnumber rowHeight pixels.
                state.rowBounds.height = Math.max(rowHeight / lanes, 1);
                state.rowBounds.y      = row * rowHeight + state.rowBounds.height / 2;
            }
            else {
                tasks = null;
            }
        }
        // renderTaskLocation 0 overrides the lane layout even when tasks exist. The slot band
        // becomes half the row, centred: rowHeight 40 gives height 20 at an offset of 10.
        if(tasks == null || renderTaskLocation == 0) {
            state.rowBounds.height = rowHeight / 2;
            state.rowBounds.y      = row * rowHeight + state.rowBounds.height / 2;
        }

        // The visible time window comes from the clip's horizontal edges, shifted by the row
        // adjustment.
        long startTime = timeLine.timeAtOffset(state.clipBounds.x) + adjust;
        state.slotCursor.setMillis(startTime);
        long endTime   = timeLine.timeAtOffset(state.clipBounds.x + state.clipBounds.width) + adjust;
        int  lastDay   = TimeUnit.toDayIndex(endTime);

        //paint each visible day's slots
        while(state.slotCursor.epochDay <= lastDay) {
            node.applyRules(state.slotCursor, true);
            CalendarDay day = state.slotCursor;
            int index = 0;
            long base = day.baseMillis(adjust);
            // Slots are read in order until the first null. index must advance once per slot.
            for(DayTimeSegment slot = day.getSlot(0); slot != null; slot = day.getSlot(index)) {
                state.rowBounds.x     = timeLine.xForTime(base + slot.startTime);
                state.rowBounds.width = timeLine.durationToPixels((long)slot.duration);
                if(slot.type == WorkType.WORK_TIME) {
                    g2d.setPaint(Color.GREEN);
                    g2d.fill(state.rowBounds);
                    g2d.draw(state.rowBounds);
                }
                else if(slot.type == WorkType.TIME_OFF_PAID) {
                    g2d.setPaint(Color.GREEN);
                    g2d.fill(state.rowBounds);
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(state.rowBounds);
                }
                else {
                    g2d.setPaint(Icons.slotColor);
                    g2d.fill(state.rowBounds);
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(state.rowBounds);
                }
                index++;
            }
            // The loop relies on advanceDay() moving the cursor's day forward to reach lastDay.
            state.slotCursor.advanceDay();
        }

        //paint the task bars overlapping the visible range
        if(tasks != null) {
            // With offsets on, this equals rawOffset - (rawOffset - displayScale), which is the
            // display scale. With offsets off, it is the row's raw offset.
            int offset = node.getRawOffset2() - adjust;
            int index = 0;
            for(TaskResourceLink entry = tasks.getAssignment(0); entry != null; entry = tasks.getAssignment(index)) {
                TaskNode task = entry.task;
                // The overlap test is inclusive at both ends. Entries with a negative lane, or
                // that layout rejects, are not painted.
                if(task.getStartDate() + offset <= endTime
                        && task.getFinishDate() + offset >= startTime
                        && entry.priority >= 0
                        && state.barPainter.configure(entry, timeLine, row, rowHeight, offset, entry.priority + 1, lanes)) {
                    state.barPainter.paint(g2d);
                }
                index++;
            }
        }
    }

    /**
     * Called when model indicates a structure or content change
     * out-of-band.
     *
     * @param event event describing data model change
     */
    public final void tableChanged(TableModelEvent event) {
        // The height never drops below 300, even with few or no rows.
        preferredSize.height = Math.max(
            (rowHeight * tableModel.getRowCount()), 300
        );
        revalidate();
        repaint();
    }

    /**
     * Called when the time line panel reports a change.
     *
     * @param eventSource the time line panel sourcing the change
     * @param entity flags describing the change
     * @param value the new value
     */
    public final void valueChanged(Object eventSource, int entity, int value) {
        TimeLinePanel scale = (TimeLinePanel)eventSource;
        preferredSize.width = scale.headerSize.width;
        Container viewport = getParent();
        // Integer.MIN_VALUE means no new position, so only the width is updated.
        if(value != Integer.MIN_VALUE && viewport != null && viewport instanceof JViewport) {
            JViewport port = (JViewport)viewport;
            Point pos  = port.getViewPosition();
            // Negative positions are clamped to 0.
            pos.x = Math.max(0, value);

            //adjust inverse y offset as well
            if((entity & 4) == 4) {
                // With bit 4 set, the component itself is moved by the negated position instead of
                // scrolling the viewport.
                pos.x    = -pos.x;
                pos.y    = -pos.y;
                setLocation(pos);
            }
            else {
                port.setViewPosition(pos);
            }
        }
        
        revalidate();
        repaint();
    }

    //****************************************************************************
    //****************************  TimeScale related   **************************
    //****************************************************************************

    /**
     * Set time offset state.
     *
     * @param yes true to time offset each row
     */
    public final void setTimeOffsetEnabled(boolean yes) {
        // Repaints only when the flag actually changes.
        boolean diff = timeOffsetEnabled != yes;
        timeOffsetEnabled = yes;
        if(diff) {
            revalidate();
            repaint();
        }

    }

    //****************************************************************************
    //******************************  MouseListener methods  ****************************
    //****************************************************************************

    /**
     * {Interface MouseListener)  Called when the mouse button is clicked.
     *
     * @param event the event of interest
     */
    public final void mouseClicked(MouseEvent event) {
        Point pt = event.getPoint();
        // The row is the click's y divided by row height, as in painting.
        int row =  (pt.y) / rowHeight;
        DateFormatter df = DateFormatter.getInstance();
        ScheduleNode calResNode = (ScheduleNode)tableModel.getTask(row);
        long time = timeScale.timeAtOffset(pt.x);

        if(calResNode == null){
            System.out.println("calResNode is null");
            String loc = df.formatWithPattern(time, "dd-MMM-yyyy HH:mm:ss.SSS z");
            System.out.println("GMT0time is: " +  loc);
        } else {
            int offset              = calResNode.getRawOffset2();
            if(timeOffsetEnabled) {
                int adjust = calResNode.getRawOffset2() - TimeLinePanel.getDisplayScale();
                // This subtracts the painting adjustment, leaving the display scale. The click is
                // therefore mapped back with the same shift used to draw the row.
                offset    -= adjust; //offset from zulu
            }
            long offsetTime = time - offset;
            String loc = df.formatWithPattern(offsetTime, "dd-MMM-yyyy HH:mm:ss.SSS z");
            System.out.println("getTimeFromXChartPosition; zulu: " +  loc);
            String lcl = df.formatInZone(offsetTime,calResNode.getTimeZone(), "dd-MMM-yyyy HH:mm:ss.SSS z");
            System.out.println("getTimeFromXChartPosition: " + lcl);
        }

        System.out.println("****************************************************************");
    }

    /**
     * {Interface MouseListener)  Called when the mouse enters the drawing area.
     *
     * @param event the event of interest
     */
    public final void mouseEntered(MouseEvent event) {
    }
    /**
     * {Interface MouseListener)  Called when the mouse exits the drawing area.
     *
     * @param event the event of interest
     */
    public final void mouseExited(MouseEvent event) {
    }

    /**
     * {Interface MouseMotionListener) Called when the mouse moves.
     *
     * @param event the event of interest
     */
    public final void mouseMoved(MouseEvent event) {
    }

    /**
     * {Interface MouseMotionListener) Called when the mouse is dragged
     * over the drawing area.
     *
     * @param event the event of interest
     */
    public final void mouseDragged(MouseEvent event) {
    }

    /**
     * {Interface MouseListener)  Called when the mouse button is pushed.
     *
     * @param event the event of interest
     */
    public final void mousePressed(MouseEvent event) {
        // Focus is taken on press so the chart receives keyboard input after a click.
        grabFocus();
    }

    /**
     * {Interface MouseListener)  Called when the mouse button is released.
     *
     * @param event the event of interest
     */
    public final void mouseReleased(MouseEvent event) {
    }
}///:~
