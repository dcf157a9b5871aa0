/*
 * Paints a two-row time scale header: the upper row uses the model's week fields and the lower row
 * its day fields, each with optional grid lines and date labels. A time maps to an x linearly
 * through origin and the model's milliseconds per pixel. updateView, setMilliPerPixel and zoomAt
 * change that mapping, and recalcLayout then recomputes origin, extent, the tick anchors and the
 * header width. Each change is reported to the single listener as a bitmask, together with the x
 * of the time captured by setTracking(false). Tick walking goes through DateFormatter's shared
 * calendar: snapTime or the *TickAt methods position it, and computeTick steps it, so these calls
 * must run in that order and not interleave.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public final class TimeLinePanel extends JPanel

{
	/**
	 * Pixels of lead-in placed before viewStart. Both origin and extent are computed from it.
	 */
	private int pixelWidth = 75;
	/**
	 * Extra pixels added to extent, on top of the lead-in and the offset.
	 */
	private int padding = 100;

	/**
	 * Raised when setMilliPerPixel really changes the scale. The mouse handler clears it on
	 * release and sends a final notification.
	 */
	boolean scaleChanged = false;

	private long viewStart = 0;
	private long offset = 0;
	private long origin = 0;
	private long extent = 0;
	private boolean ready = false;

	final TimelineModel scale = new TimelineModel();
	private final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();
	private Rectangle clipBounds = new Rectangle();

	/**
	 * Time captured at the viewport's left edge while tracking is off. Long.MIN_VALUE means
	 * nothing is captured.
	 */
	private long hoverTime = Long.MIN_VALUE;

	private ValueChangeListener listener = null;

	public final Dimension headerSize = new Dimension(500, 30);
	/**
	 * Makes the first paint run refreshLayout. It is cleared only once refreshLayout finds or
	 * creates the format dialog.
	 */
	private boolean needsRebuild = true;

	public TimeLinePanel()
	{
		setBackground(UIManager.getColor("TableHeader.background"));
		setForeground(UIManager.getColor("TableHeader.foreground"));
		setFont(UIManager.getFont("TableHeader.font"));

		textRenderer.setFont(UIManager.getFont("TableHeader.font"));
		textRenderer.setOpaque(false);
		// The preference value must be an Integer, or the cast fails.
		setMilliPerPixel(((Integer) Preferences.get("Gantt.timeLineScaleMilliPerPixel")).intValue());
		setOpaque(true);

		TimelineMouseHandler handler = new TimelineMouseHandler(this);
		addMouseListener(handler);
		addMouseMotionListener(handler);

		// The units are set before updateView, because the layout and anchor computation reads
		// them. recomputeLevels turns each unit into its Calendar field.
		scale.weekUnit = TimeUnit.WEEK.getMillis();
		scale.recomputeLevels();
		scale.dayUnit = TimeUnit.DAY.getMillis();
		scale.recomputeLevels();
		updateView(System.currentTimeMillis(), 2*TimeUnit.MONTH.getMillis());

		new TimeLinePopupMenu(this);
		setPreferredSize(headerSize);
	}

	public final int updateView(long viewStart, long offset)
	{
		int changes = 0;
		if(viewStart != this.viewStart)
		{
			this.viewStart = viewStart;
			// Origin lies pixelWidth pixels before viewStart, plus the display scale. At the
			// default 5,760,000 ms per pixel, 75 px is 432,000,000 ms, which is five days.
			this.origin = this.viewStart + getDisplayScale() - pixelsToDuration(this.pixelWidth);
			// Bit 2 marks a moved view start. recalcLayout then ORs in 4, or 6 when the header
			// width changed.
			changes = 2;
		}
		this.offset = offset;

		scale.recomputeLevels();
		changes |= recalcLayout();
		if(changes == 0)
		{
			return changes;
		}

		revalidate();
		repaint();
		notifyListener(changes);
		return changes;
	}

	public final long weekTickAt(int x)
	{
		// Snaps the time at x down to the week unit. When weekCount is more than 1, it steps back
		// one unit at a time on the shared calendar until the tick falls on a multiple of
		// weekCount counted from weekAnchor.
		long t = snapTime(x, this.scale.weekUnit);
		if(this.scale.weekCount > 1)
		{
			// Adding half a unit makes the division in isAligned round to the nearest step instead
			// of truncating, so a tick a little before a boundary counts as that step.
			long nudge = this.scale.weekUnit / 2L;
			while(! isAligned(1, t + nudge))
			{
				t = computeTick(this.scale.weekScale,-1);
			}
		}
		return t;
	}

	public final long dayTickAt(int x)
	{
		long t = snapTime(x, this.scale.dayUnit);
		if(this.scale.dayCount > 1)
		{
			// Same rounding as in weekTickAt. For example, with dayCount 3, a tick 6 days after
			// dayAnchor gives steps 6, and 6 % 3 is 0, so it is aligned.
			long nudge = this.scale.dayUnit / 2L;
			while(! isAligned(3, t + nudge))
			{
				t = computeTick(this.scale.dayScale, -1);
			}
		}
		return t;
	}

	// kind 1 checks against the week row, any other kind against the day row
	private boolean isAligned(int kind, long t)
	{
		boolean aligned;
		if(kind == 1)
		{
			// A count of 1 or less means every unit gets a tick.
			if(this.scale.weekCount<=1)
			{return true;}
			long elapsed = t - this.scale.weekAnchor;
			int steps = (int) (elapsed / this.scale.weekUnit);
			aligned = (steps % this.scale.weekCount) == 0;
		}
		else
		{
			if(this.scale.dayCount<=1)
			{return true;}
			long elapsed = t - this.scale.dayAnchor;
			int steps = (int) (elapsed / this.scale.dayUnit);
			aligned = (steps % this.scale.dayCount) == 0;
		}
		return aligned;
	}

	public final int getUnitPixels()
	{
		// Returns the model's milliseconds per pixel, narrowed to int.
		return (int) this.scale.getMillisPerPixel();
	}

	public final void setMilliPerPixel(int milliPerPixel)
	{
		int oldUnitPixels = getUnitPixels();
		// The model clamps the value to 250 through one week. If the clamped value equals the old
		// one, nothing is marked or notified.
		this.scale.setMillisPerPixel(milliPerPixel);
		if(oldUnitPixels == this.scale.getMillisPerPixel())
		{return;}
		this.scaleChanged = true;
		// Bit 1 marks a scale change. refreshLayout adds the layout bits, or 0 when no format
		// dialog could be found or created.
		notifyListener(1|refreshLayout());
	}

	public final void setPadding(int pixelPadding)
	{
		// A negative padding becomes 0. The new value takes effect at the next layout
		// recomputation.
		this.padding = Math.max(0, pixelPadding);
	}

	private int recalcLayout()
	{
		this.origin = this.viewStart + getDisplayScale() - pixelsToDuration(this.pixelWidth);
		// Extent covers the lead-in, the padding and the offset. At 5,760,000 ms per pixel with a
		// 30-day offset, this gives 175 + 450 = 625 pixels of header.
		this.extent = pixelsToDuration(this.pixelWidth+this.padding)+this.offset;
		int changes = 4;

		// Anchors are the start points from which isAligned counts steps. The row whose span is at
		// least the other row's is snapped first. When isWeekDominant holds, the second row reuses
		// that same anchor so both rows count from one point.
		int otherAxis = this.scale.getOtherAxis();

		if(otherAxis == 1)
		{
			// With x=-1, snapTime reads the time at pixel 0, which is origin.
			this.scale.weekAnchor = snapTime(-1, this.scale.weekUnit);
			if(this.scale.isWeekDominant())
			{
				this.scale.dayAnchor = this.scale.weekAnchor;
			}
			else
			{
				this.scale.dayAnchor = snapTime(-1, this.scale.dayUnit);
			}
		}
		else
		{
			this.scale.dayAnchor = snapTime(-1, this.scale.dayUnit);
			if(this.scale.isWeekDominant())
			{
				this.scale.weekAnchor = this.scale.dayAnchor;
			}
			else
			{
				this.scale.weekAnchor = snapTime(-1, this.scale.weekUnit);
			}
		}

		// The header is never narrower than 500 pixels. A width change upgrades the result from 4
		// to 6.
		int pixelWidth = Math.max(durationToPixels(this.extent), 500);
		if(pixelWidth != this.headerSize.width)
		{
			this.headerSize.width = pixelWidth;
			changes = 6;
		}

		revalidate();
		repaint();

		return changes;
	}

	private int refreshLayout()
	{
		// Uses an existing dialog if there is one. Otherwise it creates one only when this panel
		// sits in a JFrame, and without a frame it returns 0 and leaves needsRebuild set, so the
		// next paint tries again.
		TimeLineFormatDialog formatDlg =
				TimeLineFormatDialog.getInstance(null, false);
		if(formatDlg == null)
		{
			Window activeFrame =
					SwingUtilities.getWindowAncestor(this);
			JFrame theFrame = null;
			if((activeFrame != null) && (activeFrame instanceof JFrame))
			{theFrame = (JFrame) activeFrame;}
			if(theFrame == null)
			{return 0;}
			formatDlg = TimeLineFormatDialog.getInstance(theFrame, true);
		}
		// Passing -1 lets the dialog model apply a row to the scale and return its index. A
		// non-negative index is then shown as the selected row in the dialog.
		int preset = formatDlg.getModel().applyRow(this.scale, -1);
		this.needsRebuild = false;
		if(preset >= 0)
		{
			formatDlg.selectRow(preset);
		}
		return recalcLayout();
	}

	public final void zoomAt(int level)
	{
		TimeLineFormatDialog formatDlg =
				TimeLineFormatDialog.getInstance(null, false);
		if(formatDlg == null)
		{
			Window activeFrame =
					SwingUtilities.getWindowAncestor(this);
			JFrame theFrame = null;
			if((activeFrame != null) && (activeFrame instanceof JFrame))
			{theFrame = (JFrame) activeFrame;}
			if(theFrame == null)
			{return;}
			formatDlg = TimeLineFormatDialog.getInstance(theFrame, true);
		}

		// Captures the time at the viewport's left edge before the scale changes. The listener
		// therefore receives that time's new x and can scroll to keep it in place; tracking is
		// then released.
		setTracking(false);
		formatDlg.getModel().applyRow(this.scale, level);
		notifyListener(recalcLayout());
		setTracking(true);
	}

	public final void notifyListener(int changes)
	{
		if(this.listener != null)
		{
			// Integer.MIN_VALUE tells the listener that no time is being tracked. A tracked time
			// that maps to a negative x or lies past the header width is reported as 0.
			int xOffset = Integer.MIN_VALUE;
			if(this.hoverTime > Long.MIN_VALUE)
			{
				if((xOffset = xForTime(this.hoverTime))>=0)
				{
					if(xOffset > this.headerSize.width)
					{
						xOffset=0;
					}
				}
				else
				{
					xOffset = 0;
				}
			}
			this.listener.valueChanged(this, changes, xOffset);
		}
	}

	public final void setListener(ValueChangeListener changeListener)
	{
		this.listener = changeListener;
	}

	@Override
	public final void updateUI()
	{
		super.updateUI();
		setBackground(UIManager.getColor("TableHeader.background"));
		setForeground(UIManager.getColor("TableHeader.foreground"));
		setFont(UIManager.getFont("TableHeader.font"));
	}


	@Override
	public final void paint(Graphics g)
	{
		if(this.needsRebuild)
		{
			refreshLayout();
		}
		// While a project is open, the panel paints as non-opaque, so no background is filled. It
		// is then restored to opaque.
		boolean projectOpen = JXPMain.isProjectOpen();
		if(projectOpen)
		{
			setOpaque(false);
			super.paint(g);
			setOpaque(true);
		}
		else
		{
			super.paint(g);
		}
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		g.getClipBounds(this.clipBounds);

		g.setFont(getFont());
		g.setColor(getForeground());

		DateFormatter formatter = DateFormatter.getInstance();
		// Both rows format and step ticks on DateFormatter's shared state, which is set up here
		// before any tick is computed.
		DateFormatter.setZone(HourTimeZone.setRowHeight(0));

		long tick;
		String label;

		// Height of each row in pixels. The upper row spans y 0 to 14 and the lower row y 15 to
		// 29.
		final int W=15;

		// Width of one tick step in pixels, kept at least 1 so the division below cannot fail. For
		// example, a 600-pixel clip with 105-pixel steps allows at most 600/105 + 5 = 10 ticks.
		int tickWidth = Math.max(1,  durationToPixels(this.scale.weekUnit*this.scale.weekCount));
		int maxTicks = (this.clipBounds.width/tickWidth) + 5;

		int tickIdx = 0;
		int rightEdge;
		// Starts at the tick on or before the clip's left edge, so a label cut by the edge is
		// still drawn.
		int x = xForTime(tick = weekTickAt(this.clipBounds.x));
		rightEdge = this.clipBounds.x + this.clipBounds.width;

		this.textRenderer.setHorizontalAlignment(this.scale.weekAlign);
		while((x<=rightEdge)&&(tickIdx < maxTicks))
		{
			tickIdx++;
			if(this.scale.showWeekGrid)
			{g.drawLine(x, 0, x, W );}
			if((label = this.scale.weekFormat) != null)
			{
				// Each label is drawn 2 pixels right of its tick, in a box one step wide, using
				// the row's alignment.
				label = formatter.formatWithPattern(tick, label);
				this.textRenderer.setText(label);
				SwingUtilities.paintComponent(g,
						this.textRenderer,this,
						x+2,0,tickWidth,W);
			}
			// Advances the shared calendar from the tick just drawn. The day row then restarts it
			// with dayTickAt.
			x = xForTime(tick = nextWeekTick());
		}

		tickWidth = Math.max(1,  durationToPixels(this.scale.dayUnit*this.scale.dayCount));
		maxTicks = (this.clipBounds.width/tickWidth) + 5;
		tickIdx = 0;
		x = xForTime(tick = dayTickAt(this.clipBounds.x));
		rightEdge = (this.clipBounds.x + this.clipBounds.width);
		this.textRenderer.setHorizontalAlignment(this.scale.dayAlign);

		while((x<=rightEdge)&&(tickIdx < maxTicks))
		{
			tickIdx++;
			if(this.scale.showDayGrid)
			{g.drawLine(x, W, x, 2*W-1);}
			if((label = this.scale.dayFormat) != null)
			{
				label = formatter.formatWithPattern(tick, label);
				this.textRenderer.setText(label);
				SwingUtilities.paintComponent(g,
						this.textRenderer,this,
						x+2,W,tickWidth,W);
			}
			x = xForTime(tick = nextDayTick());
		}

		if(this.scale.showSeparator)
		{
			g.drawLine(this.clipBounds.x, W,
					this.clipBounds.width+this.clipBounds.x, W);
		}
		g.drawLine(this.clipBounds.x, 2*W-1,
				this.clipBounds.width+this.clipBounds.x, 2*W-1);
	}

	private long snapTime(int x, final long tickInterval)
	{
		DateFormatter formatter = DateFormatter.getInstance();
		DateFormatter.setZone(HourTimeZone.setRowHeight(0));
		// Reads the time at x+1, sets the shared calendar 250 ms earlier, and truncates it to the
		// interval. The calendar is left there for computeTick to step from.
		long t0 = timeAtOffset(x + 1);

		DateFormatter.setTime(t0 - 250);

		return formatter.truncate(tickInterval);
	}

	public final long nextWeekTick()
	{
		return computeTick(this.scale.weekScale,
				this.scale.weekCount);
	}

	public final long nextDayTick()
	{
		return computeTick(this.scale.dayScale,
				this.scale.dayCount);
	}

	/**
	 * Moves the shared calendar by the given count of Calendar field units and returns the
	 * resulting time. A negative count steps backwards.
	 */
	private static long computeTick(int tickScale, int intervals)
	{
		DateFormatter formatter = DateFormatter.getInstance();
		DateFormatter.addToCalendar(tickScale, intervals);
		return DateFormatter.currentTime();
	}

	public static int getDisplayScale()
	{
		return CalendarTreeModel.getInstance(true).getBaseSchedule().
				getRawOffset2();
	}

	public final int xForTime(long time)
	{
		// Times before origin give a negative x.
		return durationToPixels(time - this.origin);
	}

	public final int durationToPixels(long timeDuration)
	{
		// Integer division truncates. For example, one day at 5,760,000 ms per pixel is 15 pixels.
		return (int) (timeDuration/this.scale.getMillisPerPixel());
	}

	private long pixelsToDuration(long pixelWidth)
	{
		return pixelWidth * this.scale.getMillisPerPixel();
	}

	public final long timeAtOffset(int xOffset)
	{
		return this.origin + pixelsToDuration(xOffset);
	}

	public final int getHeaderWidth()
	{
		return this.headerSize.width;
	}

	void setTracking(boolean tracking)
	{
		if(tracking)
		{
			this.hoverTime = Long.MIN_VALUE;
			return;
		}
		// Only a parent JViewport gives a position to capture. Without one, hoverTime keeps its
		// previous value.
		if((getParent() != null)) if(getParent() instanceof JViewport)
		{
			JViewport viewport = (JViewport) getParent();
			Point location;
			if((location = viewport.getViewPosition()) == null)
			{
				this.hoverTime = Long.MIN_VALUE;
				return;
			}
			this.hoverTime = timeAtOffset(location.x);
		}
	}
}
