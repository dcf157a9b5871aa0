/*
 * Text action for DateTimeField that selects the date field under the caret. When the caret is not
 * inside any field, it selects the owner's default field position instead.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.text.FieldPosition;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public final class FormatFieldAction extends TextAction {
    private DateTimeField owner;

    FormatFieldAction(DateTimeField owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        JTextComponent textComponent;
        // getTextComponent returns the event source if that is a text component, and otherwise the
        // focused one. A null result means there is nothing to act on.
        if ((textComponent = getTextComponent(actionEvent)) != null) {
            FieldPosition fieldPosition;
            if ((fieldPosition = this.owner.findFieldPosition(textComponent.getCaretPosition())) == null) {
                fieldPosition = this.owner.getDefaultFieldPosition();
            }
            this.owner.selectField(fieldPosition);
        }
    }
}
