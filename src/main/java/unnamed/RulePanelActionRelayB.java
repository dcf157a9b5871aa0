/*
 * Passes each action event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onActionB handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelActionRelayB implements ActionListener
{
    private ScheduleEditorDialog rule_panel;

    RulePanelActionRelayB(ScheduleEditorDialog editor_dialog)
    {
        rule_panel = editor_dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        ScheduleEditorDialog.onActionB( this.rule_panel, event );
    }
}
