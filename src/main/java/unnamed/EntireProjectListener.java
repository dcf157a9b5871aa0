package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Entire Project button to ScheduleEditorDialog.entireProjectSelected.
 */
final class EntireProjectListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    EntireProjectListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.entireProjectSelected(event);
    }
}
