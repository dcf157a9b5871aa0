/*
 * Passes each action event, unchanged, to the date format dialog's fireAction method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditorActionRelay implements ActionListener
{
    private DateFormatDialog target;

    EditorActionRelay(DateFormatDialog dialog)
    {
        target = dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        target.fireAction( event );
    }
}
