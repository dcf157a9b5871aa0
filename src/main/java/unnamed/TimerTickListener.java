package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerTickListener implements ActionListener
{
	private TimerPiePanel panel;

	TimerTickListener(TimerPiePanel panel)
	{
		super();
		this.panel = panel;
	}

	//	Called on each timer tick; consumes one remaining segment.
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// -1 is never stored, so each tick decrements once and stops the timer once the count is
		// below zero.
		this.panel.updateRemaining(-1);
	}
}
