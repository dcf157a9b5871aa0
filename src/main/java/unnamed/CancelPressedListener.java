package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Cancel button to ScheduleEditorDialog.cancelPressed.
 */
final class CancelPressedListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    CancelPressedListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.cancelPressed(event);
    }
}
