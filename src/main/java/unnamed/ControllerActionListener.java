package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the controller
 */
final class ControllerActionListener implements ActionListener
{
	private ActionHandler controller;

	/**
	 * A null controller is not rejected here. It fails on the first event.
	 */
	ControllerActionListener(ActionHandler controller)
	{
		// Events are passed unchanged to this controller.
		this.controller = controller;
	}

	/**
	 * Passes the event on to the controller
	 *
	 * @param event the action event
	 */
	public final void actionPerformed(ActionEvent event)
	{
		// pass the thing on
		controller.fireAction(event);
	}
}
