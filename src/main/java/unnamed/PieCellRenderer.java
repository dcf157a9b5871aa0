/*
 * Renders table cells, showing a TimeSpan as the ratio of its ticks to its millis, right aligned
 * with a six pixel margin on each side and one decimal place, so ticks 3 over millis 2 shows
 * "1.5". Other values get the default rendering with the icon cleared. The showPie flag links the
 * two overrides: getTableCellRendererComponent sets it from the span's flagged field, and the
 * paintComponent call that follows reads it to fill a triangle in the cell's top-left corner.
 * Because one renderer paints every cell, the flag is reset on each call.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public final class PieCellRenderer extends DefaultTableCellRenderer
{
	private NumberFormat	numberFormat;										// Format of cell's content time spent.			
	private Border			border;												// Border used to provide a little margin for the time spent on task.			
	/**
	 * Three points, overwritten on each paint instead of building a new polygon.
	 */
	private MutablePolygon	pieShape		= new MutablePolygon(3);			// Pie shape drawed on the table. Recycled.			
	private boolean			showPie			= false;

	public PieCellRenderer()
	{
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
		this.setHorizontalAlignment(JLabel.RIGHT);
		this.border = BorderFactory.createEmptyBorder(0, 6, 0, 6);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component component;
		// Cleared first so a flag set for an earlier TimeSpan cell is not painted on a later cell.
		this.showPie = false;

		if (value instanceof TimeSpan)
		{
			double spent = ((TimeSpan) value).ticks;
			double toSpend = ((TimeSpan) value).millis;
			// Double division, so zero millis gives infinity or NaN rather than an exception.
			double percentage = spent / toSpend;
			component = super.getTableCellRendererComponent(table, numberFormat.format(percentage), isSelected, hasFocus, row, column);

			if (component instanceof JLabel) this.showPie = ((TimeSpan) value).flagged;

			// After the super call, getBorder() holds the focus border it installed, and the
			// margin is nested inside it.
			if (hasFocus) super.setBorder(BorderFactory.createCompoundBorder(this.getBorder(), this.border));
			else
			{
				super.setBorder(this.border);
			}
		}
		else
		{
			component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (component instanceof JLabel) ((JLabel) component).setIcon(null);
		}
		return component;
	}

	@Override
	public final void paintComponent(Graphics graphics)
	{
		super.paintComponent(graphics);
		if (this.showPie)
		{
			// Integer math on the smaller side, for example a 20 by 100 cell gives 20 * 3 / 4 =
			// 15, so the triangle is (0,0), (15,0), (0,15).
			int radius = Math.min(this.getHeight(), this.getWidth()) * 3 / 4;
			this.pieShape.setPoint(0, 0, 0);
			this.pieShape.setPoint(1, radius, 0);
			this.pieShape.setPoint(2, 0, radius);
			graphics.setColor(Icons.pieColor);
			((Graphics2D) graphics).fill(this.pieShape);
		}
	}
}
