/*
 * Changes the timeline scale by dragging with Shift and the right button. The press records the
 * screen x and the starting milliseconds per pixel, and freezes tracking on the header. Each drag
 * event recomputes the scale from the horizontal distance since the press. The release restores
 * tracking and, if the scale changed, sends one final notification. A pressX of Integer.MIN_VALUE
 * means no drag is in progress, so drags without that press do nothing.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public final class TimelineMouseHandler extends           MouseInputAdapter
{
	private int pressX = Integer.MIN_VALUE;
	private int startOffset = 0;
	private float backwardSpeed;
	private float forwardSpeed;

	private TimeLinePanel header;

	public TimelineMouseHandler(TimeLinePanel header)
	{
		super();
		this.header = header;
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent)
	{	
		this.header.grabFocus();
		if(mouseEvent.getButton() == MouseEvent.BUTTON3 &&mouseEvent.isShiftDown())
		{
			this.pressX = mouseEvent.getX();
			this.header.setTracking(false);
			this.startOffset = this.header.getUnitPixels();
			// Forward speed is chosen so that a 900-pixel rightward drag reaches the 250 minimum:
			// start - 900 × (start - 250) / 900 = 250.
			this.forwardSpeed = (this.startOffset-250)/900.0F;
			// Dragging left raises milliseconds per pixel at twice the forward rate, and at least
			// 2 per pixel.
			this.backwardSpeed = 2*this.forwardSpeed;
			this.backwardSpeed = (float) Math.max(2.0, this.backwardSpeed);

			Point current;
			// Positions are compared in screen coordinates, so the distance stays correct while
			// the header scrolls during the drag.
			SwingUtilities.convertPointToScreen(current =
					mouseEvent.getPoint(),this.header);
			this.pressX = current.x;

			if(mouseEvent.isPopupTrigger() || SwingUtilities.isRightMouseButton(mouseEvent))
			{
				// Prints the time under the pointer to standard output.
				String dateString = DateFormatter.getInstance().formatWithPattern(this.header.
						timeAtOffset(mouseEvent.getX()), "EEE MMM d, yyyy - HH:mm:ss zzz");
				System.out.println("pickTime, mouseEvent.getX(), dateString: "+mouseEvent.getX()+", "+dateString);
			}
		}
	}

	@Override
	public final void mouseDragged(MouseEvent mouseEvent)
	{ 
		if(this.pressX != Integer.MIN_VALUE)
		{
			Point current;
			SwingUtilities.convertPointToScreen(current =
					mouseEvent.getPoint(),this.header);
			float multiplier;
			int xDelta= current.x - this.pressX;
			// The clamps keep a rightward drag from raising the scale and a leftward drag from
			// lowering it.
			if(xDelta>0)
			{
				multiplier = xDelta * this.forwardSpeed;
				if(multiplier < 0)
				{multiplier = 0;}
			}
			else
			{
				multiplier = xDelta * this.backwardSpeed;
				if(multiplier > 0)
				{multiplier = 0;}
			}
			xDelta = (int) multiplier;
			int newScale = this.startOffset - xDelta;
			// The header clamps the new value and notifies only when it actually changed.
			this.header.setMilliPerPixel(newScale);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent)
	{
		this.header.setTracking(true);
		if(this.header.scaleChanged)
		{
			this.header.scaleChanged = false;
			// 17 is bit 1 (scale change) together with bit 16.
			this.header.notifyListener(17);
		}
		this.pressX = Integer.MIN_VALUE;
	}
}
