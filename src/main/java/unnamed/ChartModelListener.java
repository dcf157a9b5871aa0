package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A simple table model event listener installed exclusively while
 * the chart is visible.
 */
final class ChartModelListener implements TableModelListener {
    //****************************************************************************
    //***********************************  Locals  *****************************
    //****************************************************************************

    /**
     * The chart we are associated with
     */
    private ScheduleChart chart;

    /**
     * COnstructor
     *
     * @param chart our target chart.
     */
    ChartModelListener(ScheduleChart chart) {
        // Holds the chart so model changes can refresh it while the listener is installed.
        this.chart = chart;
    }

    //****************************************************************************
    //***********************************  Implementation Specific *****************************
    //****************************************************************************

    /**
     * Called when the observed table model changes.
     *
     * @param event event describing change
     */
    public final void tableChanged(TableModelEvent event) {
        // Only the layout and painting are refreshed. The preferred size is left as it is.
        chart.revalidate();
        chart.repaint();
    }
}///:~
