/*
 * Forwards each action event it receives, unchanged, to the fireAction method of the
 * DateFormatDialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder3 implements ActionListener {
    private DateFormatDialog target;

    ActionForwarder3(DateFormatDialog actionTarget) {
        super();
        this.target = actionTarget;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        target.fireAction(evt);
    }
}
