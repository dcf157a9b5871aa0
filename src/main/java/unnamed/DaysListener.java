package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the seven week day boxes to ScheduleEditorDialog.daysChanged.
 */
final class DaysListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    DaysListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.daysChanged(event);
    }
}
