package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the OK button to ScheduleEditorDialog.okPressed.
 */
final class OkPressedListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    OkPressedListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.okPressed(event);
    }
}
