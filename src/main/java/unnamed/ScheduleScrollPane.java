package unnamed;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * A special purpose scroll pane encapsulating a gantt table
 * for the ManagerType.ScheduleTableChartController window.
 */
public final class ScheduleScrollPane extends JScrollPane {
    //****************************************************************************
    //************************************  Locals  *******************************
    //****************************************************************************
    /**
     * The prototypical instance of this class
     */
    private static ScheduleScrollPane instance = null;

    /**
     * Constructor
     */
    private ScheduleScrollPane() {
        // Both scrollbars always show, so the viewport size does not change as content grows or
        // shrinks.
        super(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS
        );

        //establish table
        ScheduleChart chart = new ScheduleChart(TreeTableModelAdapter.getInstance(true));
        setViewportView(chart);

        // The time scale is owned by the chart, and serves as the column header and as the source
        // of the chart's change events.
        TimeLinePanel panel = chart.getTimeScale();

        //first, the time scale serves as column header
        setColumnHeaderView(panel);

        //then, chart listens for time scale changes
        panel.setListener(chart);

        //always clear background so empty rows are painted
        JViewport viewport = getViewport();
        viewport.setBackground(Color.white);

        Integer height = (Integer)Preferences.get("TreeTable.rowHeight");
        // getChart returns the chart just set as the view, so the stored row height is applied to
        // it.
        if((chart = getChart()) != null) {
            chart.setRowHeight(height.intValue());
        }
    }

    /**
     * Return a reference to an instance of this class.
     *
     * @param createIff true to create this instance.
     * @return same
     */
    public static ScheduleScrollPane getInstance(boolean createIff) {
        // Created lazily. With false, this returns null until some caller has created the
        // instance.
        if(instance == null && createIff) {
            instance = new ScheduleScrollPane();
        }
        return instance;
    }

    //****************************************************************************
    //*****************************  Public Methods  *****************************
    //****************************************************************************

    /*
    * A chart is always attached to this scrollpane
    * as the viewport container
    *
    * @return same
    */
    public final ScheduleChart getChart() {
        ScheduleChart c = (ScheduleChart)getViewport().getView();
        return c;
    }
}///:~
