/*
 * Passes each action event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onActionA handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelActionRelayA implements ActionListener
{
    private ScheduleEditorDialog rule_panel;

    RulePanelActionRelayA(ScheduleEditorDialog editor_dialog)
    {
        rule_panel = editor_dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        ScheduleEditorDialog.onActionA( this.rule_panel, event );
    }
}
