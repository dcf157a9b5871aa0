package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class ForwardingMouseWheelListener implements MouseWheelListener {

    private ScheduleScrollPane scrollPane;

    ForwardingMouseWheelListener(SchedulePanel schedulepanel, ScheduleScrollPane schedulescrollpane) {
        scrollPane = schedulescrollpane;
    }

    // passes wheel events on to the chart's scroll pane so both sides scroll together
    @Override
    public final void mouseWheelMoved(MouseWheelEvent mousewheelevent) {
        // Calls the pane's own wheel listeners directly. This scrolls the chart even though the
        // table's own wheel scrolling is off.
        for(MouseWheelListener mousewheellistener : scrollPane.getMouseWheelListeners())
            mousewheellistener.mouseWheelMoved(mousewheelevent);
    }
}
