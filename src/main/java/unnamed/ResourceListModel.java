package unnamed;

import javax.swing.AbstractListModel;

/**
 * <p>
 * An {@link AbstractListModel} for displaying a subset or search of the model's resources based on their name and
 * initials.
 */
public final class ResourceListModel extends AbstractListModel {

	/**
	 * The list itself is owned by the search object; this model only reads and appends through it.
	 */
	private ResourceSearch search;


	/**
	 * Constructs a new list model.
	 */
	public ResourceListModel( ResourceSearch searchObj ) {
		super();
		search = searchObj;
	}


	/**
	 * <p>
	 * Returns the number of resources in the list.
	 * </p>
	 * 
	 * @return int The size of the resource list.
	 */
	@Override
	public final int getSize() {
		return search.resources.size();
	}


	/**
	 * <p>
	 * Returns the display text of the <code>Resource</code> at the required index.
	 * </p>
	 * 
	 * @param index The required index.
	 * @return Object The key and label of the resource at that index.
	 */
	@Override
	public final Object getElementAt( int index ) {
		// Returns null for an index at or past the size. A negative index reaches ArrayList.get
		// and throws.
		String ele = null;
		// Guard against indexes past the end of the list
		if( index < getSize() ) {
			Resource r = (Resource) search.resources.get( index );
			// Display text is "key - label".
			ele = r.getId() + " - " + r.getLabel();
		}
		return ele;
	} // END OF FUNCTION getElementAt()


	protected final void addResource( Resource r ) {
		if( r != null ) {
			search.resources.add( r );
			// The new entry is last, so the event covers that single index.
			int size = search.resources.size() - 1;
			fireIntervalAdded( this, size, size );
		}
	} // END OF FUNCTION addResource()


	public final Resource getResource( int index ) {
		Resource r = null;
		if( index < getSize() ) {
			r = (Resource) search.resources.get( index );
		}
		return r;
	} // END OF FUNCTION getResource()


	protected final void clearResources() {
		// The size is captured before clearing. For an empty list the range is 0 to -1.
		int size = search.resources.size() - 1;
		search.resources.clear();
		fireContentsChanged( this, 0, size );
	}

} // END CLASS ResourceListModel
