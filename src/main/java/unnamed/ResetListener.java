package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Reset button to ScheduleEditorDialog.resetPressed.
 */
final class ResetListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    ResetListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.resetPressed(event);
    }
}
