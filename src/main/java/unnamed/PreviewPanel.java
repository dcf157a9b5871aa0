/*
 * Draws the preview of every page in a grid of cells, each the paper size plus a gap of 10, scaled
 * by the zoom factor. updateSize derives the preferred size from the controller's row and column
 * counts, and paint applies the zoom before Swing calls paintComponent, which walks only the cells
 * touched by the clip and draws a drop shadow and the page through the shared view from the
 * factory. Painting happens only while the controller's guard is held; otherwise a repaint of the
 * same area is requested. The panel reports fixed scroll increments of 10 to a scroll pane.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.MissingResourceException;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Preview of all pages laid out in a grid. The page data comes from the layout controller;
 * each page is drawn through a view taken from the factory.
 */
public final class PreviewPanel extends JPanel implements Scrollable
{

  private PageViewFactory viewFactory = new PageViewFactory(); 
  private ColumnRowIndex gridPosition = new ColumnRowIndex(); 
 
  private PageableDocument controller;

  private MutableRectangle clipBounds = new MutableRectangle();
  private MutableRectangle cellBounds = new MutableRectangle();
  /**
   * Paper size, reused as the current page's rectangle while painting; its x and y are overwritten
   * for each cell.
   */
  private MutableRectangle pageSize = new MutableRectangle();
  private MutableRectangle clipArea = new MutableRectangle();

  private BasicStroke borderStroke = new BasicStroke(4F, 0, 0);
  private static Color shadowColor = new Color(0x777777); 
  /**
   * Three-point outline along the right and bottom edges of a page, shifted 2 pixels right and
   * down.
   */
  private MutablePolygon shadow = new MutablePolygon(3);
  private BlockingFlag paintGuard; 

  private double zoom = 1.0; // 1.0 is normal, 0.5 is 1/2 size, 2.0 is double size..

  public PreviewPanel(double defaultZoom, PageableDocument controller)
  {
    super(null);

    if (controller == null)
      throw new MissingResourceException("Print layout controller is null", "print.LayoutController", "blankKey");

    this.paintGuard = controller.getBufferGuard();
 
    setOpaque(false);
    setBackground(Color.LIGHT_GRAY);
    
    this.controller = controller;
    this.controller.getPaperBounds(pageSize);
    setZoom( defaultZoom );
  }

  public final void setZoom(double zoom)
  {
    this.zoom = zoom;
    updateSize();
  }

  public final double getZoom()
  {
    return zoom;
  }

  public final void updateSize()
  {
    // recompute the preferred size from the page grid and the zoom factor
    
    Dimension size = new Dimension();
    // pages are separated by a gap of 10
    controller.getPaperBounds(pageSize);
    // 3 columns of 600 wide paper give 3*610+10 = 1840, which becomes 920 at zoom 0.5.
    size.width = (controller.getColumnCount() * (pageSize.width+10))+10;
    size.height = (controller.getRowCount() * (pageSize.height+10))+10;
    size.width  = (int) Math.round(size.width * zoom);
    size.height = (int) Math.round(size.height * zoom);

    setPreferredSize(size);

    revalidate();
    repaint();
  }



  public final void paint(Graphics g)
  {
    // paint only while holding the guard; otherwise ask for another repaint
    boolean releaseGuard; 
    // releaseGuard records whether acquire succeeded, so the finally block signals only a guard
    // that was taken.
    if (!(releaseGuard = (paintGuard.acquire())))
    {
      repaint(g.getClipBounds(clipBounds));
      return;
    }

    try
    {
      if (Math.abs(zoom - 1.0d) > 0.001d)
      {
        // The background is filled before scaling so it covers the whole unscaled clip, and the
        // transform is restored afterwards.
        super.paintComponent(g); // background only, unscaled
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform oldTransform = g2.getTransform();
        g2.scale(zoom, zoom);
        super.paint(g);
        g2.setTransform(oldTransform);
      }
      else
        super.paint(g);
    }
    catch (Exception ex)
    {
      // Exceptions are printed and swallowed; the finally block releases the guard either way.
      System.out.println("Exception during paint: "+ex);
      ex.printStackTrace();
    }
    finally
    {
      if (releaseGuard)
        paintGuard.signal();
    }
  }
  
  public final void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    super.paintComponent(g);

    g2.getClipBounds(clipBounds);
    
    cellBounds.setBounds(pageSize);
    cellBounds.width += 10;
    cellBounds.height += 10;

    // columns and rows touched by the clip
    int xStart = clipBounds.x/cellBounds.width;
    // Cell indexes come from integer division: with 610 wide cells, a clip from x=500 to 1300
    // covers columns 0 to 2.
    int xStop = (clipBounds.x+clipBounds.width)/cellBounds.width;

    int yStart = clipBounds.y/cellBounds.height;
    int yStop = (clipBounds.y+clipBounds.height)/cellBounds.height;

    for (gridPosition.row = yStart; gridPosition.row <= yStop; gridPosition.row++)
      for (gridPosition.column = xStart; gridPosition.column <= xStop; gridPosition.column++)
      {
        boolean doSelected = false;

        cellBounds.x = 10 + gridPosition.column * cellBounds.width;
        cellBounds.y = 10 + gridPosition.row * cellBounds.height;

        PageDescriptor layout;
       
        // Cells without a descriptor draw nothing.
        if ((layout = controller.getCell(gridPosition)) != null)
        {
          pageSize.x = cellBounds.x;
          pageSize.y = cellBounds.y;

          shadow.xpoints[0] = pageSize.x + pageSize.width;
          shadow.ypoints[0] = pageSize.y;
          shadow.xpoints[1] = pageSize.x + pageSize.width;
          shadow.ypoints[1] = pageSize.y + pageSize.height;
          shadow.xpoints[2] = pageSize.x;
          shadow.ypoints[2] = pageSize.y + pageSize.height;
          shadow.translate(2, 2);

          // The shadow is drawn only if the clip touches the polyline, allowing for the stroke
          // width of 4; drawing either the shadow or the page marks the page for an outline.
          if (GeometryUtils.intersectsPolyline(clipBounds, shadow, Math.round(borderStroke.getLineWidth())))
          {
            Stroke lastStroke = g2.getStroke();
            g2.setStroke(borderStroke);
            g2.setColor(shadowColor);
            g2.drawPolyline(shadow.xpoints, shadow.ypoints, shadow.npoints);
            g2.setStroke(lastStroke);
            
            doSelected = true;
          }

          pageSize.intersection(clipBounds, clipArea);
          if (!clipArea.isEmpty())
          {
            PageView pagePainter = viewFactory.getPageView(layout);
            pagePainter.setBounds(pageSize);
            pagePainter.setPaintBackground(true);
            g2.setClip(clipArea);
            // The view paints in page-local coordinates, so the graphics is translated to the cell
            // corner and back, then the clip is restored.
            g2.translate(pageSize.x, pageSize.y);
            pagePainter.paintPage(g2);
            g2.translate( -pageSize.x, -pageSize.y);
            g2.setClip(clipBounds);
            doSelected = true;
          }

          if (doSelected)
          {
            g2.setColor(Color.black);
            g2.draw(pageSize);
          }
        }
      }
  }
  
  
  public final Dimension getPreferredScrollableViewportSize()
  {
    // The viewport's preferred size equals the zoomed grid size, and the panel does not stretch to
    // the viewport in either direction.
    return getPreferredSize();
  }

  public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    return 10;
  }

  public final boolean getScrollableTracksViewportHeight()
  {
    return false;
  }


  public final boolean getScrollableTracksViewportWidth()
  {
    return false;
  }

  public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    return 10;
  }

}
