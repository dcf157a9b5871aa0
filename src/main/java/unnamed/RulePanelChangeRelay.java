/*
 * Passes each change event, together with the dialog it was created for, to the static
 * ScheduleEditorDialog.onStateChanged handler.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RulePanelChangeRelay implements ChangeListener
{

    private ScheduleEditorDialog rule_panel;
    RulePanelChangeRelay(ScheduleEditorDialog dialog)
    {
        rule_panel = dialog;
    }

    public final void stateChanged( ChangeEvent event )
    {
        ScheduleEditorDialog.onStateChanged( this.rule_panel, event );
    }
}
