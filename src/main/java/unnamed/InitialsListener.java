package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Initials field to ScheduleEditorDialog.initialsFieldChanged.
 */
final class InitialsListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    InitialsListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.initialsFieldChanged(event);
    }
}
