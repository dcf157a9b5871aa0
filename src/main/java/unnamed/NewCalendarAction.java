/*
 * Swing action with mnemonic C and no accelerator or icon. On each invocation it fetches the first
 * project's table controller service and calls addCalendars.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
final class NewCalendarAction extends AbstractAction
{

	public NewCalendarAction( SchedulePanel in_schedulePanel )
	{
		super() ;
		putValue( Action.NAME,             "New Calendar(s)" ) ;
		putValue( Action.ACTION_COMMAND_KEY, "New Calendar(s)" ) ;
		putValue( Action.SHORT_DESCRIPTION, "New Calendar(s)" ) ;
		putValue( Action.MNEMONIC_KEY,      new Integer( KeyEvent.VK_C )) ;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// The controller is fetched on every invocation, so it follows whichever project is first
		// at that moment.
		ScheduleTableController controller
			= (ScheduleTableController) JXPMain.getFirstProject().getService( ManagerType.CalTableGUILogic, true ) ;
		controller.addCalendars() ;
	}

}
