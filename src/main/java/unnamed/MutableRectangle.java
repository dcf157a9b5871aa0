package unnamed;

import java.awt.Rectangle;

// rectangle that can copy its bounds and compute intersections into a
// caller supplied rectangle instead of allocating new ones
public class MutableRectangle extends Rectangle implements BoundsProvider
{
	// copies this rectangle's bounds into dest
	public final Rectangle copyBounds(Rectangle dest)
	{
		// Returns the same dest it was given.
		dest.setBounds(this);
		return dest;
	}


	// computes the intersection of this rectangle with r into dest;
	// dest becomes (0,0,0,0) when they do not overlap
	public final Rectangle intersection(Rectangle r, Rectangle dest)
	{
	    // Example: (0,0,10,10) with (5,5,10,10) gives (5,5,5,5).
	    int left = Math.max(this.x, r.x);
	    dest.width = Math.min(this.x + this.width, r.x + r.width) - left;

	    // Touching edges give width 0, which is kept as a zero-width result rather than reset.
	    if (dest.width < 0) {
	    	dest.setBounds(0, 0, 0, 0);
	    } else {
	    	dest.x = left;

	    	int top = Math.max(this.y, r.y);
	    	dest.height = Math.min(this.y + this.height, r.y + r.height) - top;

	    	if (dest.height < 0) {
	    		dest.setBounds(0, 0, 0, 0);
	    	} else {
	    		dest.y = top;
	    	}
	    }

	    return dest;
	}


	// computes the intersection of this rectangle with the given
	// x, y, width and height into dest; dest becomes (0,0,0,0) when they do not overlap
	public final Rectangle intersection(int rx, int ry, int rw, int rh, Rectangle dest)
	{
	    // Same rules as the Rectangle version, using the separate coordinates.
	    int left = Math.max(this.x, rx);
	    dest.width = Math.min(this.x + this.width, rx + rw) - left;

	    if (dest.width < 0) {
	    	dest.setBounds(0, 0, 0, 0);
	    } else {
	    	dest.x = left;

	    	int top = Math.max(this.y, ry);
	    	dest.height = Math.min(this.y + this.height, ry + rh) - top;

	    	if (dest.height < 0) {
	    		dest.setBounds(0, 0, 0, 0);
	    	} else {
	    		dest.y = top;
	    	}
	    }

	    return dest;
	}
}
