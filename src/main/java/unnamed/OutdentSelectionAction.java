/*
 * Swing action that outdents the selection. On each invocation it fetches the first project's
 * table controller service and calls outdentSelection. Shift+Alt+O triggers it from the keyboard.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class OutdentSelectionAction extends AbstractAction
{

	public OutdentSelectionAction( SchedulePanel in_schedulePanel )
	{
		super() ;
		putValue( Action.NAME,             "Outdent Selection" ) ;
		putValue( Action.ACTION_COMMAND_KEY, "Outdent Chooser" ) ;
		putValue( Action.SHORT_DESCRIPTION, "Outdent Selection" ) ;
		putValue( Action.SMALL_ICON,       Icons.outdentIcon ) ;
		putValue( Action.MNEMONIC_KEY,      new Integer( KeyEvent.VK_O )) ;
		putValue( Action.ACCELERATOR_KEY,   KeyStroke.getKeyStroke( KeyEvent.VK_O, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK )) ;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// The service result is cast and used with no null check, so a missing controller throws
		// here.
		ScheduleTableController controller
		    = (ScheduleTableController) JXPMain.getFirstProject().getService( ManagerType.CalTableGUILogic, true ) ;
		controller.outdentSelection() ;
	}

}
