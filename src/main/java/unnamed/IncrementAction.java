/*
 * Swing action that moves the owning DateTimeField's date model forward one step, and only while
 * the field is enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

public final class IncrementAction extends AbstractAction {
    private DateTimeField owner;

    public IncrementAction(DateTimeField owner) {
        super("Increment");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (this.owner.isEnabled()) {
            final Date nextValue = (Date)this.owner.dateModel.getNextValue();
            // A null next value leaves the model untouched.
            if (nextValue != null) {
                this.owner.dateModel.setValue(nextValue);
            }
        }
    }
}
