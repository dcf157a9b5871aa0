package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Follows the rules table selection, once it has settled: the segments table is pointed at the
 * selected rule and the Rule Builder loads it.
 */
final class RuleSelectionListener implements ListSelectionListener
{
    private ScheduleEditorDialog dialog;

    RuleSelectionListener(ScheduleEditorDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent event)
    {
        if (event.getValueIsAdjusting()) {
            return;
        }
        // -1 when no row is selected; the segments table then shows no segments.
        final int row = this.dialog.rulesTable.getSelectedRow();
        this.dialog.tableModel.selectedIndex = row;
        this.dialog.tableModel.summaryModel.fireTableDataChanged();
        this.dialog.ruleRowSelected(row);
    }
}
