package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the rules table's New button to ScheduleEditorDialog.newRule.
 */
final class NewRuleListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    NewRuleListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.newRule(event);
    }
}
