package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the rule's Active box to ScheduleEditorDialog.activeChanged.
 */
final class ActiveListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    ActiveListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.activeChanged(event);
    }
}
