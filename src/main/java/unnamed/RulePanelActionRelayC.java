/*
 * Passes each action event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onActionC handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelActionRelayC implements ActionListener
{
    private ScheduleEditorDialog rule_panel;

    RulePanelActionRelayC(ScheduleEditorDialog editor_dialog)
    {
        rule_panel = editor_dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        ScheduleEditorDialog.onActionC( this.rule_panel, event );
    }
}
