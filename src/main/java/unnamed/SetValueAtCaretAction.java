/*
 * Text action for DateTimeField that selects whichever field the owner reports at the caret
 * position, with no fallback when the caret is outside every field.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public final class SetValueAtCaretAction extends TextAction {
    private DateTimeField owner;

    SetValueAtCaretAction(DateTimeField owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        JTextComponent textComponent;
        // Nothing happens when no text component can be found for the event.
        if ((textComponent = getTextComponent(actionEvent)) != null) {
            this.owner.selectField(this.owner.getTextFieldAt(textComponent.getCaretPosition()));
        }
    }
}
