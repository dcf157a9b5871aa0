package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the Repeats spinner to ScheduleEditorDialog.repeatChanged.
 */
final class RepeatListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    RepeatListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.repeatChanged(event);
    }
}
