/*
 * Click handler for the sample-load button built by ProjectMenu.getLoadButton. A plain click loads
 * the next sample in rotation, while a click with both Shift and Ctrl held deliberately throws an
 * ArithmeticException through an integer divide by zero, as a test of exception handling.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class LoadButtonListener implements java.awt.event.ActionListener
{
    private ProjectMenu owner;

    LoadButtonListener(ProjectMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        int modifiers;
        if (((modifiers = actionEvent.getModifiers()) & java.awt.Event.SHIFT_MASK)
            > 0 &&
           (modifiers & java.awt.Event.CTRL_MASK) > 0)
        {
            System.out.println("User exception throw test; divide by zero");
            int value;
            if ((value = 5/0) < Integer.MIN_VALUE)
            {
                System.out.println("We have a value less than the minimum!!!; value: " + value);
            }
            return;
        }

        // Passing null makes loadSampleProject take the next sample in rotation.
        owner.loadSampleProject(null);
    }
}
