package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the For box to ScheduleEditorDialog.forSelected.
 */
final class ForListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    ForListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.forSelected(event);
    }
}
