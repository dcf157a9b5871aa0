package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * ActionListener class for LinkMenu popup menu.
 */

final class LinkMenuListener implements ActionListener
{
	private JButton button;

	LinkMenuListener(LinkMenu linkMenu, JButton button)
	{
		this.button = button;
	}
	/**
	 * Stores the chosen link type and sets the Link Menu button text accordingly.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		JMenuItem me = (JMenuItem)e.getSource();
		LinkMenu.selectedLink = DependencyType.findByCodeOrDescription(me.getText());
		this.button.setText(LinkMenu.selectedLink.getCode());
	}

}
