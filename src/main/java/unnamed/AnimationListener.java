/*
 * Timer callback that repaints the hovered row's band, clipped to the visible area, then clears
 * the hover row to -1 and stops the idle timer, so it fires once.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimationListener implements ActionListener
{
    private GanttPanel2 owner;

    AnimationListener(GanttPanel2 owner) { this.owner=owner; }

    public final void actionPerformed(ActionEvent evt)
    {
        // The band must be computed before clearHoverRow, because it is derived from hoverRow.
        owner.rowBounds.setBounds(0, owner.hoverRow*owner.getRowHeight(), Integer.MAX_VALUE, owner.getRowHeight());
        owner.computeVisibleRect(owner.rowBounds);

        owner.repaint(owner.rowBounds);
        GanttPanel2.clearHoverRow(owner, -1);
        owner.idleTimer.stop();
    }

}
