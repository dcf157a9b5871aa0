package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class IndentSelectionAction extends AbstractAction
{

	public IndentSelectionAction( SchedulePanel in_schedulePanel )
	{
		super() ;
		putValue( Action.NAME,             "Indent Selection" ) ;
		putValue( Action.ACTION_COMMAND_KEY, "File Chooser" ) ;
		putValue( Action.SHORT_DESCRIPTION, "Indent Selection" ) ;
		putValue( Action.SMALL_ICON,       Icons.indentIcon ) ;
		putValue( Action.MNEMONIC_KEY,      new Integer( KeyEvent.VK_I )) ;
		putValue( Action.ACCELERATOR_KEY,   KeyStroke.getKeyStroke( KeyEvent.VK_I, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK )) ;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// The service result is cast and used with no null check, so a missing controller throws
		// here.
		ScheduleTableController controller
		    = (ScheduleTableController) JXPMain.getFirstProject().getService( ManagerType.CalTableGUILogic, true ) ;
		controller.indentSelection() ;
	}

}
