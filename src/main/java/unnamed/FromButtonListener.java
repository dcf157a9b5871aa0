package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the From button to ScheduleEditorDialog.fromSelected.
 */
final class FromButtonListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    FromButtonListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.fromSelected(event);
    }
}
