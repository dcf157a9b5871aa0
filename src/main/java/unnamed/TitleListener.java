package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the Title field to ScheduleEditorDialog.titleFieldChanged.
 */
final class TitleListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    TitleListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.titleFieldChanged(event);
    }
}
