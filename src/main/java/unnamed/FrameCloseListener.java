package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing and closed events both call access$100, so one close that disposes the window reaches
 * the owner twice.
 */
final class FrameCloseListener extends WindowAdapter
{
  private TimeLineFormatDialog owner;


  
  FrameCloseListener(TimeLineFormatDialog owner)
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
	  TimeLineFormatDialog.access$100(owner, e);
	}




	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public final void windowClosing(WindowEvent e)
	{
	  TimeLineFormatDialog.access$100(owner, e);
	}
}// FrameCloseListener
