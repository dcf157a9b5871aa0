package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the resource's available-to date to ScheduleEditorDialog.endDateChanged.
 */
final class EndDateListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    EndDateListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.endDateChanged(event);
    }
}
