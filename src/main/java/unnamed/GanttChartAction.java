/*
 * Swing action that asks the main frame to show its view with code 1, carrying the Gantt chart
 * name, command key, tooltip, mnemonic and icon.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class GanttChartAction extends AbstractAction {
    private MainFrame owner;

    public GanttChartAction(final MainFrame mf) {
        super();
        owner = mf;
        // These string keys are the values of the standard Action constants, so menus and toolbars
        // built from this action pick them up.
        super.putValue("Name", "Gantt Chart");
        super.putValue("ActionCommandKey", "Gantt Chart");
        super.putValue("ShortDescription", "Gantt Chart");
        super.putValue("MnemonicKey", new Integer(71));
        super.putValue("SmallIcon", Icons.ganttChart);
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        owner.showView(1, null);
    }
}
