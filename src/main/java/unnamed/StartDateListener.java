package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the resource's available-from date to ScheduleEditorDialog.startDateChanged.
 */
final class StartDateListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    StartDateListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.startDateChanged(event);
    }
}
