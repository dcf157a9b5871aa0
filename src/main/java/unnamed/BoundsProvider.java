/*
 * Shape that can copy its bounds into a caller-supplied rectangle.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;

public interface BoundsProvider extends Shape
{
    public Rectangle copyBounds(Rectangle dest);
}
