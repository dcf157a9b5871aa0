package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Starting box to ScheduleEditorDialog.startingSelected.
 */
final class StartingListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    StartingListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.startingSelected(event);
    }
}
