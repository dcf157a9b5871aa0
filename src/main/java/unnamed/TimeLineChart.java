/*
 * Paints the grid behind a schedule in a scrollable panel that is sized from the table model's row
 * count and the time scale's header width. paintComponent first draws a horizontal line per row,
 * optionally shading every n-th row band. It then walks the time scale's day ticks across the
 * clip, drawing vertical lines and, when enabled, shading runs of days whose base-schedule rules
 * contain no work-time slot. The two shading setters only report whether anything changed and do
 * not repaint, while setRowHeight resizes and repaints. cellWidth and cellIndexAt snap positions
 * to tick or row boundaries for the ColumnLayout contract.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * TimeLineChart draws the grid behind the schedule: one horizontal line per table row, a vertical line per day tick of the
 * time scale, optional shading of every n-th row and optional shading of non-work days.
 */

public class TimeLineChart extends JPanel implements Scrollable, ColumnLayout {

	public final TimeLinePanel timeScale = new TimeLinePanel();

	final public Dimension preferredSize = new Dimension();
	public TaskTableModel2 tableModel = null;
	public int rowHeight = 20;
	/**
	 * Filled by getClipBounds on every paint; shadeRect is likewise reused for both row bands and
	 * non-work-day runs.
	 */
	private MutableRectangle clipRect = new MutableRectangle();

	private Rectangle shadeRect = new Rectangle();
	private int rowShadeInterval = 0;
	private Color rowShadeColor = Icons.rowShadeColor;
	private boolean nonWorkDayShaded = false;
	private Color nonWorkDayShadeColor = Icons.nonWorkDayColor;

	/**
	 * Creates a chart for the given table model.
	 * 
	 * @param tableModel the model supplying the rows; must not be null
	 */
	public TimeLineChart(TaskTableModel2 tableModel) {
		if (null == tableModel) {
			throw new IllegalArgumentException("Cannot have null TableModelAdapter for TimeLineChart");
		}
		this.tableModel = tableModel;
		this.setAutoscrolls(true);

		// preferred size includes row height and width...
		preferredSize.height = Math.max(300, rowHeight * this.tableModel.getRowCount());
		preferredSize.width = timeScale.headerSize.width;

		this.setPreferredSize(preferredSize);
		this.setBounds(0, 0, preferredSize.width, preferredSize.height);

		this.setBackground(Color.white);
		this.setOpaque(true);
	}

	public final TimeLinePanel getTimeScale() {
		return timeScale;
	}

	public final TaskTableModel2 getTableModel() {
		return tableModel;
	}

	/**
	 * Returns true when the interval differs or the color differs by reference. A null color is
	 * accepted when interval is 1 or less, and paintComponent shades rows only when interval
	 * exceeds 1.
	 */
	public final boolean setRowShading(int interval, Color color) {
		boolean retVal = false;
		if (interval > 1 && null == color) {
			throw new IllegalArgumentException("Cannot have null rowShadeColor");
		}

		if (rowShadeInterval != interval) {
			retVal = true;
		} else if (rowShadeColor != color) {
			retVal = true;
		}

		rowShadeInterval = interval;
		rowShadeColor = color;

		return retVal;
	}

	/**
	 * Returns true when the flag differs or the color differs by reference; a null color is
	 * allowed only when shading is off.
	 */
	public final boolean setNonWorkDayShading(boolean shaded, Color color) {
		boolean retVal = false;
		if (shaded && null == color) {
			throw new IllegalArgumentException("Cannot have null nonWorkDayShadeColor");
		}

		if (nonWorkDayShaded != shaded) {
			retVal = true;
		} else if (nonWorkDayShadeColor != color) {
			retVal = true;
		}

		nonWorkDayShaded = shaded;
		nonWorkDayShadeColor = color;

		return retVal;
	}

	@Override
	public void paint(Graphics g) {
		// While a project is open, an opaque chart is painted as non-opaque so the Swing UI
		// delegate skips its background fill, then opacity is restored.
		boolean paintBackround = isOpaque();
		if (paintBackround) {
			paintBackround = JXPMain.isProjectOpen();
		}
		if (paintBackround) {
			setOpaque(false);
			super.paint(g);
			setOpaque(true);
		} else {
			super.paint(g);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;

		final TimeLineChart panel = this;

		g2.setPaint(Icons.gridColor);
		g2.getClipBounds(panel.clipRect);
		final int right = panel.clipRect.x + panel.clipRect.width;
		final int height = panel.clipRect.height;
		final int bottom = panel.clipRect.y + height;

		int lastX = 0;

		if (panel.rowShadeInterval > 0) {
			panel.shadeRect.setBounds(panel.clipRect);
			panel.shadeRect.height = panel.rowHeight;
		}

		// Row lines sit at k*rowHeight - 1. For example, with rowHeight 20 and clip y 45, this
		// gives max(39, 19) = 39, and a clip at y 0 still starts at 19.
		int rowStart = Math.max((panel.clipRect.y / panel.rowHeight) * panel.rowHeight - 1, panel.rowHeight - 1);
		// Lines stop at the last row's bottom or the clip bottom, whichever comes first.
		int rowEnd = Math.min(panel.rowHeight * panel.tableModel.getRowCount(), bottom);

		for (int j = rowStart; j <= rowEnd; j += panel.rowHeight) {
			int currentRow = j / panel.rowHeight;
			if (panel.rowShadeInterval > 1) {
				// The band under line j is row currentRow + 1; none is painted past the last row.
				if ((currentRow % panel.rowShadeInterval) == 0 && currentRow + 1 < panel.tableModel.getRowCount()) {
					panel.shadeRect.y = j;
					g2.setPaint(panel.rowShadeColor);
					g2.fill(panel.shadeRect);
				}
			}

			// Draw the row lines.
			g2.setPaint(Icons.gridColor);
			g2.drawLine(panel.clipRect.x, j, right, j);
		}

		final TimeLineChart timeLineChart = panel;
		final Graphics2D graph = g2;
		int clipRight = timeLineChart.clipRect.x + timeLineChart.clipRect.width;
		int clipBtm = timeLineChart.clipRect.y + timeLineChart.clipRect.height;
		int lastDayX = Integer.MIN_VALUE;

		// used to shade non-work days
		boolean inNonWorkDay = false;
		ScheduleNode schedule = CalendarTreeModel.getInstance(true).getBaseSchedule();
		CalendarDay tmpDay = null;
		WorkType workType = WorkType.WORK_TIME;
		boolean checkWorkDays = false;
		int dayWidth = 0;
		long millis;
		// The lookup starts one pixel left of the clip so a day straddling the left edge is
		// included. The loop below depends on nextDayTick continuing from this call.
		long dayTick = timeLineChart.timeScale.dayTickAt(timeLineChart.clipRect.x - 1);
		int dayX = timeLineChart.timeScale.xForTime(dayTick);

		if (timeLineChart.timeScale.scale.dayUnit == TimeUnit.DAY.getMillis()) {

			// Work-day shading needs one tick per day, because each non-work tick widens the run
			// by exactly dayWidth.
			if (timeLineChart.nonWorkDayShaded && timeLineChart.timeScale.scale.dayCount == 1) {

				dayWidth = timeLineChart.timeScale.scale.getDayPixels();
				tmpDay = new CalendarDay();
				// The day is identified from the time at the middle of its first column and then
				// truncated to day start.
				millis = timeLineChart.timeScale.timeAtOffset(dayX + (dayWidth >> 1));
				tmpDay.setMillis(TimeUnit.toDayStart(millis));
				checkWorkDays = true;
			}
		}

		timeLineChart.shadeRect.setBounds(timeLineChart.clipRect);
		timeLineChart.shadeRect.width = 0;

		for (int i = dayX; i <= clipRight; i = timeLineChart.timeScale
				.xForTime(millis = timeLineChart.timeScale.nextDayTick())) {
			if (checkWorkDays) {
				schedule.applyRules(tmpDay, false);
				boolean isWorkDay = false;

				// Slots are scanned until the array ends or the first null entry.
				for (int j = 0; j < tmpDay.slots.length && null != tmpDay.slots[j]; j++) {
					DayTimeSegment s = tmpDay.slots[j];
					if (s.type == workType) {
						isWorkDay = true;
						break;
					}
				}
				if (isWorkDay) {
					// The flag is true after a work day. So a pending shaded run is flushed only
					// on the first work day after non-work days, and its left and right edges get
					// grid lines.
					if (!inNonWorkDay) {
						if (timeLineChart.shadeRect.width > 0) {
							timeLineChart.shadeRect.width = i - timeLineChart.shadeRect.x;
							graph.setPaint(timeLineChart.nonWorkDayShadeColor);
							graph.fill(timeLineChart.shadeRect);
							timeLineChart.shadeRect.width = 0;

							if (timeLineChart.shadeRect.x >= timeLineChart.clipRect.x) {
								graph.setPaint(Icons.gridColor);
								graph.drawLine(timeLineChart.shadeRect.x, timeLineChart.clipRect.y,
										timeLineChart.shadeRect.x, clipBtm);
							}
							if (i >= timeLineChart.clipRect.x) {
								graph.setPaint(Icons.gridColor);
								graph.drawLine(i, timeLineChart.clipRect.y, i, clipBtm);
								// Recording this x stops the regular line below from drawing the
								// same column twice.
								lastDayX = i;
							}
						}

					}
					inNonWorkDay = true;

				} else {
					if (checkWorkDays) {
						if (timeLineChart.shadeRect.width <= 0) {
							// A new run starts at the first non-work day after a flush; later
							// non-work days only widen it.
							timeLineChart.shadeRect.x = i;
						}

						timeLineChart.shadeRect.width += dayWidth;
					}
					inNonWorkDay = false;
				}

				// advance to the next day...
				tmpDay.advanceDay();
			}

			// Ticks left of the clip still step the calendar above, but no line is drawn for them.
			if (i < timeLineChart.clipRect.x || lastDayX == i) {
				continue;
			}

			graph.setPaint(Icons.gridColor);
			graph.drawLine(i, timeLineChart.clipRect.y, i, clipBtm);
			lastDayX = i;
		}

		// A run still open at the right edge is filled up to clipRight.
		if (timeLineChart.shadeRect.width > 0) {
			timeLineChart.shadeRect.width = clipRight - timeLineChart.shadeRect.x;
			graph.setPaint(timeLineChart.nonWorkDayShadeColor);
			graph.fill(timeLineChart.shadeRect);
			timeLineChart.shadeRect.width = 0;

			if (timeLineChart.shadeRect.x > dayX) {
				graph.setPaint(Icons.gridColor);
				graph.drawLine(timeLineChart.shadeRect.x, timeLineChart.clipRect.y, timeLineChart.shadeRect.x, clipBtm);
			}
		}

		// Finally, draw the bottom line, if necessary.
		if (panel.getHeight() - bottom <= 2) {
			g2.setPaint(Icons.gridColor);
			g2.drawLine(panel.clipRect.x, panel.getHeight() - 1, right, panel.getHeight() - 1);
		}
	}

	public final void setRowHeight(int height) {
		// The floor of 2 keeps the divisions by rowHeight in painting and rowAt away from zero.
		rowHeight = Math.max(2, height);
		preferredSize.height = Math.max(300, rowHeight * this.tableModel.getRowCount());
		preferredSize.width = timeScale.headerSize.width;
		this.revalidate();

		// force repaint
		this.repaint();
	}

	public final int getRowHeight() {
		return rowHeight;
	}

	@Override
	public final Rectangle computeBounds(Rectangle r) {
		r = getBounds(r);

		// The height is derived from the task count rather than the row count, and a negative
		// count is treated as zero.
		int rowCount = this.tableModel.getTaskCount();
		if (rowCount <= 0) {
			rowCount = 0;
		}

		r.y = r.x = 0;
		r.height = rowCount * rowHeight;

		return r;
	}

	@Override
	public final int cellWidth(int start, int end) {
		int multi = timeScale.scale.getDominantAxis();

		int width = getWidth();
		long millis;
		int pixels;
		int snapped;

		// Day ticks are used when the dominant axis is 3, and week ticks otherwise. The tick after
		// end's tick is used if it is not past end. Failing that, end's own tick is used if it
		// lies at or after start, and otherwise the full panel width is returned.
		if (multi == 3) {
			millis = timeScale.dayTickAt(end);
			pixels = 1 + timeScale.xForTime(millis);
			millis = timeScale.nextDayTick();
			snapped = 1 + timeScale.xForTime(millis);
			if (snapped <= end) {
				width = snapped;
			} else if (pixels >= start) {
				width = pixels;
			}
		} else {
			millis = timeScale.weekTickAt(end);
			pixels = 1 + timeScale.xForTime(millis);
			millis = timeScale.nextWeekTick();
			snapped = 1 + timeScale.xForTime(millis);
			if (snapped <= end) {
				width = snapped;
			} else if (pixels >= start) {
				width = pixels;
			}
		}

		return width;
	}

	@Override
	public final int cellIndexAt(int start, int loc) {
		// loc is floored to a row boundary; for example, rowHeight 20 and loc 47 give 40. If that
		// falls below start (say 45), loc itself is kept, and the result is capped at the panel
		// height.
		int index = rowHeight * (loc / rowHeight);
		if (index < start) {
			index = loc;
		}

		index = Math.min(index, getHeight());
		return index;
	}

	public final int rowAt(int y) {
		return y / rowHeight;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Both unit and block scrolling move a fixed 10 pixels, and the viewport never stretches
		// the chart, so scrollbars appear instead.
		return 10;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
}
