/*
 * Renders a tree column inside a JTable by using one tree as the renderer for every cell of that
 * column. getTableCellRendererComponent picks colors from the table's selection and focus state.
 * It pushes those colors, and the node's icon, into the node renderer, and copies the table's row
 * height and font so tree rows line up with table rows. setBounds records a vertical offset from
 * the cell's y, and paintComponent shifts drawing up by that offset, so the tree row level with
 * the cell is drawn inside it. The color and opacity setters also forward to the node renderer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public final class TableTree extends JTree implements TableCellRenderer
{
	/**
	 * Pixels the painting is shifted up. It is set by setBounds and consumed by paintComponent.
	 */
	private int verticalOffset = 0;
	/**
	 * One shared one-pixel empty border, used for unfocused cells so their content sits where it
	 * does under the focus border.
	 */
	private static Border 	   emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);
	private PlainTreeCellRenderer nodeRenderer = new PlainTreeCellRenderer();
	private Rectangle clipRect = new Rectangle();

	public TableTree(TreeModel model)
	{
		super(model);
		setEditable(true);
		setOpaque(false);
		setCellRenderer(this.nodeRenderer);
	}

	/**
	 * The layout and repaint requests below are deliberately empty, so a renderer stamped into
	 * table cells never queues layout or repaints of its own.
	 */
	@Override
	public final void validate()
	{}

	@Override
	public final void revalidate()
	{}

	@Override
	public final void repaint(long tm, int x, int y, int width, int height)
	{}

	@Override
	public final void repaint(Rectangle r)
	{}

	@Override
	public final void paint(Graphics g)
	{
		// Fills only the clip area with the current background, and only when opaque. The opacity
		// setter below keeps the node renderer in step with this.
		if(isOpaque())
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(super.getBackground());
			g2.fill(g2.getClipBounds(this.clipRect));
		}
		super.paint(g);
	}

	@Override
	public final void paintComponent(Graphics g)
	{
		// Shifts drawing up by the offset and then restores it, so the Graphics is left as it was
		// received. For example, setBounds with y=40 gives an offset of 41, and the tree is drawn
		// 41 pixels higher.
		g.translate(0, -this.verticalOffset);
		super.paintComponent(g);
		g.translate(0,this.verticalOffset);
	}

	@Override
	public final void setBounds(int x,int y,int width,int height)
	{
		// A cell at the top (y=0) gets no shift. Any other y is shifted by y+1, so y=40 gives 41.
		this.verticalOffset = (y == 0) ? 0 : y+1;
		super.setBounds(x, y, width, height);
	}

	@Override
	public final void setBounds(Rectangle r)
	{
		this.verticalOffset = (r.y == 0) ? 0 : r.y+1;
		super.setBounds(r);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable   table,
			Object   value,
			boolean  isSelected,
			boolean  isFocused,
			int      row,
			int      column)
	{
		// The cast holds as long as the installed renderer is the DefaultTreeCellRenderer kind.
		// The constructor installs nodeRenderer for this.
		DefaultTreeCellRenderer theNodeRenderer = (DefaultTreeCellRenderer)
				getCellRenderer();
		theNodeRenderer.setOpaque(false);

		if(isSelected)
		{
			// Colors start from the table's selected or normal colors. A focused, editable cell
			// then overrides them with the look-and-feel focus colors.
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		}
		else
		{
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}

		if(isFocused)
		{
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			if(table.isCellEditable(row,column))
			{
				super.setForeground(UIManager.getColor("Table.focusCellForeground"));
				super.setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		}
		else
		{
			setBorder(this.emptyBorder);
		}
		// Passes the final colors on, because the node renderer paints the node text itself.
		this.nodeRenderer.applyForeground(super.getForeground());
		this.nodeRenderer.applyBackground(super.getBackground());

		if(value instanceof DisplayItem)
		{
			DisplayItem node = (DisplayItem) value;
			// The same icon is used for leaf, open and closed nodes, so a node's icon does not
			// change when it is expanded.
			this.nodeRenderer.applyLeafIcon(node.icon);
			this.nodeRenderer.applyOpenIcon(node.icon);
			this.nodeRenderer.applyClosedIcon(node.icon);
			this.nodeRenderer.setOpaque(false);
		}

		// Copying the table's row height keeps tree row i level with table row i. The vertical
		// offset depends on that.
		setRowHeight(table.getRowHeight());
		setFont(table.getFont());
		return this;
	}

	@Override
	public final void setBackground(Color c)
	{
		super.setBackground(c);
		// The setters below can run from the JTree constructor before the field initializer
		// assigns nodeRenderer, hence the null checks.
		if(this.nodeRenderer != null)
		{this.nodeRenderer.applyBackground(c);}
	}

	@Override
	public final void setForeground(Color c)
	{
		super.setForeground(c);
		if(this.nodeRenderer != null)
		{this.nodeRenderer.applyForeground(c);}
	}

	@Override
	public final void setOpaque(boolean state)
	{
		super.setOpaque(state);
		if(this.nodeRenderer != null)
		{this.nodeRenderer.applyOpaque(state);}
	}
}
