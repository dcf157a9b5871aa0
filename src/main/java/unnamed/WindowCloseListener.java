package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window closes the dialog, as DateFormatDialog does. Closing and closed events both
 * call close, so one close that disposes the window reaches the owner twice.
 */
final class WindowCloseListener extends WindowAdapter
{
  private TimeLineFormatDialog owner;


  
  WindowCloseListener(TimeLineFormatDialog owner)
  {
    super();
    this.owner = owner;
  }// ctor



	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public final void windowClosed(WindowEvent e)
	{
	  owner.close();
	}




	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public final void windowClosing(WindowEvent e)
	{
	  owner.close();
	}
}// WindowCloseListener
