package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the time zone combo to ScheduleEditorDialog.timeZoneSelected.
 */
final class TimeZoneListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    TimeZoneListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.timeZoneSelected(event);
    }
}
