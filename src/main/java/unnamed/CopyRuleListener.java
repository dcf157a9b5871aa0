package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the action of the rules table's Copy button to ScheduleEditorDialog.copyRule.
 */
final class CopyRuleListener implements ActionListener
{
    private ScheduleEditorDialog dialog;

    CopyRuleListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.dialog.copyRule(event);
    }
}
