package unnamed;

import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;

// SpinnerNumberModel whose step size grows while the user keeps stepping in
// one direction. Every fifth step in the same direction adds the base step to
// the current step size. Reversing direction, or a pause long enough for the
// reset timer to fire, restores the base step.
public final class AccelerationSpinnerModel extends SpinnerNumberModel
{
    /**
     * Number of consecutive steps in the current direction since the last reset or step growth.
     */
    private int streak = 0;

    // direction of the last step: true for next, false for previous
    boolean forward = true;

    // fires after a pause in stepping to reset the acceleration
    private final Timer resetTimer;

    private Number baseStep;



    public AccelerationSpinnerModel(int nonAccelerationValue, int min, int max,
            int accelerationDampening)
    {

        // The fourth argument is the base step size passed to SpinnerNumberModel.
        super(nonAccelerationValue, min, max, accelerationDampening);

        // Kept so the step can drop back after acceleration.
        baseStep = new Integer(accelerationDampening);

        // Fires once 250 ms after the last same-direction step; because it does not repeat, it
        // fires once per pause.
        resetTimer = new Timer(250, new AccelerationListener(this));
        // no repeating operation
        resetTimer.setRepeats(false);
    }

    public AccelerationSpinnerModel(double nonAccelerationValue, double min, double max,
            double accelerationDampening)
    {
        super(nonAccelerationValue, min, max, accelerationDampening);

        baseStep = new Double(accelerationDampening);

        resetTimer = new Timer(250, new AccelerationListener(this));
        // no repeating operation
        resetTimer.setRepeats(false);
    }

    public AccelerationSpinnerModel()
    {

        // Takes the step size from the no-argument SpinnerNumberModel constructor.
        baseStep = super.getStepSize();

        resetTimer = new Timer(250, new AccelerationListener(this));
        // no repeating operation
        resetTimer.setRepeats(false);
    }

    // overrides superclass to adjust value of step output
    // and adjust accumulation of number operations from internal notion of streak
    public final Object getNextValue()
    {
        // The value is computed with the current step before adjustStep changes it, so an enlarged
        // step applies from the next call on.
        Object reply = super.getNextValue();
        adjustStep(true);

        // if the step would pass the limit, clamp to the limit
        // unless already there
        if (reply == null)
            if ( !super.getMaximum().equals(super.getNumber()) )
                reply = super.getMaximum();

        return reply;
    }

    // overrides superclass to adjust value of step output
    // and adjust accumulation of number operations from internal notion of streak
    public final Object getPreviousValue() {

        Object reply = super.getPreviousValue();
        adjustStep(false );

        // Same clamping as getNextValue, toward the minimum. Null is returned only when the value
        // already sits at the minimum.
        if (reply == null)
            if ( !super.getMinimum().equals(super.getNumber()) )
                reply = super.getMinimum();

        return reply;
    }

    /**
     * Records a step in the given direction and updates the step size.
     * @param up true for a step to the next value, false for the previous value
     * @return true if the step size was increased
     */
    public final boolean adjustStep(boolean up) {

        // forward starts out true, so a first next step extends the streak while a first previous
        // step resets it.
        boolean modified = false;

        // same direction as before: extend the streak
        if (forward == up)
        {
            // The reset timer is only restarted in this branch; a reversal does not restart it.
            streak++;
            // restart the pause timer
            resetTimer.restart();
        }
        else
        {
            // reset streak and count
            streak = 0;

            // remember the new direction
            this.forward = up;

            // drop back to the base step if it was increased
            if (!baseStep.equals(super.getStepSize()))
                super.setStepSize(baseStep);
        }

        // once the streak reaches the threshold, enlarge the step size
        if (streak >= 5)
        {
            // Resetting the streak makes the step grow every five further steps. With a base of 2,
            // the step becomes 4 after five steps and 6 after ten.
            streak = 0;

            // adjust the step size to a larger value now since above
            // threshold streak of spinning is recorded
            Number curStepSize = super.getStepSize();

            // Only Integer and Double step sizes grow; any other Number type keeps counting but
            // never accelerates.
            if (curStepSize instanceof Integer)
            {
                int step = ((Integer)curStepSize).intValue();
                step += baseStep.intValue();

                super.setStepSize(new Integer(step));

                // adjustment of stepsize made
                modified = true;
            }
            else if (curStepSize instanceof Double)
            {
                double step =
                (((Double)curStepSize).doubleValue());

                step += baseStep.doubleValue();

                super.setStepSize(new Double(step));

                modified = true;
            }
        }

        return modified;
    }
}
