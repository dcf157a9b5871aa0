package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the schedule editor from the window's close button through
 * ScheduleEditorDialog.confirmClose, which first asks about unsaved changes.
 */
final class DialogWindowListener extends WindowAdapter
{
    private ScheduleEditorDialog dialog;

    DialogWindowListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent event)
    {
        this.dialog.confirmClose(true);
    }
}
