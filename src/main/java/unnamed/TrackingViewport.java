/*
 * Viewport that reports its view's preferred size as its own and hands scroll requests to a
 * WindowPlacer through distribute. scrollRectDirectly still gives access to the normal JViewport
 * scrolling.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JViewport;

public final class TrackingViewport extends JViewport {
    private WindowPlacer owner;

    public TrackingViewport(WindowPlacer owner) {
        this.owner = owner;
    }

    public final Dimension getPreferredSize() {
        // A view must be set before this is called; with no view, getView returns null and this
        // call throws.
        return this.getView().getPreferredSize();
    }

    public final void scrollRectToVisible(final Rectangle rectangle) {
        // Scroll requests that reach this viewport, including those coming up from the view, go to
        // the owner instead of scrolling here.
        this.owner.distribute(this, rectangle);
    }

    public final void scrollRectDirectly(final Rectangle rectangle) {
        super.scrollRectToVisible(rectangle);
    }
}
