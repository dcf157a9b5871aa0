/*
 * Swing action that moves the owning DateTimeField's date model back one step, and only while the
 * field is enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

public final class DecrementAction extends AbstractAction {
    private DateTimeField owner;

    public DecrementAction(DateTimeField owner) {
        super("Decrement");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (this.owner.isEnabled()) {
            final Date previousValue = (Date)this.owner.dateModel.getPreviousValue();
            // A null previous value leaves the model untouched.
            if (previousValue != null) {
                this.owner.dateModel.setValue(previousValue);
            }
        }
    }
}
