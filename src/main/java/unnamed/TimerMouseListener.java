package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class TimerMouseListener implements MouseListener
{
	private TimerPiePanel panel;

	TimerMouseListener(TimerPiePanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
		/*
		 * If the timer was not running, it is reset to its initial state and started.
		 * If the timer was already running, it is stopped without resetting the remaining number of segments.
		 */
		if (!this.panel.timer.isRunning())
		{
			this.panel.reset();
			this.panel.start();
		}
		else
		{
			if (this.panel.isWindowFocused())
			{
				/*
				 * If the timer was running, only automatically stop it if the
				 * window where it stands has the keyboard focus. Otherwise, it
				 * might be running in background.
				 */
				this.panel.stop();
			}
		}
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
	}

	/*
	 * A single click stops and resets a running timer, starts a timer that holds all its segments, and otherwise
	 * resets the remaining segments. A double click leaves one segment remaining and starts the timer.
	 */
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		// A double click arrives after a click-count-1 event, so this branch has already run once
		// before the double-click branch runs.
		if (e.getClickCount() <= 1)
		{
			// single left-click stops/resets timer
			if (this.panel.timer.isRunning())
			{
				this.panel.stop();
				this.panel.updateRemaining(this.panel.segments);
			}
			else if (this.panel.getRemaining() == this.panel.segments) this.panel.start();
			else
				this.panel.updateRemaining(this.panel.segments); // if before the beginning, go back to it   
			this.panel.repaint();
		}
		else
		{
			// double click: one segment left, then start   
			this.panel.updateRemaining(1);
			// With one segment left the gauge shows 1 second, reaches zero after one tick and
			// stops on the third tick.
			this.panel.start();
		}
	}
}
