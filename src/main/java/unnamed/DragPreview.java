/*
 * Translucent panel placed in a layered pane's drag layer during a row drag, showing a snapshot of
 * the dragged row and a black insertion line. update finds which registered handle has rows under
 * the pointer, converting the point into that handle's table coordinates, and moves the panel to
 * the top of the row there. computeParameters attaches the panel to the target's pane and sizes
 * it, rebuilding only when the pane changes; detach and reset undo this. The controller reads
 * dropTarget, dropPoint, layeredPane, targetBounds, rowHeight and iconLabel directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

final class DragPreview extends JPanel
    {
    //---------------------------------------------------------------------------

    public DragPreview
    (
            DragController pController
    )
        {
        // There is no layout manager, so the label is positioned by explicit coordinates.
        super(null);

        this.controller = pController;

        this.add(this.iconLabel);

        this.setBackground(Color.cyan);
        // Since the panel is not opaque, the cyan background is not filled; only the label and
        // indicator show.
        this.setOpaque(false);
        }

    //---------------------------------------------------------------------------

    public final void update
    (
            TableEvent pDragSource,
            Point      pDragPoint
    )
        {
        this.dragSource = pDragSource;
        this.dragPoint      = pDragPoint;

        if ((this.dragSource == null) || (this.dragPoint == null))
            {
            this.dropTarget = null;
            this.dropPoint  = null;
            }
        else
            {
            // One Point is reset to the drag point before each conversion, because convertPoint
            // returns a new point that replaces it.
            this.dropPoint = (this.dropPoint == null) ? (new Point ()) : (this.dropPoint);

            // Tries the newest handle first; the first handle whose row bounds contain the
            // converted point becomes the target.
            for (int i=this.controller.handles.size() - 1; i>=0; i--)
                {
                this.dropTarget = (TableEvent) this.controller.handles.get(i);

                this.scratchBounds = this.dropTarget.getRowBounds(this.scratchBounds);

                this.dropPoint.setLocation(this.dragPoint);

                this.dropPoint = SwingUtilities.convertPoint(this.dragSource.getTable(), this.dropPoint, this.dropTarget.getTable());

                if (this.scratchBounds.contains(this.dropPoint) == true)
                    {
                    break;
                    }

                // Cleared so that finishing the loop without a match leaves no target.
                this.dropTarget = null;
                }
            }

        // if we found a "drop handle" ...

        this.dropPoint = (this.dropTarget == null) ? (null) : (this.dropPoint);

        // May move the panel to another pane, recomputing targetBounds and rowHeight before the
        // snap below uses them.
        this.computeParameters();

        if ((this.dropPoint != null) && (this.targetBounds != null))
            {
            // snap point to upper edge of row...

            Point   localPoint;

            localPoint    = new Point (this.dropPoint);
            // Integer division snaps to the row top: y 37 with row height 16 gives 32.
            localPoint.y  = localPoint.y / this.rowHeight * this.rowHeight;
            localPoint    = SwingUtilities.convertPoint(this.dropTarget.getTable(), localPoint, this.layeredPane);

            if (this.iconLabel != null)
                {
                // The label follows the pointer horizontally, 5 pixels right of it relative to the
                // target area, while the panel stays at the area's left edge.
                this.iconLabel.setLocation(localPoint.x - this.targetBounds.x + 5, 0); // NOTE: doing a hard-coded offset
                }

            localPoint.x = this.targetBounds.x;

            this.setLocation(localPoint);
            }
        }

    //---------------------------------------------------------------------------

    private boolean computeParameters()
        {
        JLayeredPane pane;

        // Returns false whenever nothing is rebuilt: no target (the panel is detached), no pane,
        // or the same pane as before, which keeps the current bounds.
        if (this.dropTarget == null)
            {
            this.detach();
            return false;
            }
        else
            {
            if ((pane = this.dropTarget.getLayeredPane()) == null)
                {
                System.out.println ("ERROR: computeDragParameters with null layeredPane!?!");
                return false;
                }
            else
                {
                if (this.layeredPane == pane)
                    {
                    return false;
                    }
                else
                    {
                    // Moving to another pane: the panel leaves the old pane first.
                    this.detach();
                    }
                }
            }

        TableEvent handle;
        Rectangle  dropBounds = new Rectangle();

        if (this.targetBounds == null)
            {
            this.targetBounds = new Rectangle ();
            }
        else
            {
            this.targetBounds.setBounds(0, 0, 0, 0); // reset
            }

        // targetBounds becomes the union of the drop bounds of every handle on this pane that
        // accepts the drag's flavor or shares it. An empty first result is replaced by the next
        // one, and empty later ones are skipped.
        for (int i=this.controller.handles.size() - 1; i >= 0; i--)
            {
            handle = (TableEvent) this.controller.handles.get(i);

            if (pane == handle.getLayeredPane() && (handle.accepts (this.controller.flavor) || this.controller.flavor == handle.getFlavor()))
                {
                if (this.targetBounds.isEmpty())
                    {
                    this.targetBounds = handle.getDropBounds(this.targetBounds);
                    }
                else
                    {
                    dropBounds = handle.getDropBounds(dropBounds);
                    if (dropBounds.isEmpty() == false)
                        {
                        this.targetBounds.add(dropBounds);
                        }
                    }
                }
            }
        this.layeredPane = pane;

        if (this.layeredPane != null && this.targetBounds != null)
            {
            this.controller.updateCursor(this.dropTarget);

            if (this.dropTarget != null)
                {
                // The target table's row height drives both the snapping in update and the panel
                // height.
                this.rowHeight = this.dropTarget.getTable().getRowHeight();
                }

            // DRAG_LAYER keeps the panel above the tables' ordinary layers.
            this.layeredPane.add(this, JLayeredPane.DRAG_LAYER);

            this.setSize(this.targetBounds.width, this.rowHeight + 10);

            this.repaint();
            }
        return true;
        }

    //---------------------------------------------------------------------------

    protected final void reset()
        {
        this.detach();

        this.iconLabel.setIcon(null);

        this.dropTarget     = null;
        this.dragSource     = null;
        this.dragPoint      = null;
        this.dropPoint      = null;
        }

    //---------------------------------------------------------------------------

    private void detach()
        {
        // Stops the controller's auto-scroll timer whenever the panel leaves a pane. The old area
        // is repainted using bounds read before the removal.
        if (this.controller.autoScrollTimer != null)
            {
            this.controller.autoScrollTimer.stop();
            }
        if (this.layeredPane != null)
            {
            this.getBounds(this.scratchBounds);
            this.layeredPane.remove(this);
            this.layeredPane.repaint(this.scratchBounds);
            }
        this.layeredPane  = null;
        // With targetBounds null, update skips positioning until computeParameters attaches the
        // panel again.
        this.targetBounds = null;
        }

    //---------------------------------------------------------------------------

    public final void paintComponent
    (
            Graphics g
    )
        {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        // Draws a 2-pixel black line across the target width at the bottom of the first row.
        // targetBounds is set while the panel sits in a pane, because detach removes the panel
        // before clearing the field.
        this.indicatorBounds.setBounds(0, this.rowHeight - 2, this.targetBounds.width, 2);

        g2d.setColor(Color.BLACK);
        g2d.fill(this.indicatorBounds);
        }

    //---------------------------------------------------------------------------

    // data

    private DragController controller;

    /**
     * dropPoint is in the target table's coordinates; both fields are read by the controller and
     * AutoScrollListener2.
     */
    TableEvent dropTarget;
    Point      dropPoint;

    private TableEvent dragSource;
    private Point      dragPoint;


    JLayeredPane layeredPane = null;
    Rectangle    targetBounds  = null;
    int          rowHeight    = 5;

    private Rectangle    indicatorBounds = new Rectangle ();

    /**
     * Carries the row snapshot built by DragController.startDrag.
     */
    final JLabel iconLabel = new JLabel();

    /**
     * It takes row bounds in update and the panel's own bounds in detach.
     */
    private Rectangle scratchBounds = new Rectangle (); // reused to avoid allocations

    //---------------------------------------------------------------------------
    }
