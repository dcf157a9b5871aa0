package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Intercepts a middle-click on a scrollable JViewport and converts it into a popup autoscroll.<br>
 * An AutoScrollPanel is installed as the glass pane of the viewport's root pane and scrolls the
 * viewport while it is active.
 */
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public final class AutoScrollListener implements AWTEventListener {
    //## Members
    private static final AutoScrollListener instance = new AutoScrollListener();
    //##Construction and Intialization
    private AutoScrollListener(){ /* Single Instance */ }

    public static AutoScrollListener getInstance(){ return instance; }

    /**
     * Adds the AutoScrollListener to the default Toolkit AWTEventListener.
     */
    public final void install() {
        // Removing the listener first means repeated install calls cannot register it more than
        // once.
        uninstall();
        Toolkit.getDefaultToolkit().addAWTEventListener(instance, AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Removes the AutoScrollListener from the default Toolkit AWTEventListener.
     */
    public static void uninstall() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(instance);
    }

    //## AWTEventListener interface
    @Override
    public final void eventDispatched(AWTEvent event) {
        boolean correctEventType = false;
        MouseEvent mouseEvent = (MouseEvent) event;
        // Only a middle-button press starts autoscroll. Popup triggers and right clicks are left
        // alone.
        if(mouseEvent.isPopupTrigger()) return; // ignore menu stuff
        else if(SwingUtilities.isRightMouseButton(mouseEvent)) return; // ignore menu stuff
        else if(SwingUtilities.isMiddleMouseButton(mouseEvent)
                && mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) correctEventType = true;
        if(!correctEventType) return;
        // The press is consumed so the component under the mouse does not also handle it.
        mouseEvent.consume();
        Component c = mouseEvent.getComponent();
        Component jSelected = SwingUtilities.getDeepestComponentAt(c, mouseEvent.getX(), mouseEvent.getY());
        JViewport portalPort = (JViewport)
                    SwingUtilities.getAncestorOfClass(JViewport.class, jSelected);
        if (portalPort == null) return;
        boolean autoscrollSupported = PressTracker.needsHorizontalScroll(portalPort)
                                        || PressTracker.needsVerticalScroll(portalPort);
        if (!autoscrollSupported) return;
        JRootPane rootPane = SwingUtilities.getRootPane(portalPort);
        if (rootPane == null) return;
        // The press point is converted to glass-pane coordinates, the space in which the panel
        // draws its icon and measures mouse offsets.
        Point glassPt = SwingUtilities.convertPoint(mouseEvent.getComponent(), mouseEvent.getPoint(), rootPane.getGlassPane());
        AutoScrollPanel scrollPanel = new AutoScrollPanel(rootPane.getGlassPane(), portalPort, glassPt);
        // The panel keeps the previous glass pane and puts it back when autoscroll stops.
        rootPane.setGlassPane(scrollPanel);
        scrollPanel.setVisible(true);
        scrollPanel.scrollTimer.start();
        scrollPanel.requestFocus();
        try {
            Robot robot = new Robot();
            // Sends a synthetic middle-button release. Any release that reaches the panel before
            // the mouse moves is ignored, because currentPoint is still null.
            robot.mouseRelease(MouseEvent.BUTTON2_MASK);
        }catch (AWTException e) {
            e.printStackTrace();
            scrollPanel.scrollTimer.start();
        }
    }
}
