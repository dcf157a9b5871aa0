/*
 * Edits the tree column of a JTable by wrapping a DefaultCellEditor around a text field, to which
 * it delegates the value, stop, cancel and listener handling. JTable first asks isCellEditable.
 * For mouse events, that call computes the row's bounds and decides whether the click lands on the
 * node text. Clicks beside the text are forwarded to the tree instead. In tree-editing mode
 * getTableCellEditorComponent returns this panel, which paints the tree at the cell and places the
 * text field over the node text. Non-mouse starts return the bare text field. Stop and cancel
 * clear the stored bounds.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public final class TreeTableCellEditor extends JPanel                        implements TableCellEditor
{

	private TableTree   tree = null;

	private int         column = 0;
	private JTable      table = null;

	/**
	 * The text field is both the delegate editor's component and the child placed over the node
	 * text.
	 */
	private EditorTextField textField = new EditorTextField(this);
	private DefaultCellEditor additional = new DefaultCellEditor(this.textField);

	/**
	 * Bounds in table coordinates: rowBounds covers the node text area and cellBounds the whole
	 * cell.
	 */
	private Rectangle rowBounds = null;
	private Rectangle cellBounds = null;

	private boolean treeEditing = false;
	private boolean blockEdits = false;

	public TreeTableCellEditor(TableTree tree, JTable table, int column)
	{
		super(null);
		this.tree =         tree;
		this.table =        table;
		this.column =       column;

		setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		setOpaque(false);
	}

	public final void clearBlock(boolean enable)
	{
		this.blockEdits = false;    // the argument is ignored; edits are always unblocked
	}

	/**
	 * With false, clicks on the node text no longer start editing; clicks beside it still reach
	 * the tree.
	 */
	public final void setEditable(boolean editable)
	{
		this.blockEdits = !editable;
	}

	private void updateBounds(int row)
	{
		if(row >= 0)
		{
			// The stored column is a model index, so it is converted to a view index before asking
			// for the cell rectangle.
			int column =
					this.table.convertColumnIndexToView(this.column);
			this.cellBounds = this.table.getCellRect(row, column, true);
			this.rowBounds = this.tree.getRowBounds(row);
			// A row the tree does not have reuses row 0's indentation and size, moved to the
			// cell's y.
			if(this.rowBounds == null)
			{
				this.rowBounds = this.tree.getRowBounds(0);
				this.rowBounds.y = this.cellBounds.y;
			}

			// Converts the tree row into table coordinates. For example, a cell at x=200 with
			// width 300 and a node at tree x=40 gives x=240 and width 260. A negative row leaves
			// the previous bounds unchanged.
			this.rowBounds.width = this.cellBounds.width - this.rowBounds.x;
			this.rowBounds.x = this.cellBounds.x + this.rowBounds.x;
		}
	}

	private void clearBounds()
	{
		this.rowBounds = null;
		this.cellBounds = null;
	}

	@Override
	public final Component getTableCellEditorComponent(
			JTable  table,
			Object  value,
			boolean isSelected,
			int     row,
			int     column)
	{
		updateBounds(row);
		if(value == null)
		{this.textField.setText("");}
		else
		{this.textField.setText(value.toString());}

		// Removing first ensures the field is never added twice. The panel has a null layout, so
		// setBounds places the field.
		remove(this.textField);
		if(this.treeEditing)
		{
			add(this.textField);
			return this;
		}
		else
		{return this.textField;}
	}

	@Override
	public final boolean isCellEditable(java.util.EventObject event)
	{
		boolean retval = false;
		// Tree-editing mode is assumed on every call. Only non-mouse events turn it off.
		this.treeEditing = true;
		if(event instanceof MouseEvent)
		{
			MouseEvent mouseEvent = (MouseEvent) event;
			int clicks = mouseEvent.getClickCount();

			// The row is derived from y divided by the row height, which assumes all rows are the
			// same height.
			updateBounds(mouseEvent.getY() / this.table.getRowHeight());

			int clicksToStart = this.additional.getClickCountToStart();
			boolean withinText = this.rowBounds.contains(
					mouseEvent.getX(),mouseEvent.getY());
			if((clicks >= clicksToStart) && withinText)
			{
				retval = true;
			}
			else if(! withinText)
			{
				// forward clicks outside the node text to the tree, e.g. for expand handles
				MouseEvent evRef = new MouseEvent((java.awt.Component)
						this.tree,
						mouseEvent.getID(),
						mouseEvent.getWhen(),
						mouseEvent.getModifiers(),
						(mouseEvent.getX() - this.cellBounds.x),
						mouseEvent.getY(),
						1,
						mouseEvent.isPopupTrigger());
				((java.awt.Component) this.tree).dispatchEvent(evRef);
				retval = false;
			}
		}
		else
		{
			// Keyboard or programmatic starts edit with the bare text field, not the tree panel.
			retval = true;
			this.treeEditing = false;
		}
		
		// The block applies last, after clicks have been forwarded.
		if(retval && this.blockEdits)
		{
			retval = false;
		}
		return retval;
	}

	@Override
	public final Object getCellEditorValue()
	{
		return this.additional.getCellEditorValue();
	}

	@Override
	public final void cancelCellEditing()
	{
		clearBounds();
		this.additional.cancelCellEditing();
	}

	@Override
	public final boolean stopCellEditing()
	{
		clearBounds();
		return this.additional.stopCellEditing();
	}

	@Override
	public final boolean shouldSelectCell(java.util.EventObject event)
	{return this.additional.shouldSelectCell(event);}

	@Override
	public final void addCellEditorListener(CellEditorListener listener)
	{this.additional.addCellEditorListener(listener);}

	@Override
	public final void removeCellEditorListener(CellEditorListener listener)
	{this.additional.removeCellEditorListener(listener);}

	@Override
	public final void paintComponent(Graphics g)
	{
		// Placing the tree at the cell sets its vertical offset, so the row being edited is
		// painted inside this panel. This needs cellBounds, which updateBounds provides.
		this.tree.setBounds(this.cellBounds.x, this.cellBounds.y, this.cellBounds.width, this.cellBounds.height);
		this.tree.paint(g);
	}

	@Override
	public final void setBounds(int x,int y,int width,int height)
	{
		super.setBounds(x,y,width,height);
		if(this.treeEditing)
		{
			// Converts the node text area into this panel's coordinates, starting 2 pixels in. For
			// example, a panel at x=200 with the node text at x=240 puts the field at x=42.
			this.textField.setBounds(this.rowBounds.x-x+2,0,this.rowBounds.width-2,this.rowBounds.height);
		}
	}
}
