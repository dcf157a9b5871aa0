/*
 * Passes each action event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onActionD handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelActionRelayD implements ActionListener
{
    private ScheduleEditorDialog rule_panel;

    RulePanelActionRelayD(ScheduleEditorDialog editor_dialog)
    {
        rule_panel = editor_dialog;
    }

    public final void actionPerformed( ActionEvent event )
    {
        ScheduleEditorDialog.onActionD( this.rule_panel, event );
    }
}
