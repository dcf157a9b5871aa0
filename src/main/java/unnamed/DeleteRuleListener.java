package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the rules table's Delete button to ScheduleEditorDialog.deleteRule.
 */
final class DeleteRuleListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    DeleteRuleListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.deleteRule(event);
    }
}
