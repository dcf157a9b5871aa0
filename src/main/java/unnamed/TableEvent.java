package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Drag-and-drop handle of one RowShadeTable, made by DragController.createHandle. Installed as the
 * table's only mouse listener, it passes plain mouse events on to the listeners added to it. A
 * press on a row followed by a move past the drag threshold starts a row drag in the
 * DragController instead; the handle under the pointer then hands drag-over and drop on to its
 * DragTarget.
 * <p>
 * Flavors: 1 calendar and resource rows, 2 task rows, 3 (the default) rows that are only moved
 * within tables of their own flavor, such as schedule rules. Options: bit 10 lets rows be dragged
 * from the table, bit 11 lets rows be dropped onto it.
 */
public final class TableEvent implements MouseListener, MouseMotionListener
    {
    //---------------------------------------------------------------------------

    public TableEvent
    (
            boolean dragEnabled,
            boolean dropEnabled,
            RowShadeTable aTable,
            DragController aController
    )
        {
        this.setOption(OPTION_DRAG, dragEnabled);
        this.setOption(OPTION_DROP, dropEnabled);
        this.table = aTable;
        this.controller = aController;
        }

    //---------------------------------------------------------------------------

    // set up

    public final RowShadeTable getTable()
        {
        return this.table;
        }

    public final void setTable(RowShadeTable aTable)
        {
        this.table = aTable;
        }

    /**
     * The target told of drag-over and drop on this handle's table.
     */
    public final void register(DragTarget aTarget)
        {
        this.target = aTarget;
        }

    /**
     * Sets the flavor of the rows this handle drags; it also takes drops of that flavor.
     */
    public final void setMode(int flavor)
        {
        this.flavor = flavor;
        this.flavorSet = true;
        }

    /**
     * Lets the table take drops of rows of the given flavor. A handle whose flavor was not set by
     * setMode drags rows of the first flavor given here.
     */
    public final void setDragMode(int flavor)
        {
        if (this.flavorSet == false)
            {
            this.flavor = flavor;
            this.flavorSet = true;
            }
        this.acceptedFlavors |= 1 << flavor;
        }

    /**
     * With a mode other than ListSelectionModel.SINGLE_SELECTION, a press without Shift on a row
     * that is already selected keeps the selection, so all selected rows can be dragged; the press
     * reaches the table only if no drag follows.
     */
    public final void setSelectionMode(int mode)
        {
        this.selectionMode = mode;
        }

    public final void setOption(int bit, boolean on)
        {
        if (on)
            {
            this.options |= 1 << bit;
            }
        else
            {
            this.options &= ~(1 << bit);
            }
        }

    /**
     * Pixels the pointer must move from the press before a drag starts.
     */
    public final void setDragThreshold(int pixels)
        {
        this.dragThreshold = pixels;
        }

    /**
     * Pixels the pointer must be from the press when released for the drag to drop; a release
     * closer to it ends the drag without a drop.
     */
    public final void setDropThreshold(int pixels)
        {
        this.dropThreshold = pixels;
        }

    //---------------------------------------------------------------------------

    // listeners of the table

    public final void addMouseListener(MouseListener l)
        {
        if (l != null)
            {
            this.mouseListeners.add(l);
            }
        }

    public final void removeMouseListener(MouseListener l)
        {
        this.mouseListeners.remove(l);
        }

    public final MouseListener[] getMouseListeners()
        {
        return (MouseListener[]) this.mouseListeners.toArray(new MouseListener[this.mouseListeners.size()]);
        }

    public final void addMouseMotionListener(MouseMotionListener l)
        {
        if (l != null)
            {
            this.motionListeners.add(l);
            }
        }

    public final void removeMouseMotionListener(MouseMotionListener l)
        {
        this.motionListeners.remove(l);
        }

    public final MouseMotionListener[] getMouseMotionListeners()
        {
        return (MouseMotionListener[]) this.motionListeners.toArray(new MouseMotionListener[this.motionListeners.size()]);
        }

    //---------------------------------------------------------------------------

    // state read by the controller, the preview and the targets

    public final int getFlavor()
        {
        return this.flavor;
        }

    /**
     * True when rows of the given flavor may be dropped onto this table now.
     */
    public final boolean accepts(int aFlavor)
        {
        if (aFlavor == 0 || (this.options & (1 << OPTION_DROP)) == 0)
            {
            return false;
            }
        return aFlavor == this.flavor || (this.acceptedFlavors & (1 << aFlavor)) != 0;
        }

    /**
     * The action of the drag in progress: TransferHandler.COPY (Ctrl held at the start),
     * TransferHandler.LINK (Ctrl and Shift) or TransferHandler.MOVE; 0 when no drag runs.
     */
    public final int getDropAction()
        {
        TableEvent source = this.getSourceEvent();
        return (source == null) ? 0 : source.dragAction;
        }

    /**
     * The handle the rows are dragged from.
     */
    public final TableEvent getSourceEvent()
        {
        return this.controller.getDragSource();
        }

    public final JLayeredPane getLayeredPane()
        {
        JRootPane root;

        if (this.table == null || (root = SwingUtilities.getRootPane(this.table)) == null)
            {
            return null;
            }
        return root.getLayeredPane();
        }

    /**
     * The part of the table shown on screen, in table coordinates; empty while it is not shown.
     */
    public final Rectangle getRowBounds(Rectangle r)
        {
        if (r == null)
            {
            r = new Rectangle();
            }
        if (this.table == null || this.table.isShowing() == false)
            {
            r.setBounds(0, 0, 0, 0);
            }
        else
            {
            this.table.computeVisibleRect(r);
            }
        return r;
        }

    /**
     * The part of the table shown on screen, in the coordinates of its layered pane.
     */
    public final Rectangle getDropBounds(Rectangle r)
        {
        JLayeredPane pane;

        r = this.getRowBounds(r);
        if (r.isEmpty() == false && (pane = this.getLayeredPane()) != null)
            {
            r.setBounds(SwingUtilities.convertRectangle(this.table, r, pane));
            }
        return r;
        }

    //---------------------------------------------------------------------------

    // drop side: called through the controller for the handle under the pointer

    public final void dragOver(Point p)
        {
        if (this.target != null && this.accepts(this.controller.getFlavor()))
            {
            this.target.dragOver(this, p);
            }
        }

    /**
     * Hands the row under the point to the target; a point below the last row gives the row
     * count.
     */
    public final void drop(Point p)
        {
        int row;

        if (this.target == null || this.table == null || this.accepts(this.controller.getFlavor()) == false)
            {
            return;
            }
        if ((row = this.table.rowAtPoint(p)) < 0)
            {
            row = (p.y < 0) ? 0 : this.table.getRowCount();
            }
        this.target.startDrag(this, row);
        this.target.drop();
        }

    public final void autoScroll(Point p)
        {
        if (this.table != null)
            {
            this.table.autoscroll(p);
            }
        }

    /**
     * Applies changed options: a drag that has not started yet is forgotten when dragging is
     * switched off.
     */
    public final void refresh()
        {
        if ((this.options & (1 << OPTION_DRAG)) == 0)
            {
            this.pressPoint = null;
            }
        if (this.table != null)
            {
            this.table.repaint();
            }
        }

    /**
     * Called on every handle when a drag starts. On the handle the drag starts from, the target's
     * endDrag ends what an earlier drag left and takes the snapshot of the selected rows that the
     * drop works on. On the others, a press pending can no longer start a drag.
     */
    public final void reset()
        {
        if (this.dragging == false)
            {
            this.pressPoint = null;
            }
        else if (this.target != null)
            {
            this.target.endDrag();
            }
        }

    /**
     * Called on every handle when a drag ends. The targets are not called: a drop has scheduled
     * their selection to be restored from the snapshot.
     */
    public final void release()
        {
        this.dragging = false;
        this.pressPoint = null;
        }

    //---------------------------------------------------------------------------

    // MouseListener, MouseMotionListener

    @Override
    public final void mousePressed(MouseEvent e)
        {
        int row;

        this.pressPoint = null;
        this.deferredPress = null;
        this.pressForwarded = false;

        if (this.table != null
            && (this.options & (1 << OPTION_DRAG)) != 0
            && this.flavor != 0
            && SwingUtilities.isLeftMouseButton(e)
            && this.controller.isDragging() == false
            && (row = this.table.rowAtPoint(e.getPoint())) >= 0)
            {
            this.pressPoint = e.getPoint();

            if (this.selectionMode != ListSelectionModel.SINGLE_SELECTION
                && this.table.isRowSelected(row)
                && e.getClickCount() == 1
                && (e.getModifiers() & InputEvent.SHIFT_MASK) == 0)
                {
                this.deferredPress = e;
                return;
                }
            }
        this.pressForwarded = true;
        for (int i = 0; i < this.mouseListeners.size(); i++)
            {
            ((MouseListener) this.mouseListeners.get(i)).mousePressed(e);
            }
        }

    @Override
    public final void mouseDragged(MouseEvent e)
        {
        if (this.dragging)
            {
            this.controller.dragOver(this, e.getPoint());
            return;
            }
        if (this.pressPoint != null
            && this.pressPoint.distance(e.getPoint()) > this.dragThreshold
            && this.table.getSelectedRow() >= 0
            && this.table.isEditing() == false)
            {
            this.dragAction = actionOf(e);
            this.dragging = true;
            this.controller.startDrag(this, this.pressPoint, this.dragAction);
            if (this.controller.isDragging() && this.controller.getDragSource() == this)
                {
                this.deferredPress = null;
                this.controller.dragOver(this, e.getPoint());
                return;
                }
            this.dragging = false;
            this.pressPoint = null;
            if (this.deferredPress != null)
                {
                // No drag started, so the table gets the press after all.
                MouseEvent press = this.deferredPress;
                this.deferredPress = null;
                this.pressForwarded = true;
                for (int i = 0; i < this.mouseListeners.size(); i++)
                    {
                    ((MouseListener) this.mouseListeners.get(i)).mousePressed(press);
                    }
                }
            }
        if (this.deferredPress != null)
            {
            return;
            }
        for (int i = 0; i < this.motionListeners.size(); i++)
            {
            ((MouseMotionListener) this.motionListeners.get(i)).mouseDragged(e);
            }
        }

    @Override
    public final void mouseReleased(MouseEvent e)
        {
        Point start = this.pressPoint;

        this.pressPoint = null;
        if (this.dragging)
            {
            if (start == null || start.distance(e.getPoint()) >= this.dropThreshold)
                {
                this.controller.drop(this, e.getPoint());
                }
            else
                {
                this.controller.endDrag();
                }
            this.dragging = false;
            }
        else if (this.deferredPress != null)
            {
            // No drag followed, so the table gets the press after all.
            MouseEvent press = this.deferredPress;
            this.deferredPress = null;
            this.pressForwarded = true;
            for (int i = 0; i < this.mouseListeners.size(); i++)
                {
                ((MouseListener) this.mouseListeners.get(i)).mousePressed(press);
                }
            }
        // The table's own listeners get the release of every press they got, so they end their
        // selection adjustment.
        if (this.pressForwarded)
            {
            this.pressForwarded = false;
            for (int i = 0; i < this.mouseListeners.size(); i++)
                {
                ((MouseListener) this.mouseListeners.get(i)).mouseReleased(e);
                }
            }
        }

    @Override
    public final void mouseClicked(MouseEvent e)
        {
        for (int i = 0; i < this.mouseListeners.size(); i++)
            {
            ((MouseListener) this.mouseListeners.get(i)).mouseClicked(e);
            }
        }

    @Override
    public final void mouseEntered(MouseEvent e)
        {
        for (int i = 0; i < this.mouseListeners.size(); i++)
            {
            ((MouseListener) this.mouseListeners.get(i)).mouseEntered(e);
            }
        }

    @Override
    public final void mouseExited(MouseEvent e)
        {
        for (int i = 0; i < this.mouseListeners.size(); i++)
            {
            ((MouseListener) this.mouseListeners.get(i)).mouseExited(e);
            }
        }

    @Override
    public final void mouseMoved(MouseEvent e)
        {
        for (int i = 0; i < this.motionListeners.size(); i++)
            {
            ((MouseMotionListener) this.motionListeners.get(i)).mouseMoved(e);
            }
        }

    //---------------------------------------------------------------------------

    private static int actionOf(MouseEvent e)
        {
        int mods = e.getModifiers();

        if ((mods & InputEvent.CTRL_MASK) == 0)
            {
            return DnDConstants.ACTION_MOVE;
            }
        if ((mods & InputEvent.SHIFT_MASK) != 0)
            {
            return DnDConstants.ACTION_LINK;
            }
        return DnDConstants.ACTION_COPY;
        }

    //---------------------------------------------------------------------------

    @Override
    public final String toString()
        {
        return this.name + " (" + this.label + ")";
        }

    //---------------------------------------------------------------------------

    // data

    private static final int OPTION_DRAG = 10;
    private static final int OPTION_DROP = 11;

    /** set by DragController.createHandle */
    String label;
    /** set by the table's owner */
    String name;

    private RowShadeTable table;
    private final DragController controller;
    private DragTarget target = null;

    private int flavor = 3;
    private boolean flavorSet = false;
    private int acceptedFlavors = 0;
    private int selectionMode = ListSelectionModel.SINGLE_SELECTION;
    private int options = 0;
    private int dragThreshold = 5;
    private int dropThreshold = 0;

    private final ArrayList mouseListeners = new ArrayList();
    private final ArrayList motionListeners = new ArrayList();

    private Point pressPoint = null;
    private MouseEvent deferredPress = null;
    private boolean pressForwarded = false;
    private boolean dragging = false;
    private int dragAction = 0;

    //---------------------------------------------------------------------------
    }
