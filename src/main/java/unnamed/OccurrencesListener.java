/*
 * Keeps the dialog given at construction and passes each spinner change event to its
 * occurrencesChanged; a null dialog fails at the first event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the occurrences spinner to ScheduleEditorDialog.occurrencesChanged.
 */
final class OccurrencesListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    OccurrencesListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.occurrencesChanged(event);
    }
}
