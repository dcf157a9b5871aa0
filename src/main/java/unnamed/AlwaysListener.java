package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Always box to ScheduleEditorDialog.alwaysSelected.
 */
final class AlwaysListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    AlwaysListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.alwaysSelected(event);
    }
}
