package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Apply button to ScheduleEditorDialog.applyPressed.
 */
final class ApplyPressedListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    ApplyPressedListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.applyPressed(event);
    }
}
