package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Middle name field to ScheduleEditorDialog.middleFieldChanged.
 */
final class MiddleNameListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    MiddleNameListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.middleFieldChanged(event);
    }
}
