/*
 * Timer callback for drag auto-scrolling: when the controller's one-shot timer fires, it asks the
 * current drop target to scroll toward the preview's latest drop point.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoScrollListener2 implements ActionListener
    {
    //---------------------------------------------------------------------------

    // constructors

    AutoScrollListener2
    (
       DragController owner
    )
        {
        this.owner = owner;
        }

    //---------------------------------------------------------------------------

    // methods

    public final void actionPerformed(ActionEvent e)
        {
        DragPreview preview;

        preview = this.owner.getPreview(true);

        // Nothing happens once the drag has ended or the pointer is over no target.
        // getPreview(true) may build a fresh preview, but that preview has no drop point.
        if (this.owner.dropTarget == null || preview == null || preview.dropPoint == null)
            {
            }
        else
            {
            this.owner.dropTarget.autoScroll(preview.dropPoint);
            }
        }

    //---------------------------------------------------------------------------

    // data

    private DragController owner;

    //---------------------------------------------------------------------------
    }
