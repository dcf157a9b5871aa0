package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Hands the change of the rule's start date to ScheduleEditorDialog.ruleStartDateChanged.
 */
final class RuleStartDateListener implements ChangeListener
{
    private ScheduleEditorDialog dialog;

    RuleStartDateListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent event)
    {
        this.dialog.ruleStartDateChanged(event);
    }
}
