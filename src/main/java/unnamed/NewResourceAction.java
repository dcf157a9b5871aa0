/*
 * Swing action that fetches the first project's table controller service when invoked and calls
 * addResources. Its accelerator is the Insert key with no modifier, and R is its mnemonic.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
final class NewResourceAction extends AbstractAction
{

	public NewResourceAction( SchedulePanel in_schedulePanel )
	{
		super() ;
		putValue( Action.NAME,             "New Resource(s)" ) ;
		putValue( Action.ACTION_COMMAND_KEY, "New Resource(s)" ) ;
		putValue( Action.SHORT_DESCRIPTION, "New Resource(s)" ) ;
		putValue( Action.MNEMONIC_KEY,      new Integer( KeyEvent.VK_R )) ;
		putValue( Action.ACCELERATOR_KEY,    KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, 0 )) ;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// The result is cast directly, so a service of another type would throw ClassCastException
		// here.
		ScheduleTableController controller
		    = (ScheduleTableController) JXPMain.getFirstProject().getService( ManagerType.CalTableGUILogic, true ) ;
		controller.addResources() ;
	}

}
