/*
 * Item listener for the Zone Aware check box. Each toggle copies the box's selected state into the
 * chart's time-offset setting.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ZoneAwareItemListener implements ItemListener {

    private SchedulePanel owner;

    ZoneAwareItemListener(SchedulePanel schedulepanel) {
        owner = schedulepanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemevent) {
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        ScheduleChart chart = scrollPane.getChart();
        chart.setTimeOffsetEnabled(owner.zoneAwareBox.isSelected());
    }
}
