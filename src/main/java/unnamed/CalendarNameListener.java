package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the calendar name field to ScheduleEditorDialog.calendarNameChanged.
 */
final class CalendarNameListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    CalendarNameListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.calendarNameChanged(event);
    }
}
