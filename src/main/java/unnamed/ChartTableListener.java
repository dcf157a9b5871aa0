package unnamed;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

  /**
  * Listens to the table model and to value changes of the time line.
  */
public final class ChartTableListener
implements ValueChangeListener, TableModelListener
{
    private GanttPanel2 chart;
    public ChartTableListener(GanttPanel2 tmpchart) {
        chart = tmpchart;
    } // end constructor

    // recomputes the chart height and updates the time line view
    private int computeHeight() {

        // set shapes area
        TaskTableModel2 itemTableModel = chart.getTableModel();
        // Row 0 supplies the root task, whose child count and time span set the time line.
        TaskNode rootItem = (TaskNode)itemTableModel.getTask(0);

        TimeLinePanel taskScaleRenderer = chart.getTimeScale();

        // set the size
        chart.preferredSize.height=chart.getRowHeight()*itemTableModel.getRowCount();

        // Height is rows times row height but not under 300 px. For example, 20 rows of 12 px give
        // 240, raised to 300.
        chart.preferredSize.height=Math.max(chart.preferredSize.height, 300);
        int children = rootItem.getChildCount();
        // Padding is sized for at least 7 sections.
        int maxSections = Math.max(children, 7);
        taskScaleRenderer.setPadding( GanttPanel2.computeOverlap(chart, maxSections)+5 );

        // take care of the timetablepanel
        long startTime = rootItem.getStartDate();
        long endTime = rootItem.getFinishDate();
        int failCount = taskScaleRenderer.updateView(startTime, endTime);

        return failCount;
    } // end computeHeight function

    /**
     * Only a zero failCount from updateView revalidates and repaints. The event must be a
     * CountedTableModelEvent or the cast throws. Mode 3 also moves the chart back to the origin.
     */
    public final void tableChanged( TableModelEvent evt) {

        final int failCount = computeHeight();
        if (failCount==0) {
            chart.revalidate();
            chart.repaint();
        }

        CountedTableModelEvent customEvent = (CountedTableModelEvent)evt;

        if (customEvent.getMode() == 3) {
            chart.setLocation(0,0);
        }
    } // end tableChanged function

    /**
     * Width follows the header. A viewX of Integer.MIN_VALUE leaves the scroll position alone; any
     * other value is clamped to 0 or more.
     */
    @Override
    public final void valueChanged(Object parent, int flag, int viewX)
    {
        TimeLinePanel theParent = (TimeLinePanel)parent;

        chart.preferredSize.width = theParent.getHeaderWidth();

        Container containerParent = chart.getParent();
        if (viewX != Integer.MIN_VALUE && containerParent!=null && containerParent instanceof JViewport)
        {
            JViewport viewport = (JViewport)containerParent;
            Point p = viewport.getViewPosition();
            p.x = Math.max(0, viewX);
            if ( (flag & 4) == 4)
            {
                // in this mode the chart itself is moved instead of the view,
                // so the point returned by getViewPosition must be negated.
                p.x = -p.x;
                p.y = -p.y;
                chart.setLocation(p);
            }
            else
            {
                viewport.setViewPosition(p);
            }

        }

        // Height is recomputed only when both bit 0x10 and bit 1 are set.
        if ( (flag & 0x10) == 16
          && (flag & 1) == 1 )
            computeHeight();

        // update the chart layout
        chart.revalidate();
        chart.repaint();

    } // end valueChanged function

} // end ChartTableListener
