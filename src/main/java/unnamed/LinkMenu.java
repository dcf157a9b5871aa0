/*
 * A popup that lists one item per DependencyType. The chosen type lives in the static
 * selectedLink, which every LinkMenu and the static queries share. The constructor shows the
 * current code on the button, routes every item to one LinkMenuListener, and opens the menu
 * through a PopupMouseAdapter3.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu that lets the user choose the link type shown on a button.
 */
public final class LinkMenu extends JPopupMenu
{
	/**
	 * Static, so a choice made in any menu changes what every instance and static query reports.
	 * It starts as LINK_FS.
	 */
	static DependencyType selectedLink = DependencyType.LINK_FS;

	public LinkMenu(JButton b)
	{
		super();
		b.setText(selectedLink.getCode());
		DependencyType[] types;
		int count;
		int i;
		JMenuItem item;
		LinkMenuListener aListener = new LinkMenuListener(this, b);

		// Items are labelled with each type's code and carry its description as a tooltip, in
		// DependencyType.values() order.
		for(i = 0, count = (types = DependencyType.values()).length; i < count; ++i)
		{
			DependencyType lt = types[i];
			item = new JMenuItem(lt.getCode());
			item.setToolTipText(lt.getDescription());
			item.addActionListener(aListener);
			this.add(item);
		}

		b.addMouseListener(new PopupMouseAdapter3(this));
	}

	public static DependencyType getSelectedLink()
	{
		return selectedLink;
	}

	public static boolean isRapOrRanSelected()
	{
		return (selectedLink == DependencyType.LINK_RAP || selectedLink == DependencyType.LINK_RAN);
	}

	public static boolean isNotRanSelected()
	{
		return (selectedLink != DependencyType.LINK_RAN);
	}

}
