package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the First name field to ScheduleEditorDialog.firstFieldChanged.
 */
final class FirstNameListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    FirstNameListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.firstFieldChanged(event);
    }
}
