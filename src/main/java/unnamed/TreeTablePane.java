/*
 * Holds one lazily created scroll pane that shows the Gantt panel, with its time scale as the
 * column header.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JScrollPane;

public final class TreeTablePane extends JScrollPane {
    private static TreeTablePane instance = null;
    private TreeTablePane() {
        super(VERTICAL_SCROLLBAR_ALWAYS,HORIZONTAL_SCROLLBAR_ALWAYS);
        TaskTableModel darsMain = TaskTableModel.getInstance(true);
        GanttPanel2 content = new GanttPanel2(darsMain);
        setViewportView(content);
        ChartContextMenu dragOrEditMenus = new ChartContextMenu(content);
        TimeLinePanel lineGauges = content.getTimeScale();
        // As the column header, the time scale scrolls horizontally with the chart but stays in
        // place vertically.
        setColumnHeaderView(lineGauges);
        lineGauges.setListener(content.getTableListener());
        getViewport().setBackground(Color.white);
        //sync up row height customization
        int rowHeight = (Integer) Preferences.get("TreeTable.rowHeight");
        // getTable reads the viewport view that was set above, so here it is the same panel.
        GanttPanel2 table = getTable();
        if (table != null)
            table.setRowHeight(rowHeight);
    }
    public static TreeTablePane getInstance(boolean showGui)
    {
        // With showGui false and no instance yet, null is returned and nothing is built.
        if (instance == null && showGui)
            instance = new TreeTablePane();
        return instance;
    }

    public final GanttPanel2 getTable() {
        return (GanttPanel2)getViewport().getView();
    }
}
