/*
 * Compares two AWT components by their x coordinate, or by their y coordinate when byX is false,
 * returning -1, 0 or 1.
 */
package unnamed;

import java.awt.Component;
import java.util.Comparator;

/**
 * Orders components by their x or by their y position.
 */
public final class ComponentComparator implements Comparator
{
  /**
   * Set by the caller before sorting; changing it changes the order of every later comparison.
   */
  boolean byX = true;
 
  public ComponentComparator(GridPanel panel)
  {
  }

  public final int compare(Object objA, Object objB)
  {
    int a, b;
    if (byX)
    {
      a = ((Component)objA).getX();
      b = ((Component)objB).getX();
    }
    else
    {
      a = ((Component)objA).getY();
      b = ((Component)objB).getY();
    }

    if (a > b)
      return 1;
    else if (a < b)
      return -1;
    return 0;
  }

  public final boolean equals(Object obj)
  {
    return false;
  }
}
