package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel with a null layout that draws a labeled grid and passes positions through its child layers.
 */
public final class GridPanel extends JPanel implements ColumnLayout
{
  private final Rectangle clipBounds = new Rectangle();
  /**
   * The panel's bounds are fixed to this size in the constructor.
   */
  private Dimension size = new Dimension(1200,1200);
  private int hStep = 50;
  private int vStep = 50;
  public boolean gridVisible = true;
  
  private Component [] xSorted;
  private Component [] ySorted;

  private boolean hasLayers = false;


  public GridPanel()
  {
    super(null);
    setOpaque(true);
    setBackground(Color.PINK);
    setBounds(0,0, size.width, size.height);
  }

  /**
    * Collects the child components that take part in the mapping and sorts them by position.
    */
  public final void layoutChildren()
  {
    // Container.getComponents returns a copy, so nulling entries here only drops them from the
    // mapping, not from the panel.
    Component [] nodes = getComponents();
    int count = 0;
    for (int idx = nodes.length-1; idx >=0; idx--)
    {
      Component component;
      if ((component = nodes[idx]) instanceof ComponentScraper)
      {
        ComponentScraper scraper;
        // A scraper takes part only when delegatesMapping is set.
        if ((scraper = (ComponentScraper)component).delegatesMapping)
        {
          count++;
        }
        else
          // not part of the mapping
          nodes[idx] = null;
      }
      else if (component instanceof ColumnLayout)
        count++;
      else
        nodes[idx] = null;
    }

    // we have valid entries, copy them to the sorting arrays
    if (count > 0)
    {
      hasLayers = true;

      xSorted = new Component[count];
      ySorted = new Component[count];

      int upTo = 0;
      // Walks the same direction as the first pass, so the arrays start in reverse child order
      // before sorting.
      for (int idx = nodes.length-1; idx >=0; idx--)
      {
        Component component;
        if ((component = nodes[idx]) != null)
        {
          xSorted[upTo] = component;
          ySorted[upTo] = component;
          upTo++;
        }
      }

      ComponentComparator comparator = new ComponentComparator(this);

      // xSorted is ordered by x
      comparator.byX = true;
      ArrayFactory.sortArray(xSorted, comparator);
      // ySorted is ordered by y
      comparator.byX = false;
      ArrayFactory.sortArray(ySorted, comparator);
      
    }
    else
    {
      // With no participants the arrays are null. hasLayers guards every later use.
      hasLayers = false;
      xSorted = null;
      ySorted = null;
    }
  }

  public final Rectangle computeBounds(Rectangle out)
  {
    getBounds(out);
    return out;
  }

  public final void paint(Graphics g)
  {
    super.paint(g);
    if (gridVisible)
    {
      Graphics2D g2d = (Graphics2D)g;
      g2d.getClipBounds(clipBounds);

      g2d.setColor(Color.BLACK);
      // Starts at the grid line at or before the clip start, but never at 0. Clip y 130 gives 100;
      // clip y 20 gives 50.
      int y = Math.max((clipBounds.y / vStep) * vStep, vStep);
      int yEnd = clipBounds.y + clipBounds.height;
      int xEnd = clipBounds.x + clipBounds.width;
      for (; y <= yEnd; y += vStep)
      {
        g2d.drawLine(clipBounds.x, y, xEnd, y);
        // Row labels are drawn only when the clip reaches into the left strip narrower than hStep.
        if (clipBounds.x < hStep)
          g2d.drawString(Integer.toString(y),2,y-2);
      }

      int x = Math.max((clipBounds.x / hStep) * hStep, hStep);
      xEnd = clipBounds.x + clipBounds.width;
      yEnd = clipBounds.y + clipBounds.height;
      for (; x <= xEnd; x += hStep)
      {
        g2d.drawLine(x, clipBounds.y, x, yEnd);
        if (clipBounds.y < vStep)
          g2d.drawString(Integer.toString(x), x+2, 15);
      }
    }
  }

  /**
    * Passes the position on to each layer whose horizontal extent contains it.
    */
  public final int cellWidth(int row, int position)
  {
    if (hasLayers)
    {

      Component component;
      // Layers are applied in order. Each receives the position as returned by the one before. The
      // bounds are strict, so a position exactly on a layer's edge passes unchanged.
      for (int idx = 0; idx < xSorted.length; idx++)
      {
        component = xSorted[idx];
        if (position > component.getX() && position < component.getX() + component.getWidth())
          position = ((ColumnLayout)component).cellWidth(row, position);
      }
    }
    return position;
  }

  /**
    * Passes the position on to each layer whose vertical extent contains it.
    */
  public final int cellIndexAt(int column, int position)
  {
    if (hasLayers)
    {
      Component component;
      for (int idx = 0; idx < ySorted.length; idx++)
      {
        component = ySorted[idx];
        // As in cellWidth, a position on the exact top or bottom edge is not handed to the layer.
        if (position > component.getY() && position < component.getY() + component.getHeight())
        {
          position = ((ColumnLayout)component).cellIndexAt(column, position);
        }
      }
    }
    return position;
  }
}
