package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the rule's end date to ScheduleEditorDialog.ruleEndDateChanged.
 */
final class RuleEndDateListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    RuleEndDateListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.ruleEndDateChanged(event);
    }
}
