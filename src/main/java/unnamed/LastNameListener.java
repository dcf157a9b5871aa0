package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Last name field to ScheduleEditorDialog.lastFieldChanged.
 */
final class LastNameListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    LastNameListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.lastFieldChanged(event);
    }
}
