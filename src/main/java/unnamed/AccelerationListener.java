package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs on the Swing event thread, where javax.swing.Timer delivers its actions.
 */
final class AccelerationListener implements ActionListener
{

    private AccelerationSpinnerModel model;

    AccelerationListener(AccelerationSpinnerModel model)
    {
        this.model = model;
    }

    // timer expiry after a pause in stepping: reset the accelerated step
    // of the owning spinner model
    public final void actionPerformed(ActionEvent e) {
        // reporting the opposite direction resets the streak and the step size
        model.adjustStep(!model.forward);
    }
}
