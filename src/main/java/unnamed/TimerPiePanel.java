package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Countdown gauge. The timer fires every 250 ms and each tick consumes one segment, so four
 * segments make one second. A quarter pie shows the position and the centre text shows the seconds
 * left.
 */
public final class TimerPiePanel extends JPanel
{
	private Dimension lastSize = null; // Last size of the panel, used to set the size of the font, the size of the arc, and the position of the center.
	private Point center = null; // Coordinates of the center of the gauge, used to draw the arc and the text.
	private ChangeListener changeListener = null; // Listener to be warn when there is a change on the remaining segment.
	private ChangeEvent changeEvent = new ChangeEvent(this); // Cache for the unique change event given to the listener. No need to be unique, since it is simply a warning.

	private double radius = 0; // Radius of the visible pie, used by the font to compute its size.
	private double arcRadius; // Radius of the drawn arc, slightly smaller than the pie radius.
	/**
	 * Built while arcRadius is still 0; paint sets the real frame before every draw.
	 */
	private Arc2D.Double arc = new Arc2D.Double(-arcRadius, -arcRadius, arcRadius * 2, arcRadius * 2, -90, 90, Arc2D.PIE); // Arc representing the remaining time and drawn to the graphic context.
	int segments = 8; // Number of segments total on the timer.
	private int remaining = segments; // Number of segments remaining for this gauge. There are four segments per second, one per timer tick.
	private Font font = new Font("Helvetica", Font.PLAIN, 16); // Helvetica 16 font used to display the seconds remaining on this timer.
	private Color color = Color.BLACK; // Color used to display the text of the number of seconds remaining.
	final Timer timer = new Timer(250, new TimerTickListener(this)); // Timer responsible to update the display regularly.

	public TimerPiePanel()
	{
		super();
		this.timer.setCoalesce(false); // So the resolution does not depend on the drawing time of this component.
		this.addMouseListener(new TimerMouseListener(this));
	}

	public final boolean isWindowFocused()
	{
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) return window.isFocused();
		else
			return false;
	}

	public final boolean isTimerRunning()
	{
		return this.timer.isRunning();
	}

	public final void setSegments(double time)
	{
		// Four segments per second, truncated: 2.6 seconds gives 10, and a negative time gives 0.
		this.segments = (int) (time * 4.0);
		this.segments = Math.max(0, this.segments);
		this.updateRemaining(this.segments);
	}

	//	Readjust the state of the timer to the total segment count. 
	public final void reset()
	{
		this.updateRemaining(this.segments);
	}

	//	Restart the timer process.  
	public final void start()
	{
		this.timer.restart();
	}

	//	Stop the timer process, but don't touch anything else.   
	public final void stop()
	{
		this.timer.stop();
	}

	public final void setChangeListener(ChangeListener listener)
	{
		this.changeListener = listener;
	}

	public final int getRemaining()
	{
		return this.remaining;
	}

	//	Set the remaining segment count if it is non-negative and differs from the current one. A negative value decrements the remaining segments by one, or stops the timer once the count has dropped below zero. On change the listener is notified, repaint() is called and the method returns true. 
	boolean updateRemaining(int remaining)
	{
		// Only a value of 0 or more that differs from the current count is stored. The tick
		// listener's -1 always takes the decrement path: from 1, ticks give 0, then -1, then the
		// timer stops.
		boolean update = remaining >= 0 && remaining != this.remaining;
		if (update)
		{
			this.remaining = remaining;
			if (this.changeListener != null) this.changeListener.stateChanged(this.changeEvent);
		}
		else if (remaining < 0 && this.remaining >= 0)
		{
			this.remaining--;
			update = true;
			if (this.changeListener != null) this.changeListener.stateChanged(this.changeEvent);
		}
		else if (remaining < 0)
		{
			this.timer.stop();
		}

		if (update) this.repaint();
		return update;
	}

	//	Paint the panel with the remaining segments progression. First the color is set to white and a filled arc is drawn in order to clean the place previously occupied by the arc. Then the color is set to black and the arc outline is drawn; when no segment is remaining a full circle is filled without outline. Finally, the number of seconds remaining is displayed in the middle of the arc, with a color set a above.  	
	@Override
	public final void paint(Graphics graphics)
	{
		super.paint(graphics);
		Dimension size = this.getSize();
		// lastSize starts null, so the first paint always sets center, radius and font; later
		// paints redo this only when the size changes. For 40 by 30: center (20, 15), radius 15, a
		// 15-point font and arcRadius 14.25.
		if (!size.equals(this.lastSize))
		{
			this.lastSize = new Dimension(size);
			this.center = new Point(this.lastSize.width >> 1, this.lastSize.height >> 1);
			this.radius = Math.min(this.center.x, this.center.y);
			this.font = this.font.deriveFont((float) this.radius);
			//	Scale down the arc as to allow a visible border around the arc.  
			this.arcRadius = this.radius * 0.95;
		}

		Graphics2D graphics2D = (Graphics2D) graphics;
		// Saved so the arc can be drawn around the origin and the text afterwards in panel
		// coordinates.
		AffineTransform transform = graphics2D.getTransform();
		graphics2D.translate(this.center.x, this.center.y);
		this.arc.setFrame(-this.arcRadius, -this.arcRadius, this.arcRadius * 2, this.arcRadius * 2);
		// remaining passes through 0 and -1 before the timer stops, and both draw the full circle.
		if (this.remaining <= 0)
		{
			//	Draw a complete circle.  
			this.arc.setAngleStart(0);
			this.arc.setAngleExtent(360);
		}
		else
		{
			//	Draw a 90 degres arc.  
			this.arc.setAngleExtent(90);
			//	Get the position depending on the remaining number of segments, remainder of the division by 4.    
			int quadrant = this.remaining % 4;
			// Angles run counterclockwise from three o'clock. As remaining falls, the quarter
			// steps through top-left (multiples of 4), bottom-left, bottom-right, top-right.
			if (quadrant == 1) this.arc.setAngleStart(0);
			else if (quadrant == 2) this.arc.setAngleStart(-90);
			else if (quadrant == 3) this.arc.setAngleStart(-180);
			else
				this.arc.setAngleStart(90);
		}

		// clean up the zone previously occupied by the arc
		graphics2D.setColor(Color.WHITE);
		// The white fill clears the area; a full circle (extent 360) gets no outline.
		graphics2D.fill(this.arc);
		// draw the arc
		if (this.arc.getAngleExtent() < 359.9)
		{
			graphics2D.setColor(Color.BLACK);
			graphics2D.draw(this.arc);
		}
		graphics2D.setTransform(transform);

		// draw the number of seconds remaining in the pie
		graphics2D.setFont(this.font);
		graphics2D.setColor(this.color);

		// Rounds up to whole seconds: 5 segments show 2, 4 show 1, and -1 shows 0.
		int seconds = Math.max(0, (this.remaining + 4 - 1) / 4);
		String secondsString = String.valueOf(seconds);

		FontMetrics metrics = graphics2D.getFontMetrics();
		// centering is somewhat arbitrary here   
		int x = this.center.x - (metrics.stringWidth(secondsString) >> 1);
		x = x < 0 ? 0 : x; // Clamp to the left edge.  
		int y = this.center.y + metrics.getHeight() / 4;
		y = y < 0 ? 0 : y; // Clamp to the top edge.
		graphics2D.drawString(secondsString, x, y);
	}
}
