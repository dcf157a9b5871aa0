/*
 * Passes each action event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onActionE handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelActionRelayE implements ActionListener
{
    private ScheduleEditorDialog rule_panel;

    RulePanelActionRelayE(ScheduleEditorDialog editor_dialog)
    {
        rule_panel = editor_dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        ScheduleEditorDialog.onActionE( this.rule_panel, event );
    }
}
