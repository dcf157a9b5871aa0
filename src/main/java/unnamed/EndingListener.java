package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Ending box to ScheduleEditorDialog.endingSelected.
 */
final class EndingListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    EndingListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.endingSelected(event);
    }
}
