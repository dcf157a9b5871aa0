/*
 * Swing action that asks the main frame to show its view with code 3, labelled, iconed and given a
 * mnemonic for calendars and resources.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CalendarsResourcesAction extends AbstractAction {
    private MainFrame owner;

    public CalendarsResourcesAction(final MainFrame mf) {
        super();
        owner = mf;
        // These string keys are the values of the Action.NAME, ACTION_COMMAND_KEY,
        // SHORT_DESCRIPTION, MNEMONIC_KEY and SMALL_ICON constants.
        super.putValue("Name", "Calendars/Resources");
        super.putValue("ActionCommandKey", "Calendars/Resources");
        super.putValue("ShortDescription", "Calendars/Resources");
        super.putValue("MnemonicKey", new Integer(67));
        super.putValue("SmallIcon", Icons.calendarsResources);
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        owner.showView(3, null);
    }
}
