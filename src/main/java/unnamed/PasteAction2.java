/*
 * Forwards a paste request to the controller's primary table. It runs the Paste action from that
 * table's own action map, with the table as the event source, so the table's paste handling does
 * the work. Ctrl+V triggers it on key press.
 */
package unnamed;

import com.renlerix.main.JXPMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

final class PasteAction2 extends AbstractAction
{

	public PasteAction2( SchedulePanel in_schedulePanel )
	{
		super() ;
		putValue( NAME,              "Paste" ) ;
		putValue( ACTION_COMMAND_KEY, "Paste" ) ;
		putValue( SHORT_DESCRIPTION,  "Paste" ) ;
		putValue( MNEMONIC_KEY,       new Integer( KeyEvent.VK_P ) ) ;
		putValue( ACCELERATOR_KEY,    KeyStroke.getKeyStroke( KeyEvent.VK_V, KeyEvent.CTRL_MASK, false ) ) ;
		putValue( SMALL_ICON,         Icons.pasteIcon ) ;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		// Passes false to getService, and a null controller, table or action makes this do
		// nothing.
		ScheduleTableController controller
		= (ScheduleTableController) JXPMain.getFirstProject().getService( ManagerType.CalTableGUILogic, false ) ;
		RowShadeTable targetTable = (controller == null) ? null : controller.getPrimaryTable() ;
		if( targetTable != null )
		{
			String actionName = "Paste" ;
			Action action     = targetTable.getActionMap().get( actionName ) ;
			if( action != null )
			{
				action.actionPerformed( new ActionEvent( targetTable, 0, actionName ) ) ;
			}
		}
	}

}
