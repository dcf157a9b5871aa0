package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * The class provides utility methods that place secondary windows relative
 * to components or screen rectangles. An instance also provides getter
 * methods for a pair of TrackingViewport objects whose scroll positions it
 * keeps aligned.
 */
public class WindowPlacer {

  /**
   * In distribute, 0 selects the vertical layout and any other value the horizontal one.
   */
  int orientation;
  TrackingViewport first;
  TrackingViewport second;
  Rectangle tempBounds;
  /**
   * Set while distribute runs, so nested calls return at once.
   */
  boolean adjusting;

  /**
   * NULL constructor
   */
  public WindowPlacer() {
    tempBounds = new Rectangle();
  }

  /**
   * Places the window relative to the given component. If the component is
   * not currently showing, its preferred size at the screen origin is used.
   * 
   * @param window -
   *          the window to be repositioned
   * @param relativeComp -
   *          the comp relative to which we'll set the location
   * @param justify -
   *          the placement, see placeWindowAt
   * @param xOff -
   *          not used; a horizontal offset of 3 is applied
   * @param yOff -
   *          the vertical offset
   */
  static public void placeRelativeTo(Window window, Component relativeComp, int justify, int xOff, int yOff) {
    if ((window == null) || (relativeComp == null)) {
      return;
    }

    Rectangle relCompRect = null;

    try {
      // getBounds is relative to the parent, so the origin is converted to screen coordinates
      // through the parent.
      if (relativeComp.isShowing()) // convert the bounds from parent to
                                    // screen coordinates
      {
        relCompRect = relativeComp.getBounds();

        Container parent = relativeComp.getParent();
        if (parent != null) {
          Point realPoint = new Point(relCompRect.x, relCompRect.y);
          SwingUtilities.convertPointToScreen(realPoint, parent);
          relCompRect.x = realPoint.x;
          relCompRect.y = realPoint.y;
        }
      } // if comp showing
      else {
        System.out.println("setLocationRelativeTo relComp is NOT showing");
        Dimension preferredSize = relativeComp.getPreferredSize();
        relCompRect = new Rectangle(0, 0, preferredSize.width, preferredSize.height);
      }
    } finally {
      if (relCompRect == null) {
        relCompRect = new Rectangle(0, 0, 50, 50);
      }
    }

    if (relCompRect == null) {
      relCompRect = new Rectangle(0, 0, 50, 50);
    }

    placeWindowAt(window, relCompRect, justify, 3, yOff);
  }

  /**
   * Places one window at the position of the target rectangle, offset by the
   * given amounts, and keeps the whole window on the screen.
   * 
   * @param window -
   *          the window to reposition
   * @param targetBounds -
   *          the rectangle in screen coordinates specifying the target position
   * @param justify -
   *          2 places the window at the right edge of the target, 4 below its
   *          right edge, 6 below it; any other value at its origin
   * @param xOff -
   *          the horizontal offset
   * @param yOff -
   *          the vertical offset
   */
  static public void placeWindowAt(Window window, Rectangle targetBounds, int justify, int xOff, int yOff) {
    if ((window == null) || (targetBounds == null)) {
      return;
    }

    // The window keeps its current size; only its location comes from the target.
    Rectangle finalBounds = window.getBounds();

    finalBounds.x = targetBounds.x + xOff;
    finalBounds.y = targetBounds.y + yOff;

    // Example: target (100, 200, 80, 20) with offsets 3 and 3 gives (183, 223) for justify 4,
    // (183, 203) for justify 2 and (103, 223) for justify 6.
    switch (justify) {
    case 2:
      finalBounds.x += targetBounds.width;
      break;
    case 4:
      finalBounds.x += targetBounds.width;
      // falls through
    case 6:
      finalBounds.y += targetBounds.height;
      break;
    default:
      break;
    } // switch

    // keep the whole window on the screen
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // A window larger than the screen is shrunk to fit it, so the shifts below can always place it
    // fully.
    finalBounds.width = Math.min(finalBounds.width, screenSize.width);
    finalBounds.height = Math.min(finalBounds.height, screenSize.height);

    int xMax = finalBounds.x + finalBounds.width;
    int yMax = finalBounds.y + finalBounds.height;

    // Example on a 1280-wide screen: a 300-wide window at x 1100 would end at 1400, so it moves to
    // x 980.
    if (xMax > screenSize.width)
      finalBounds.x = screenSize.width - finalBounds.width;

    if (yMax > screenSize.height)
      finalBounds.y = screenSize.height - finalBounds.height;

    // The zero clamp runs last, so the left and top edges take priority over the right and bottom.
    // Only the Toolkit's screen size is considered.
    finalBounds.x = Math.max(0, finalBounds.x);
    finalBounds.y = Math.max(0, finalBounds.y);

    window.setBounds(finalBounds);
  }

  /**
   * Alters the position of the given rectangle (if necessary), such that the
   * center of the rectangle is kept within reason on the displays. The width
   * and height of the entire rectangle are kept valid as well.
   */
  static public void keepCenterOnScreen(Rectangle targetBounds) {
    // targetBounds is changed in place and must not be null.
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    targetBounds.width = Math.min(targetBounds.width, screenSize.width);
    targetBounds.height = Math.min(targetBounds.height, screenSize.height);

    // Only the center has to stay on screen, so up to half the rectangle may hang past the right
    // or bottom edge. Example: width 400 at x 1200 on a 1280 screen has its center at 1400, so it
    // moves to x 1080.
    int xCtr = targetBounds.x + targetBounds.width / 2;
    int yCtr = targetBounds.y + targetBounds.height / 2;

    if (xCtr > screenSize.width)
      targetBounds.x = screenSize.width - targetBounds.width / 2;

    if (yCtr > screenSize.height)
      targetBounds.y = screenSize.height - targetBounds.height / 2;

    // Negative origins are pulled to zero.
    targetBounds.x = Math.max(0, targetBounds.x);
    targetBounds.y = Math.max(0, targetBounds.y);
  }

  // the argument is not used; the orientation is always 1
  public WindowPlacer(int orientation) {
    this.orientation = 1;
    first = null;
    second = null;
    tempBounds = new Rectangle();
    adjusting = false;
  }

  public void distribute(TrackingViewport source, Rectangle bounds) {
    if (adjusting)
      return;

    if (source == null)
      return;

    adjusting = true;
    // An instance made by the no-argument constructor has orientation 0 and takes the vertical
    // branch.
    if (orientation == 0) {
      layoutVertical(source, bounds);
    } else
    {
      layoutHorizontal(source, bounds);
    } // if
    adjusting = false;
  }

  /**
   * The first viewport's scroll reaches the second only as a y range. Example: (40, 120, 300, 50)
   * becomes (0, 120, 1, 50).
   */
  void layoutHorizontal(TrackingViewport source, Rectangle bounds) {
    if (source == first) {
      tempBounds.setBounds(bounds);
      tempBounds.width = 1;
      tempBounds.x = 0;
      // second must already exist through getSecond before the first viewport scrolls.
      second.scrollRectDirectly(tempBounds);
    } else if (source == second) {
      // The second viewport's own scrolls apply only to itself; the first is never moved.
      second.scrollRectDirectly(bounds);
    } // if
  }

  /**
   * Mirror of layoutHorizontal: only the x range of the first viewport's scroll reaches the
   * second.
   */
  void layoutVertical(TrackingViewport source, Rectangle bounds) {
    if (source == first) {
      tempBounds.setBounds(bounds);
      tempBounds.height = 1;
      tempBounds.y = 0;
      second.scrollRectDirectly(tempBounds);
    } else if (source == second) {
      second.scrollRectDirectly(bounds);
    } // if
  }

  /**
   * Created lazily and bound to this placer; later calls return the same instance.
   */
  public TrackingViewport getFirst() {
    if (first == null)
      first = new TrackingViewport(this);

    return first;
  }

  public TrackingViewport getSecond() {
    if (second == null)
      second = new TrackingViewport(this);

    return second;
  }
} // class WindowPlacer
