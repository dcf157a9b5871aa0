/*
 * Opens the global options dialog on each action: obtains the shared instance, positions it
 * against the main frame's tools menu, selects the tab for the current mode, then shows it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenChartDialogListener implements ActionListener {
    private MainFrame owner;

    OpenChartDialogListener(final MainFrame f) {
        owner = f;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        final GlobalOptionsDialog goDialog = GlobalOptionsDialog.getInstance(owner, true);
        WindowPlacer.placeRelativeTo(goDialog, owner.toolsMenu, 6, 3, 3);
        goDialog.selectTabByCode(MainFrame.mode);
        goDialog.setVisible(true);
    }
}
