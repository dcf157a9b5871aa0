package unnamed;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu that lets the user choose the link type shown on a button.
 */
public final class LinkMenu extends JPopupMenu
{
	static LinkType selectedLink = LinkType.LINK_FS;

	public LinkMenu(JButton b)
	{
		super();
		b.setText(selectedLink.getCode());
		LinkType[] types;
		int count;
		int i;
		JMenuItem item;
		LinkMenuListener aListener = new LinkMenuListener(this, b);

		for(i = 0, count = (types = LinkType.values()).length; i < count; ++i)
		{
			LinkType lt = types[i];
			item = new JMenuItem(lt.getCode());
			item.setToolTipText(lt.getDescription());
			item.addActionListener(aListener);
			this.add(item);
		}

		b.addMouseListener(new PopupMouseAdapter3(this));
	}

	public static LinkType getSelectedLink()
	{
		return selectedLink;
	}

	public static boolean isRapOrRanSelected()
	{
		return (selectedLink == LinkType.LINK_RAP || selectedLink == LinkType.LINK_RAN);
	}

	public static boolean isNotRanSelected()
	{
		return (selectedLink != LinkType.LINK_RAN);
	}

}
