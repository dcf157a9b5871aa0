/*
 * A JTable that shades every Nth row, keeps its columns in a HiddenColumnModel, and supports
 * drag-and-drop autoscrolling and Shift-drag row resizing. The three-argument constructor chains
 * to the private one, which binds Shift+Space and Ctrl+Space to the select-all actions. It can
 * then install a TableEvent on the component itself, after which every add, remove and get of
 * mouse and mouse-motion listeners goes to that handler. prepareRenderer applies the shading set
 * by setRowShading, and the ColumnLayout methods snap sizes to column and row boundaries.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

final public  class RowShadeTable extends JTable implements Autoscroll, ColumnLayout
{	
    /**
     * Uses JTable's default models and installs none of the key bindings, hidden-column model,
     * drag handler or renderer that the three-argument constructor sets up.
     */
    public RowShadeTable()
    {
        super();
    }

    private RowShadeTable(TableModel tablemodel, TableColumnModel tablecolumnmodel)
    {
        super(tablemodel, tablecolumnmodel);
        
        RowShadeTable local = this; // referencia a esta instancia
        
        SelectAllRowsAction selectallrowsaction = new SelectAllRowsAction(local);
        SelectAllColumnsAction selectallcolumnsaction = new SelectAllColumnsAction(local);
        
        InputMap inputmap;
        // Map 1 is WHEN_ANCESTOR_OF_FOCUSED_COMPONENT and map 0 is WHEN_FOCUSED, so the bindings
        // fire whether the table or a component inside it, such as an editor, has focus; key 32 is
        // VK_SPACE, modifier 1 is Shift and modifier 2 is Ctrl.
        inputmap = local.getInputMap(1);
        inputmap.put(KeyStroke.getKeyStroke(32, 1), "selectAllColumns");
        inputmap.put(KeyStroke.getKeyStroke(32, 2), "selectAllRows");

        inputmap = local.getInputMap(0);
        inputmap.put(KeyStroke.getKeyStroke(32, 1), "selectAllColumns");
        inputmap.put(KeyStroke.getKeyStroke(32, 2), "selectAllRows");

        ActionMap actionmap = local.getActionMap();
        actionmap.put("selectAllRows", selectallrowsaction);
        actionmap.put("selectAllColumns", selectallcolumnsaction);
        return;
    }

    public RowShadeTable(TableModel model, TableCellRenderer realRenderer, TableEvent d)
    {
        // The HiddenColumnModel routes columns with negative Integer identifiers to its hidden
        // list and supplies the column chooser's two table models.
        this(model, new HiddenColumnModel());
        
        TableEvent dragDropListener = d;
           
        RowShadeTable local = this; // referencia a esta instancia
        
        MouseMotionListener aml[] = null;
        MouseListener ml[] = null;
            
        if(local.dragHandler != null)
            throw new RuntimeException("Local drag and drop is not null dammit!!");
        
        // Existing listeners are removed while dragHandler is still null, so the overridden remove
        // methods take them off the table itself; the handler is then added through super so it is
        // registered directly on the component.
        if(dragDropListener != null)
        {
            ml  = local.getMouseListeners();
            aml = local.getMouseMotionListeners();
            
            if(ml != null)
            {
                int inx = ml.length-1;
                while (inx>=0) 
                    local.removeMouseListener(ml[inx--]);
            }
            super.addMouseListener(dragDropListener);
            
            if(aml != null)
            {
                int inx = aml.length-1;
                while(inx>=0) 
                    local.removeMouseMotionListener(aml[inx--]);
            }
            super.addMouseMotionListener(dragDropListener);
            // dragHandler must be set only now: the re-adds below pass through the overridden add
            // methods and so go to the handler, starting from the last listener in each array.
            local.dragHandler = dragDropListener;
            
            if(ml != null)
            {
                int inx = ml.length-1;
                while(inx>=0)
                    local.addMouseListener(ml[inx--]);
            }
            
            if(aml != null)
            {
                int inx = aml.length-1;
                
                while(inx >= 0) 
                    local.addMouseMotionListener(aml[inx--]);
            } 
    
        } 
        
        try 
        {
            // Object.class makes the renderer the fallback for any column class that has no more
            // specific default renderer.
            Class localClass = Class.forName("java.lang.Object");
            
            if(realRenderer != null)
            {
                setDefaultRenderer(localClass, realRenderer);
                // A HeaderCellRenderer makes prepareRenderer mirror the table's opacity and skip row
                // shading.
                if(realRenderer instanceof HeaderCellRenderer)
                    local.opaqueRenderer = true;    
            }
         
        }
        catch (Exception exception){
           System.out.println("WARNING: JXPTable " + exception); 
        }
        
        return;
    } 
    
    @Override
    final public void tableChanged(TableModelEvent tablemodelevent)
    {
        super.tableChanged(tablemodelevent);
        
        // Every event repaints the table; only a CountedTableModelEvent whose mode is not 1 also
        // triggers a revalidate.
        if(tablemodelevent instanceof CountedTableModelEvent)
        {
            CountedTableModelEvent counted = (CountedTableModelEvent)tablemodelevent;
            if(counted.getMode() != 1)
                revalidate();
        } 
        
        repaint();
        return;
    }

    @Override
    final protected JTableHeader createDefaultTableHeader()
    {
        JTableHeader jtableheader = super.createDefaultTableHeader();
        jtableheader.addMouseListener(HeaderDoubleClickResizer.getInstance());
        return jtableheader;
    }

    final public void setCallback(RowValueSetter rowvaluesetter)
    {
        callback = rowvaluesetter;
    }

    final public void fireCallback(int rowIndex, Object objValue)
    {
        RowShadeTable local = this; // referencia a esta instancia
        
        if(local.callback != null)
            local.callback.setRowValue(rowIndex, objValue);
        return;
    }

    /**
     * Returns true when the interval or the color, compared by reference, differs from before;
     * nothing is repainted here. An interval of 0 or 1 turns shading off, and only then may color
     * be null.
     */
    final public boolean setRowShading(int interval, Color color)
    {
        boolean flag = false;
        if(interval > 1 && color == null)
            throw new IllegalArgumentException("Cannot have null rowShadeColor");
        if(shadeInterval != interval)
            flag = true;
        else
        if(shadeColor != color)
            flag = true;
        shadeInterval = interval;
        shadeColor = color;
        return flag;
    }

    /**
     * Returns true when a cell was being edited and its editor was told to stop; the result of
     * stopCellEditing is not passed on.
     */
    final public boolean stopEditing()
    {
        int inx = getEditingRow();
        if( inx<0) 	return false;
        
        int colindex = getEditingColumn();
        if(colindex<0) return false;
        
        TableCellEditor editor = getCellEditor(inx, colindex);
        if(editor == null) return false;
        
        editor.stopCellEditing();
        return true;
    }

    final public boolean cancelEditing()
    {
        int inx = getEditingRow();
        if(inx < 0) return false;
        
        int i = getEditingColumn();
        if(i < 0) return false;
        
        TableCellEditor tablecelleditor = getCellEditor(inx, i);
        if(tablecelleditor == null)
            return false;
        tablecelleditor.cancelCellEditing();
        return true;
    }

    /**
     * Gives the table's own size with the origin zeroed. When there are columns, the width is cut
     * to the right edge of the last column including spacing, so widths 50, 80 and 70 give 130 +
     * 70 = 200.
     */
    @Override
    final public Rectangle computeBounds(Rectangle rectangle)
    {
    	RowShadeTable local = this; // referencia a esta instancia
    	
        rectangle = local.getBounds(rectangle);
        
        
        int inx;
        
        if((inx = getColumnCount() - 1) >= 0)
        {
            Rectangle rectangle1 = getCellRect(0, inx, true);
            rectangle.width = rectangle1.x + rectangle1.width;
        } 
        
        
        rectangle.y = rectangle.x = 0;
        return rectangle;
    }

    @Override
    final public int cellWidth(int minwidth, int maxwidth)
    {
    	RowShadeTable local = this; // referencia a esta instancia
    	
    	// Snaps the width back to the left edge of the column under x = maxwidth so that no column
    	// is cut, unless that edge is below minwidth. With columns at 0–100 and 100–200, (50, 150)
    	// gives 100 and (120, 150) gives 150. A maxwidth past the last column comes back
    	// unchanged.
    	int inx = local.columnAtPoint(new Point(maxwidth,1));
        
        int j = maxwidth;
        
        if (inx>=0)
        {
            Rectangle rectangle = getCellRect(0,inx,true);
           
            int i;
            i = rectangle.x;
            if (maxwidth > rectangle.x + rectangle.width) i = maxwidth;
            if (i < minwidth) i = maxwidth;
            
            j = Math.min(i, local.getWidth());
        }
        
        return j; 
    }

    @Override
    final public int cellIndexAt(int minimagerowheight,int maximagerowheight)
    {
        int inx;
        // Rounds the second argument down to whole rows unless that falls below the first: with
        // 16-pixel rows, (90, 100) gives 96 and (97, 100) gives 100. The result never exceeds the
        // table height.
        if((inx = getRowHeight() * (maximagerowheight / getRowHeight())) < minimagerowheight)
            inx = maximagerowheight;
        return Math.min(inx, getHeight());
    }

    final public void setRowHeightListener(ResourceEditListener resourceeditlistener)
    {
        RowShadeTable local = this; // referencia a esta instancia
        
        // Only the first non-null listener is kept, so the RowResizeHandler is attached once; with
        // a drag handler installed, it lands on that handler like any other listener.
        if(local.rowHeightListener != null || resourceeditlistener == null)
            return;
        local.rowHeightListener = resourceeditlistener;
        RowResizeHandler jxpresizehandler = new RowResizeHandler(local);
        local.addMouseListener(jxpresizehandler);
        local.addMouseMotionListener(jxpresizehandler);
        return;
    }

    @Override
    final public void paint(Graphics g)
    {
        super.paint(g);
        return;
    }

    /**
     * A row is shaded when rowIndex + 1 is a multiple of shadeInterval, so an interval of 3 shades
     * rows 2, 5, 8 and so on. The component is cast to JComponent, so renderers used here must
     * return Swing components.
     */
    @Override
    final public Component prepareRenderer(TableCellRenderer tablecellrenderer, int rowIndex, int colIndex)
    {
        RowShadeTable local = this; // referencia a esta instancia
        
    	Component component = super.prepareRenderer(tablecellrenderer, rowIndex, colIndex);
    	
        boolean flag = !local.isOpaque();
        
        boolean flag1 = false;
        if(local.shadeInterval > 1)
            flag1 = (rowIndex + 1) % local.shadeInterval == 0;
        
        // With a HeaderCellRenderer the cell takes the table's opacity and keeps its own background.
        if(local.opaqueRenderer)
        {
            if(flag)
                ((JComponent)component).setOpaque(false);
            else
                ((JComponent)component).setOpaque(true);
            return component;
        }
        
        // Shaded rows, and every row of an opaque table, get an opaque cell; unshaded rows of a
        // transparent table get a transparent cell so that what lies behind the table shows
        // through.
        if(flag1 || !flag)
        {
            ((JComponent)component).setOpaque(true);
            // Selected cells keep the selection colors set by super.prepareRenderer.
            if(isCellSelected(rowIndex, colIndex))
                return component;
            if(flag1)
            	component.setBackground(local.shadeColor); 
            else
            	component.setBackground(getBackground());
        }
        else
        {
            ((JComponent)component).setOpaque(false);
        }
        
        return component;
    }

    // metodos para mouseEvents y drag &drop 
    @Override
    final public void addMouseListener(MouseListener mouselistener)
    {
        // While a drag handler is installed, this override and the five below keep listeners on
        // the handler rather than on the table.
        if(dragHandler == null)
            super.addMouseListener(mouselistener);
        else
            dragHandler.addMouseListener(mouselistener);
        return;
    }

    @Override
    final public void removeMouseListener(MouseListener mouselistener)
    {
        if(dragHandler == null)
            super.removeMouseListener(mouselistener);
        else
            dragHandler.removeMouseListener(mouselistener);
        return;
    }

    @Override
    final public void addMouseMotionListener(MouseMotionListener mousemotionlistener)
    {
        if(dragHandler == null)
            super.addMouseMotionListener(mousemotionlistener);
        else
            dragHandler.addMouseMotionListener(mousemotionlistener);
        return;
    }

    @Override
    final public void removeMouseMotionListener(MouseMotionListener mousemotionlistener)
    {
        if(dragHandler == null)
            super.removeMouseMotionListener(mousemotionlistener);
        else
            dragHandler.removeMouseMotionListener(mousemotionlistener);
        return;
    }

    @Override
    final public MouseListener[] getMouseListeners() {
        MouseListener amouselistener[] = null;
        if(dragHandler != null)
            amouselistener = dragHandler.getMouseListeners();
        else
            amouselistener = super.getMouseListeners();
        return amouselistener;
    }

    @Override
    final public MouseMotionListener[] getMouseMotionListeners()
    {
        MouseMotionListener amouseListener[] = null;
        
        if(dragHandler != null)
            amouseListener = dragHandler.getMouseMotionListeners();
        else
            amouseListener = super.getMouseMotionListeners();
        
        return amouseListener;
    }

   /**
    * Gives the autoscroll band as insets from the table's edges. The visible region in table
    * coordinates comes from the table's negative offset in its viewport and the viewport's size,
    * and each inset reaches AUTOSCROLL_DISTANCE pixels inside that region. A 1000-pixel-high table
    * scrolled to y = 300 in a 200-pixel viewport gives top 315 and bottom 1000 − 500 + 15 = 515.
    * The same Insets object is returned on each call and is overwritten by the next one.
    */
   @Override
   final public Insets getAutoscrollInsets()
   {
       RowShadeTable local = this; // referencia a esta instancia
         
       local.getBounds(local.autoscrollRect);
       
       local.autoscrollInsets.top = Math.abs(local.autoscrollRect.y);
       local.autoscrollInsets.left = Math.abs(local.autoscrollRect.x);
       local.autoscrollInsets.bottom = local.autoscrollRect.height;
       
       local.autoscrollInsets.right = local.autoscrollRect.width;
       local.autoscrollRect.setBounds(0, 0, 0, 0);
       
       Container parent = local.getParent();
       if(parent instanceof JViewport)
           parent.getBounds(local.autoscrollRect);
       // Only the viewport's width and height are kept; x and y are replaced by the scroll
       // offsets.
       local.autoscrollRect.y = local.autoscrollInsets.top;
       
       local.autoscrollRect.x = local.autoscrollInsets.left;
       local.autoscrollInsets.top = local.autoscrollRect.y + AUTOSCROLL_DISTANCE;
       
       local.autoscrollInsets.left = local.autoscrollRect.x + AUTOSCROLL_DISTANCE;
       
       local.autoscrollInsets.bottom = (local.autoscrollInsets.bottom - (local.autoscrollRect.y + local.autoscrollRect.height)) + AUTOSCROLL_DISTANCE;
       local.autoscrollInsets.right = (local.autoscrollInsets.right - (local.autoscrollRect.x + local.autoscrollRect.width)) + AUTOSCROLL_DISTANCE;
       
       return local.autoscrollInsets;
   }

    static public int getAutoscrollMargin()
    {
        return AUTOSCROLL_DISTANCE;
    }

    @Override
    final public void autoscroll(Point point)
    {
        RowShadeTable local = this; // referencia a esta instancia
        
        local.autoscrollRect.setBounds(point.x, point.y, 1, 1);
        // Scrolls a 61×61 square centred on the point into view.
        local.autoscrollRect.grow(30, 30);
        local.scrollRectToVisible(local.autoscrollRect);
        return;
    }

    final static private int AUTOSCROLL_DISTANCE = 15;
    /**
     * Set only by the constructor when a TableEvent is given; a non-null value switches the
     * listener overrides to the handler.
     */
    private TableEvent dragHandler = null;
    private boolean opaqueRenderer = false;
    /**
     * Rows are shaded only when this is above 1.
     */
    private int shadeInterval = 0;
    private Color shadeColor;
    /**
     * Scratch objects reused by getAutoscrollInsets and autoscroll.
     */
    private Insets autoscrollInsets = new Insets(0, 0, 0, 0);
    private Rectangle autoscrollRect = new Rectangle();
    /**
     * Package-visible because RowResizeHandler reports new row heights through it.
     */
    ResourceEditListener rowHeightListener;
    private RowValueSetter callback = null;

 }
