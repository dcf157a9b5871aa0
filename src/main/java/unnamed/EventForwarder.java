/*
 * ActionListener that passes each event, unchanged, to fireAction on the DateFormatDialog given at
 * construction; it holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EventForwarder implements ActionListener
    {
    //---------------------------------------------------------------------------

    // constructors

    EventForwarder(DateFormatDialog dialog)
        {
        owner = dialog;
        }

    //---------------------------------------------------------------------------

    // methods

    public final void actionPerformed(ActionEvent event)
        {
        // The event's source is kept, so the dialog sees the original component.
        owner.fireAction(event);
        }

    //---------------------------------------------------------------------------

    // data

    private DateFormatDialog owner;

    //---------------------------------------------------------------------------
    }
