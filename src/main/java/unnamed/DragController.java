/*
 * Singleton that coordinates row drags between tables. Each table registers a TableEvent handle,
 * and a drag runs from the source handle to whichever handle lies under the pointer, through
 * startDrag, then dragOver, then drop, which ends in endDrag. A DragPreview panel finds that
 * target and draws the drag feedback; the controller holds it strongly during a drag and weakly
 * between drags. The controller sets cursors on each handle's layered pane from the pair of source
 * and target flavors. flavor is non-zero only while a drag is active, and a one-shot 500 ms timer,
 * restarted on each pointer move, triggers AutoScrollListener2.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class DragController
    {
    //---------------------------------------------------------------------------

    private DragController()
        {
        }

    //---------------------------------------------------------------------------

    public static DragController getInstance(boolean pCreatePreview)
        {
        // With no instance yet and pCreatePreview false, this returns null, so query-only callers
        // must check for null.
        if (instance == null && pCreatePreview == true)
            {
            instance = new DragController ();
            }
        return instance;
        }

    //---------------------------------------------------------------------------

    public final TableEvent createHandle
    (
            boolean uponEvent,
            boolean highlightOnDrag,
            RowShadeTable aTable
    )
        {
        TableEvent result;

        result = new TableEvent (uponEvent, highlightOnDrag, aTable, this);

        this.handles.add(result);

        // The count already includes the new handle, so the third handle created is labelled
        // "HandleCount - 3".
        result.label = "HandleCount - " + this.handles.size();

        return result;
        }

    //---------------------------------------------------------------------------

    public final TableEvent findHandle
    (
            RowShadeTable aTable
    )
        {
        TableEvent result;

        result = null;

        // Searches from the newest handle back, comparing tables by identity, so when two handles
        // share a table the later one wins.
        for (int i=this.handles.size() - 1; i >= 0; i--)
            {
            if ((result = (TableEvent) this.handles.get(i)).getTable() == aTable)
                {
                break;
                }
            else
                {
                // Cleared so that a loop ending without a match returns null rather than the last
                // handle it examined.
                result = null;
                }
            }
        return result;
        }

    //---------------------------------------------------------------------------

    DragPreview getPreview
    (
      boolean pCreatePreviewIfNeeded
    )
        {
        // The strong field lasts only for one drag. Between drags the static weak reference may
        // still hold the last panel, which is reused if it has not been collected.
        if (preview == null)
            {
            if (previewRef != null)
                {
                preview = (DragPreview) previewRef.get();
                }
            // With false, this returns null when no live preview exists.
            if (preview == null && pCreatePreviewIfNeeded == true)
                {
                preview = new DragPreview (this);
                previewRef = new WeakReference(preview);
                }
            }
        return preview;
        }

    //---------------------------------------------------------------------------

    void updateCursor
    (
            TableEvent pDropTarget
    )
        {
        JLayeredPane pane;

        if (pDropTarget == null)
            {
            // With no target, only the pane recorded by the last dragOver, if any, gets the
            // no-drop cursor.
            if (this.layeredPane != null)
                {
                this.layeredPane.setCursor(Icons.NO_DROP_CURSOR);
                }
            }
        else
            {
            switch ((pane = pDropTarget.getLayeredPane()) == null ? 0 : 1)
                {
                case 0: return; // this handle is detached from the GUI

                case 1:

                    // The cursor follows cursorFor: 1 gives copy, 2 gives move, 1073741824 gives
                    // link, and anything else restores the default.
                    if (pDropTarget.accepts(this.flavor))
                        {
                        switch (this.cursorFor(pDropTarget))
                            {
                            case 1:
                                pane.setCursor(Icons.COPY_CURSOR);
                                break;

                            case 2:
                                pane.setCursor(Icons.MOVE_CURSOR);
                                break;

                            case 1073741824:
                                pane.setCursor(Icons.LINK_CURSOR);
                                break;

                            default:
                                // A null cursor makes the pane inherit its parent's cursor.
                                pane.setCursor(null);
                                break;
                            }
                        }
                    else
                        {
                        pane.setCursor(Icons.NO_DROP_CURSOR);
                        }
                    break;
                }
            }
        }

    //---------------------------------------------------------------------------

    protected final int cursorFor
    (
            TableEvent pHandle
    )
        {
        int result, flavor;

        result = 0;

        // Returns 0 when there is no handle or no drag in progress.
        if (pHandle == null || this.dragSource == null)
            {
            result = 0;
            }
        else
            {
            flavor = pHandle.getFlavor();

            // Source flavor (this.flavor) against target flavor: matching 1 or 2 returns the drop
            // action from startDrag, with 1073741824 turned into 2; 1 and 2 mixed gives
            // 1073741824; 3 on 3 gives 2; any other pair gives 0. Example: source 2, target 2,
            // drop action 1 gives 1, the copy cursor.
            if (this.flavor == 1)
                {
                switch (flavor)
                    {
                    case 1:
                        if ((result = this.modifiers) == 1073741824)
                            {
                            result = 2;
                            }
                        break;

                    case 2:
                        result = 1073741824;
                        break;

                    case 3:
                        result = 0;
                        break;

                    default:
                        result = 0;
                        break;
                    }
                }
            else if (this.flavor == 2)
                {
                switch (flavor)
                    {
                    case 1:
                        result = 1073741824;
                        break;

                    case 2:
                        if ((result = this.modifiers) == 1073741824)
                            {
                            result = 2;
                            }
                        break;

                    case 3:
                        result = 0;
                        break;

                    default:
                        result = 0;
                        break;
                    }
                }
            else if (this.flavor == 3)
                {
                switch (flavor)
                    {
                    case 1:
                        result = 0;
                        break;

                    case 2:
                        result = 0;
                        break;

                    case 3:
                        result = 2;
                        break;

                    default:
                        result = 0;
                        break;
                    }
                }
            }
        return result;
        }


    //---------------------------------------------------------------------------

    public final boolean isDragging()
        {
        if (this.flavor != 0)
            {
            return true;
            }
        return false;
        }

    //---------------------------------------------------------------------------

    public final int getFlavor()
        {
        return this.flavor;
        }

    //---------------------------------------------------------------------------

    public final TableEvent getDragSource()
        {
        return this.dragSource;
        }

    //---------------------------------------------------------------------------

    protected final void startDrag
    (
             TableEvent pHandle,
             Point      thePoint,
             int        theDropAction
    )
        {
        DragPreview preview;
        TableEvent  handle;
        JLayeredPane pane;
        RowShadeTable table;
        Rectangle bounds;

        // The drop action is kept for cursorFor.
        this.modifiers = theDropAction;
        this.flavor = pHandle.getFlavor();

        // A handle of flavor 0 cannot start a drag; flavor stays 0, so isDragging stays false and
        // no state is built.
        if (this.flavor == 0)
            {
            System.out.println ("HUH?: Controller startDrag has Flavor of NO_DRAG!?!");
            return;
            }
        else
            {
            preview = this.getPreview(true);

            // Clears leftovers from any previous drag on the preview and on every handle, and
            // shows no-drop on every attached pane until dragOver finds a target.
            preview.reset();

            for (int i=this.handles.size() - 1; i>=0; i--)
                {
                handle = (TableEvent) this.handles.get(i);
                handle.reset();

                if ((pane = handle.getLayeredPane()) != null)
                    {
                    pane.setCursor(Icons.NO_DROP_CURSOR);
                    }
                }

            this.dropTarget = null;

            this.flavor = pHandle.getFlavor();
            this.dragSource = pHandle;

            // Each drag gets a new non-repeating timer. dragOver restarts it on every move to a
            // new point, so the auto-scroll runs only after the pointer rests for 500 ms.
            this.autoScrollTimer = new Timer (500, new AutoScrollListener2 (this));
            this.autoScrollTimer.setRepeats(false);

            if (this.offset == null)
                {
                this.offset = new Point ();
                }

            // Finds the handle under the start point and sets the preview's layered pane, target
            // bounds and row height, which the steps below read.
            preview.update(pHandle, thePoint);

            this.rowHeight = preview.rowHeight;

            table = pHandle.getTable();

            // offset.y briefly holds the selected row index; with no selection (-1) or no target
            // bounds, the drag is abandoned at once.
            if (((this.offset.y = table.getSelectedRow()) < 0) || (preview.targetBounds == null))
                {
                this.endDrag();
                }
            else
                {
                // reveal the row being dragged ...

                bounds = pHandle.getRowBounds(null);

                // Also reveals the row above the selection. For selected row 4 and row height 16,
                // bounds.y is 3 * 16 = 48 with height 16; row 0 uses itself.
                bounds.y      = ((this.offset.y > 0) ? (this.offset.y - 1) : (this.offset.y)) * this.rowHeight;
                bounds.height = this.rowHeight;

                table.scrollRectToVisible(bounds);

                // Turns the row index into its top in table pixels (row 4 gives 64), then into
                // layered-pane coordinates, where the snapshot is taken.
                this.offset.setLocation(0, this.offset.y * this.rowHeight);
                this.offset = SwingUtilities.convertPoint(table, this.offset, preview.layeredPane);

                // draw the row being dragged into a JLabel ...

                bounds.setBounds(preview.targetBounds);

                // The snapshot is 35 pixels narrower than the target area but at least 10 pixels
                // wide. It is one row high, at the dragged row's pane y.
                bounds.width -= 35;
                bounds.width = (bounds.width < 10) ? 10 : bounds.width;
                bounds.height = this.rowHeight;
                bounds.y = this.offset.y;

                BufferedImage theImage = new BufferedImage (bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB_PRE);

                Graphics2D g2d = theImage.createGraphics();
                // Shifting up by bounds.y puts the dragged row at the top of the image. The clip,
                // set after the shift and so in pane coordinates, keeps only that row, and the SRC
                // composite at 0.6 alpha makes the copy translucent.
                g2d.translate (0, -bounds.y);
                g2d.setClip(bounds);
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.6f));

                preview.layeredPane.paint(g2d);

                g2d.dispose();

                ImageIcon image = new ImageIcon (theImage);

                preview.iconLabel.setIcon(image);
                preview.iconLabel.setVerticalAlignment   (JLabel.TOP);
                preview.iconLabel.setHorizontalAlignment (JLabel.LEFT);

                // The panel spans the full target width and one row plus 10 pixels. The label
                // starts 33 pixels in, until update moves it with the pointer.
                preview.setBounds(bounds.x,                   bounds.y,     preview.targetBounds.width, this.rowHeight + 10);
                preview.iconLabel.setBounds(33, 0, bounds.width, this.rowHeight);
                }
            }
        }

    //---------------------------------------------------------------------------

    public final void dragOver
    (
             TableEvent handle,
             Point      point
    )
        {
        DragPreview preview;

        preview = this.getPreview(true);

        // offset is reused here to remember the previous drop point, with (-100, -100) standing
        // for none.
        if (preview.dropPoint == null)
            {
            this.offset.setLocation(-100, -100);
            }
        else
            {
            this.offset.setLocation(preview.dropPoint);
            }

        preview.update(handle, point);

        if (preview.dropTarget != null)
            {
            // Only a real move restarts the auto-scroll timer, so holding the pointer still lets
            // it fire. The target that AutoScrollListener2 will scroll is updated at the same
            // moment.
            if (this.offset.equals(preview.dropPoint) == false)
                {
                this.autoScrollTimer.restart();
                this.dropTarget = preview.dropTarget;
                }

            // The target hears about every position, moved or not, in its own table coordinates.
            preview.dropTarget.dragOver(preview.dropPoint);

            // Remembered so that updateCursor can mark this pane no-drop once the pointer leaves
            // every target.
            layeredPane = preview.dropTarget.getLayeredPane();
            }

        this.updateCursor(preview.dropTarget);
        }

    //---------------------------------------------------------------------------

    protected final void drop
    (
      TableEvent handle,
      Point point
    )
        {
        try
            {
            DragPreview preview;

            preview = this.getPreview(true);

            preview.update(handle, point);

            // Any exception from the target's drop is printed, and the finally block still ends
            // the drag.
            if (preview.dropTarget != null)
                {
                preview.dropTarget.drop(preview.dropPoint);
                }
            }
         catch (Exception e)
            {
            System.out.println ("Exception reported by DragDropController during drop");
            e.printStackTrace();
            }
        finally
            {
            endDrag();
          }
        }

    //---------------------------------------------------------------------------

    protected final void endDrag()
        {
        // Cleanup of handles and preview runs only during a drag. preview.reset() must come before
        // autoScrollTimer is cleared, because its detach is what stops that timer.
        if (this.isDragging())
            {
            for (int i=this.handles.size() - 1; i >= 0; i--)
                {
                ((TableEvent) this.handles.get(i)).release();
                }
            if (this.preview != null)
                {
                this.preview.reset();
                // Only the strong reference is dropped; the weak one lets the next getPreview
                // reuse the panel while it is still alive.
                this.preview = null;
                }
            this.modifiers = 0;
            this.flavor    = 0;
            this.dragSource = null;
            this.offset = null;
            this.autoScrollTimer = null;
            this.dropTarget     = null;
            }

        JLayeredPane pane;

        // Cursors are reset on every attached pane even when no drag was active.
        for (int i=this.handles.size() - 1; i >= 0; i--)
            {
            if ((pane = ((TableEvent) this.handles.get(i)).getLayeredPane()) != null)
                {
                pane.setCursor(null);
                }
            }
        layeredPane = null;
        }

    //---------------------------------------------------------------------------

    // data

    int flavor = 0;

    /**
     * Handle that started the current drag, or null; cursorFor returns 0 without it.
     */
    private TableEvent dragSource = null;
    /**
     * Drop action given to startDrag; cursorFor returns it for same-flavor pairs.
     */
    private int modifiers = 0;

    private static DragController instance = null;


    /**
     * Every handle from createHandle, in creation order. DragPreview scans it back to front for
     * drop targets and target bounds.
     */
    final ArrayList handles = new ArrayList(6);

    /**
     * Pane of the last target seen by dragOver, used to show no-drop when the pointer leaves all
     * targets.
     */
    private JLayeredPane layeredPane = null;

    /**
     * Static weak reference that lets the last preview be reused across drags without keeping it
     * in memory.
     */
    private static WeakReference previewRef = null;
    private DragPreview preview;

    /**
     * Target at the last moved drop point, read by AutoScrollListener2; null until dragOver finds
     * one.
     */
    TableEvent dropTarget = null;

    Timer autoScrollTimer = null;
    /**
     * In startDrag this is the dragged row's top in pane coordinates; in dragOver it is the
     * previous drop point.
     */
    private Point offset = null;
    /**
     * Copied from the preview in startDrag; 5 until then.
     */
    private int rowHeight = 5;

    //---------------------------------------------------------------------------
    }
