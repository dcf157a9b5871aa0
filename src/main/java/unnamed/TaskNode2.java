package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node under every task, calendar and resource: it holds the node's key, its wanted
 * expansion and selection, and the table row it was last found at.
 */
public abstract class TaskNode2 extends DefaultMutableTreeNode {
	/** The node's key; null until the node is keyed. */
	protected Integer id = null;

	/** Wanted expansion of the node's row, as read from the XML "expanded" attribute. */
	public boolean expanded = false;

	/** The row is to be selected; the table controller selects it and clears the flag. */
	public boolean dirty = false;

	/** The table row the node was last bound to, -1 for none. */
	public int index = -1;

	/** Structure version the row above was found in. */
	private int limit = Integer.MIN_VALUE;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer key) {
		this.id = key;
	}

	/**
	 * A node without a key is not part of the project yet: no undo is recorded for it.
	 */
	public final boolean hasNoId() {
		return this.id == null;
	}

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Binds the node to a table row found in the given structure version.
	 */
	public final void setIndexAndLimit(int row, int version) {
		this.index = row;
		this.limit = version;
	}

	/**
	 * @return true when the stored row was found in the given structure version
	 */
	public final boolean withinLimit(int version) {
		return this.limit == version;
	}
}
