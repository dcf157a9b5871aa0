package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Forever box to ScheduleEditorDialog.foreverSelected.
 */
final class ForeverListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    ForeverListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.foreverSelected(event);
    }
}
