package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the rule name field to ScheduleEditorDialog.ruleNameChanged.
 */
final class RuleNameListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    RuleNameListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.ruleNameChanged(event);
    }
}
