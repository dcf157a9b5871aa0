/*
 * Forwards each action event unchanged to the ActionHandler passed in, so that handler can be
 * registered wherever an ActionListener is required.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InnerActionListener implements ActionListener
{
	InnerActionListener(ActionHandler actionhandler)
    {
        target = actionhandler;
    }

     
    @Override
    final public void actionPerformed(ActionEvent actionevent)
    {
    	target.fireAction(actionevent);
        
    } 

   
    private ActionHandler target;
	
}
