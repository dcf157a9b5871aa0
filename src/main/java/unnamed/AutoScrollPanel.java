package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;

/**
 * Provides a popup auto scroll indicator<br>
 * AutoScrollPanel is created by AutoScrollListener when the user triggers an auto scroll.
 * AutoScrollListener sets the created AutoScrollPanel as the glass pane of the root pane, and the
 * AutoScrollPanel, once stopped, puts the original glass pane back.  While active, this
 * AutoScrollPanel uses a Timer to scroll the viewport toward the current mouse position.
 */
final class AutoScrollPanel extends JPanel implements ActionListener, SwingConstants, MouseInputListener {
    //## Members
    private static final ImageIcon autoscrollIcon =
            new ImageIcon(ClassLoader.getSystemResource("com/renlerix/image/icons/autoscroll.png"));
    private static final ImageIcon horizAutoscrollIcon =
            new ImageIcon(ClassLoader.getSystemResource("com/renlerix/image/icons/horiz_autoscroll.png"));
    private static final ImageIcon vertAutoscrollIcon =
            new ImageIcon(ClassLoader.getSystemResource("com/renlerix/image/icons/vert_autoscroll.png"));

    private Component originalGlassPane = null;
    private JViewport viewport;
    private Image scrollImage;
    private Rectangle autoscrollBounds;
    private Point pressPoint = null;
    private Point currentPoint = null;
    Timer scrollTimer;
    private boolean canScrollX = false;
    private boolean canScrollY = false;

    //## Construction and Initialization
    public AutoScrollPanel(Component originalGlassPane, JViewport jViewport, Point pressedPoint){
        this.originalGlassPane = originalGlassPane;
        this.viewport = jViewport;
        this.pressPoint = pressedPoint;
        // The 32x32 box centred on the press point is the zone in which the move cursor is shown.
        autoscrollBounds = new Rectangle(pressedPoint.x - 16, pressedPoint.y - 16, 32, 32);
        canScrollX = PressTracker.needsHorizontalScroll(jViewport);
        canScrollY = PressTracker.needsVerticalScroll(jViewport);
        // The icon shows which axes can scroll. When neither can, the vertical icon is used.
        scrollImage = canScrollX && canScrollY ? autoscrollIcon.getImage() : 
                canScrollX ? horizAutoscrollIcon.getImage() : vertAutoscrollIcon.getImage();
        setOpaque(false);

        //## Install the MouseListener on ourselves and uninstall the AutoScrollListener
        AutoScrollListener.getInstance().uninstall();
        // The constructor has already uninstalled the global listener, so further presses reach
        // this panel instead of opening another one. stopAutoscroll installs it again.
        addMouseListener(this);
        addMouseMotionListener(this);

        //## Prepare the Timer
        scrollTimer = new Timer(100, this);
        // Fires every 100 ms until stopped.
        scrollTimer.setRepeats(true);
    }
    //## Overrides
    @Override
    protected final void paintComponent(Graphics g) { g.drawImage(scrollImage, pressPoint.x - 15, pressPoint.y - 15, this); }

    //## ActionListener interface
    @Override
    public final void actionPerformed(ActionEvent evt) {
        if(currentPoint == null) return;
        Point pt = viewport.getViewPosition();
        // Each tick scrolls by a quarter of the mouse offset from the press point. For example, 40
        // px to the right moves the view 10 px per tick, which is 100 px per second. Offsets under
        // 4 px truncate to 0.
        pt.translate((currentPoint.x - pressPoint.x) / 4, (currentPoint.y - pressPoint.y) / 4);
        // Each axis is held within 0 to (view size - viewport size), and an axis that cannot
        // scroll stays at 0.
        if(!canScrollX ||  pt.x < 0) pt.x = 0;
        else if(pt.x >= viewport.getView().getWidth() - viewport.getWidth()) pt.x = viewport.getView().getWidth() - viewport.getWidth();
        if(!canScrollY || pt.y < 0) pt.y = 0;
        else if(pt.y >= viewport.getView().getHeight() - viewport.getHeight()) pt.y = viewport.getView().getHeight() - viewport.getHeight();
        viewport.setViewPosition(pt);
        // Outside the press box the cursor is set to null, which falls back to the parent's
        // cursor.
        Cursor cr = autoscrollBounds.contains(currentPoint) ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : null;
        setCursor(cr);
    }

    private void stopAutoscroll() {
        scrollTimer.stop();
        setVisible(false);
        JRootPane root = SwingUtilities.getRootPane(this);
        // The listener is reinstalled after the original glass pane has been restored.
        root.setGlassPane(originalGlassPane);
        AutoScrollListener.getInstance().install();
        currentPoint = null;
    }

    //## MouseListener interfaces
    @Override
    public final void mousePressed(MouseEvent mouseEvent) { stopAutoscroll(); }

    @Override
    public final void mouseReleased(MouseEvent mouseEvent) {
        // A release stops autoscroll only after the mouse has moved. Any press always stops it.
        if(currentPoint != null) stopAutoscroll();
    }

    /**
     * Captures all mouse movement actions and then updates the currentPoint to guide the timer updates
     * @param mouseEvent The MouseEvent captured by the AutoScrollPanel
     */
    @Override
    public final void mouseMoved(MouseEvent mouseEvent) {
        currentPoint = mouseEvent.getPoint();
    }

    @Override
    public final void mouseDragged(MouseEvent mouseEvent) { currentPoint = mouseEvent.getPoint(); }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) { }

    @Override
    public final void mouseExited(MouseEvent mouseEvent) { }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) { }
}
