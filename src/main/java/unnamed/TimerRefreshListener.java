package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class TimerRefreshListener implements ActionListener {

    private SchedulePanel owner;

    TimerRefreshListener(SchedulePanel schedulepanel) {
        owner = schedulepanel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        Date date = (Date)owner.startDateModel.getValue();
        ScheduleScrollPane scrollPane = ScheduleScrollPane.getInstance(true);
        TimeLinePanel timelinepanel = scrollPane.getChart().getTimeScale();
        // Span is years times one year in milliseconds, truncated to long. For example, 0.5 gives
        // half of TimeUnit.YEAR.getMillis(). The product is computed in float.
        long l = (long)(((Number)owner.yearsModel.getValue()).floatValue() * TimeUnit.YEAR.getMillis());
        timelinepanel.updateView(date.getTime(), l);
    }
}
